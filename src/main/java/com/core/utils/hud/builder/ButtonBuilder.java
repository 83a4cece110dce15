/*
 * Assembles a PressButton from optional layers: a base image, a pressed image, top and bottom
 * images, and top and bottom labels. Each layer is created only when its name, patch or font is
 * set. Images and labels come from ImageBuilder and LabelBuilder, which resolve names through the
 * shared skin. Child builders are attached to the button, with debug hover listeners when the
 * skin's debug mode is on, and applyTo positions and parents the button last.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.ShaderImage;

import java.util.Objects;

public class ButtonBuilder extends ActorBuilder<PressButton> {
    float topImageRotation;
    ShaderImage customField;
    boolean useCustomField, clearTint;
    String imageName = "", overlayImageName = "";
    NinePatch backgroundPatch, overlayPatch;
    String fontName = "";
    String labelText = "";
    String subLabelText = "";
    int labelAlign = 1;
    float labelX, labelY, subLabelX, subLabelY, topImageX, topImageY, subLabelScale = 1f, labelScale = 1f;
    float topImageScaleX, topImageScaleY;
    float bottomImageX, bottomImageY, bottomImageScaleX, bottomImageScaleY;
    /**
     * Colors are kept as the hex strings that Color.toString produces, so Color.valueOf can parse
     * them later; the default is opaque white.
     */
    String labelColor = String.valueOf(Color.WHITE), subLabelColor = String.valueOf(Color.WHITE);
    String topImageName = "", bottomImageName = "";
    int topImageLayer = 1, bottomImageLayer = 1;

    public static ButtonBuilder create() {
        return new ButtonBuilder();
    }

    @Override
    public PressButton build() {
        PressButton button = new PressButton();
        // Only one base image is used, chosen in this order: a nine-patch sized to the builder's
        // width and height, then the custom field if useCustomField is set, then the region named
        // by imageName, drawn clear instead of white when clearTint is set.
        if (backgroundPatch != null) {
            Image bg = new Image(backgroundPatch);
            bg.setSize(width, height);
            bg.setOrigin(Align.center);
            button.setBaseImage(bg);
        } else if (useCustomField && customField != null) {
            button.setBaseImage(customField);
        } else if (!Objects.equals(imageName, "")) {
            button.setBaseImage(ImageBuilder.create().setRegionName(imageName).setColor(String.valueOf(clearTint ? Color.CLEAR : Color.WHITE)).setLayer(1).build());
        }
        // The overlay patch, sized like the base, wins over a region named by overlayImageName.
        if (overlayPatch != null) {
            Image i = new Image(overlayPatch);
            i.setSize(width, height);
            button.setPressedImage(i);
        } else if (overlayImageName != null && !overlayImageName.equals(""))
            button.setPressedImage(ImageBuilder.create().setRegionName(overlayImageName).setLayer(1).build());
        if (topImageName != null && !topImageName.equals(""))
            button.setTopImage(ImageBuilder.create().setRegionName(topImageName).setRotation(topImageRotation).setScale(topImageScaleX, topImageScaleY).build(), topImageX, topImageY, topImageLayer);
        if (bottomImageName != null && !bottomImageName.equals("")) {
            button.setBottomImage(ImageBuilder.create().setRegionName(bottomImageName).setScale(bottomImageScaleX, bottomImageScaleY).build(), bottomImageX, bottomImageY, bottomImageLayer);
            // The sub-label lives only inside the bottom-image branch, so it needs a bottom image,
            // non-empty subLabelText and a font. It shares the top label's font.
            if (!subLabelText.equals("") && fontName != null && !fontName.equals("")) {
                LabelBuilder l = LabelBuilder.create().setFontName(fontName).setText(subLabelText).setFontScale(subLabelScale);
                if (subLabelColor != null && !subLabelColor.equals("")) l.setFontColor(subLabelColor);
                button.setBottomLabel(l.build(), subLabelX, subLabelY, 1);
                // Labels ignore touch, so presses over the text reach the button itself.
                button.getBottomLabel().setTouchable(Touchable.disabled);
            }
        }
        // Any non-empty font creates the top label, even when labelText is empty.
        if (fontName != null && !fontName.equals("")) {
            LabelBuilder l = LabelBuilder.create().setFontName(fontName).setText(labelText).setFontScale(labelScale);
            if (labelColor != null && !labelColor.equals("")) l.setFontColor(labelColor);
            button.setTopLabel(l.build(), labelX, labelY, labelAlign);
            button.getTopLabel().setTouchable(Touchable.disabled);
        }
        if (children != null) {
            for (ActorBuilder<?> child : children) {
                // The child's name is overwritten with this button's name and group key joined by
                // a slash. For example, name "menu" and key "ok" give "menu/ok", and the debug
                // path then adds the child's own key to that.
                child.setName(name + "/" + groupKey);
                Actor actor = child.setParent(button).build();
                // While the pointer is over a child with a non-empty group key, the child is
                // highlighted and its path is sent to the skin; leaving clears both.
                if (skin.isDebugEnabled()) {
                    actor.addListener(new ClickListener() {
                        @Override
                        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                            if (child.groupKey != null && !child.groupKey.equals("")) {
                                actor.setDebug(true);
                                skin.setDebugPath(child.name + "/" + child.groupKey);
                            }
                        }

                        @Override
                        public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                            actor.setDebug(false);
                            skin.setDebugPath("");
                        }
                    });
                }
            }
        }
        applyTo(button);
        return button;
    }

    public ButtonBuilder setLabelScale(float scale) {
        this.labelScale = scale;
        return this;
    }

    public ButtonBuilder setLabel(String text, String fontName, float x, float y, int align) {
        this.fontName = fontName;
        this.labelText = text;
        this.labelX = x;
        this.labelY = y;
        this.labelAlign = align;
        return this;
    }
    /**
     * build checks backgroundPatch first, so the patch decides the base image whatever imageName
     * holds.
     */
    public ButtonBuilder setNinePatch(String name, int l, int r, int t, int b) {
        backgroundPatch = skin.getPatch(name, l, r, t, b);
        this.imageName = null;
        return this;
    }

    public ButtonBuilder setImage(String name) {
        this.imageName = name;
        return this;
    }

    /**
     * Tints the whole button through applyTo and also the top label; the sub-label keeps
     * subLabelColor.
     */
    public ButtonBuilder setTint(String s) {
        this.color = s;
        this.labelColor = s;
        return this;
    }

    /**
     * Resets the top image scale to 1, so calling this after setTopImageScaled drops the earlier
     * scale.
     */
    public ButtonBuilder setTopImage(String name, float x, float y, int layer) {
        this.topImageName = name;
        this.topImageX = x;
        this.topImageY = y;
        this.topImageLayer = layer;
        this.topImageScaleX = this.topImageScaleY = 1f;
        return this;
    }

    public ButtonBuilder setTopImageScaled(String name, float x, float y, int layer, float scaleX, float scaleY) {
        this.topImageName = name;
        this.topImageX = x;
        this.topImageY = y;
        this.topImageLayer = layer;
        this.topImageScaleX = scaleX;
        this.topImageScaleY = scaleY;
        return this;
    }
}
