/*
 * Builds a ShaderImage whose picture comes from a nine-patch, a named region, or nothing, and
 * whose shader is looked up in the skin by drawableName. The tiled flag switches the shader on,
 * and the ShaderSetup from setTouchListener is handed to the image unchanged.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.utils.hud.ShaderImage;
import com.core.utils.hud.api.ShaderSetup;

public class DrawableBuilder extends ActorBuilder<Image> {
    String regionName;
    NinePatch ninePatch;
    String drawableName;
    ShaderSetup touchListener;
    boolean tiled;

    public static DrawableBuilder create() {
        return new DrawableBuilder();
    }

    @Override
    public ShaderImage build() {
        ShaderImage t;
        // A nine-patch wins over a region, and the two setters clear each other, so the one called
        // last normally applies.
        if (ninePatch != null) {
            t = new ShaderImage(ninePatch);
            t.setSize(width, height);
        } else if (regionName != null)
            t = new ShaderImage(skin.getRegionDrawable(regionName));
        else
            t = new ShaderImage();

        // The shader lookup runs on every build, even when drawableName was never set.
        t.shader = skin.getShader(drawableName);
        t.shaderEnabled = tiled;
        t.shaderSetup = touchListener;
        applyTo(t);
        return t;
    }

    public DrawableBuilder setTiled(boolean tiled) {
        this.tiled = tiled;
        return this;
    }

    public DrawableBuilder setNinePatch(String name, int left, int right, int top, int bottom) {
        this.regionName = null;
        this.ninePatch = skin.getPatch(name, left, right, top, bottom);
        return this;
    }

    public DrawableBuilder setRegionName(String name) {
        this.ninePatch = null;
        this.regionName = name;
        return this;
    }

    public DrawableBuilder setDrawableName(String drawableName) {
        this.drawableName = drawableName;
        return this;
    }

    public DrawableBuilder setTouchListener(ShaderSetup touchListener) {
        this.touchListener = touchListener;
        return this;
    }
}
