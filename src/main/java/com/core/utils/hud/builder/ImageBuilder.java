/*
 * Builds a scene2d Image from the first source that is set, checked in a fixed order: a skin
 * region, a nine-patch, a flat overlay color, a gradient texture, a loaded texture, and finally an
 * empty image. applyTo then places and attaches it.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.util.GUtils;
import com.game.GradientPixmap;

public class ImageBuilder extends ActorBuilder<Image> {
    public String regionName;
    private NinePatch ninePatch;
    private Texture texture;
    private float alpha = 1f;
    private Color overlayColor, gradientColor;
    private int gradientSteps;

    public static ImageBuilder create() {
        return new ImageBuilder();
    }

    @Override
    public Image build() {
        Image t;
        if (regionName != null) {
            t = new Image(skin.getDrawable(regionName));
            Color color = t.getColor();
            // Alpha is set on the region image's color, but applyTo runs afterwards, and a builder
            // color, if set, replaces it with that color's own alpha.
            color.a = alpha;
        } else if (ninePatch != null) {
            t = new Image(ninePatch);
            t.setSize(width, height);
        } else if (overlayColor != null)
            t = GUtils.createOverlay(overlayColor, width, height, alpha);
        else if (gradientColor != null)
            t = new Image(new Texture(GradientPixmap.create((int) width, (int) height, gradientSteps, gradientColor, alpha)));
        else if (texture != null)
            t = new Image(texture);
        else
            t = new Image();
        applyTo(t);
        return t;
    }

    public ImageBuilder setRegionName(String name) {
        this.regionName = name;
        return this;
    }

    public ImageBuilder setNinePatch(String name, int l, int r, int t, int b) {
        this.ninePatch = skin.getPatch(name, l, r, t, b);
        this.regionName = null;
        return this;
    }

    public ImageBuilder setOverlay(String color, float alpha) {
        this.overlayColor = Color.valueOf(color);
        this.alpha = alpha;
        this.regionName = null;
        this.ninePatch = null;
        return this;
    }

    /**
     * This does not clear the other sources, so the texture is used only when no source checked
     * before it in build is set.
     */
    public ImageBuilder setTexture(String s) {
        texture = skin.getTexture(s);
        return this;
    }
}
