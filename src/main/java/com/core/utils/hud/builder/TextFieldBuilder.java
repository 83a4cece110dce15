/*
 * Builds a scene2d TextField from a new TextFieldStyle. The style gets a background from a
 * drawable or nine-patch, a skin font, a parsed font color, and cursor and selection drawables
 * looked up by name. The field is first sized to the background, then any non-zero builder width
 * or height overrides that, before applyTo places it.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class TextFieldBuilder extends ActorBuilder<TextField> {
    private String text = "", fontColor;
    private int alignment;
    /**
     * The font name is looked up in the skin at build; this class only ever uses this default.
     */
    private String fontName = "font_blank_stroke";
    /**
     * Defaults to 0, which libGDX TextField treats as no length limit.
     */
    private int maxLength;
    private TextField.TextFieldFilter filter;
    private Drawable backgroundDrawable, selectionDrawable, cursorDrawable;
    private NinePatch backgroundPatch;

    public static TextFieldBuilder create() {
        return new TextFieldBuilder();
    }

    public TextFieldBuilder setText(String s) {
        text = s;
        return this;
    }

    public TextFieldBuilder setAlignment(int align) {
        this.alignment = align;
        return this;
    }

    @Override
    public TextField build() {
        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        // backgroundDrawable wins over backgroundPatch, and setBackgroundPatch clears the drawable
        // so that the patch is used.
        if (backgroundDrawable != null) style.background = backgroundDrawable;
        else if (backgroundPatch != null) style.background = new NinePatchDrawable(backgroundPatch);
        style.font = skin.getFont(fontName);
        style.fontColor = fontColor == null ? Color.WHITE : Color.valueOf(fontColor);
        style.cursor = cursorDrawable;
        style.selection = selectionDrawable;
        TextField b = new TextField(text, style);
        // This reads the background's minimum size, so a background must be set before build, for
        // example through setBackgroundPatch.
        b.setSize(style.background.getMinWidth(), style.background.getMinHeight());
        b.setAlignment(alignment);
        b.setMaxLength(maxLength);
        b.setTextFieldFilter(filter);
        // Zero means keep the background's size. For example, width 200 and height 0 give a field
        // 200 wide at the background's minimum height.
        if (width != 0) b.setWidth(width);
        if (height != 0) b.setHeight(height);
        applyTo(b);
        return b;
    }

    public TextFieldBuilder setSelectionDrawable(String name) {
        selectionDrawable = skin.getDrawable(name);
        return this;
    }

    public TextFieldBuilder setCursorDrawable(String name) {
        cursorDrawable = skin.getDrawable(name);
        return this;
    }

    public TextFieldBuilder setFilter(TextField.TextFieldFilter filter) {
        this.filter = filter;
        return this;
    }

    public TextFieldBuilder setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public TextFieldBuilder setBackgroundPatch(String name, int left, int right, int top, int bottom) {
        backgroundPatch = skin.getPatch(name, left, right, top, bottom);
        backgroundDrawable = null;
        return this;
    }

}
