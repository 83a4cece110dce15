/*
 * Builders look up regions, fonts, shaders, textures, named groups and the screen size through
 * this narrow contract, so they work against any implementation of it.
 */
package com.core.utils.hud.api;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.core.utils.hud.NamedGroup;

/**
 * What the builders take from the HUD: regions, fonts, shaders, textures and named groups.
 */
public interface HudSkin {
    /**
     * The four ints are the nine-patch's left, right, top and bottom border widths in pixels.
     */
    NinePatch getPatch(String regionName, int left, int right, int top, int bottom);

    Drawable getDrawable(String regionName);

    TextureRegion getRegionDrawable(String regionName);

    BitmapFont getFont(String name);

    ShaderProgram getShader(String name);

    Texture getTexture(String name);

    NamedGroup findGroup(String path);

    float getScreenWidth();

    float getScreenHeight();

    /**
     * The debug flag and path let a builder mark which group is being inspected.
     */
    boolean isDebugEnabled();

    void setDebugPath(String path);
}
