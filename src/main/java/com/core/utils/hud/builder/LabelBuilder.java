/*
 * Builds a scene2d Label with a fresh LabelStyle that holds the skin font named by fontName and a
 * color parsed from fontColor. It then applies the font scale, optional wrapping and the shared
 * settings.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelBuilder extends ActorBuilder<Label> {
    public String fontColor;
    public String fontName = "";
    public String text = "";
    public float fontScale = 1f, wrapWidth;
    public boolean wrap;

    private LabelBuilder() {
    }

    public static LabelBuilder create() {
        return new LabelBuilder();
    }

    @Override
    public Label build() {
        // An empty font name is replaced by font_blank and stored back into the builder.
        fontName = fontName.equals("") ? "font_blank" : fontName;
        Label.LabelStyle style = new Label.LabelStyle();
        // fontColor colors the glyphs through the style, while the inherited color tints the whole
        // actor in applyTo; both apply together.
        style.fontColor = Color.valueOf(fontColor != null ? fontColor : String.valueOf(Color.WHITE));
        style.font = skin.getFont(fontName);
        Label t = new Label(text, style);
        t.setRotation(rotation);
        t.setFontScale(fontScale);
        if (wrap) {
            t.setWrap(true);
            t.setWidth(wrapWidth);
        }
        applyTo(t);
        return t;
    }

    @Override
    public LabelBuilder setColor(String color) {
        super.setColor(color);
        return this;
    }

    public LabelBuilder setFontName(String fontName) {
        this.fontName = fontName;
        return this;
    }

    public LabelBuilder setFontColor(String fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public LabelBuilder setFontScale(float fontScale) {
        this.fontScale = fontScale;
        return this;
    }

    public LabelBuilder setText(String text) {
        this.text = text;
        return this;
    }
}
