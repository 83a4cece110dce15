/*
 * Serves HUD assets from the game's asset manager, looking images up in the "ui" atlas, then the
 * "not-tiny" atlas, and falling back to a flat brown square when both miss. Screen size and group
 * lookup come from the host HudGroup passed in, and a text label and translucent strip are built
 * for debug display.
 */
package com.core.utils.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.core.utils.hud.api.HudSkin;
import com.game.GameApp;

public class DefaultHudSkin implements HudSkin {

    HudGroup host;

    Label hostLabel;
    Drawable fallbackDrawable;
    Image hostImage;
    boolean debugEnabled;

    public DefaultHudSkin(HudGroup hudRoot) {
        host = hudRoot;
        debugEnabled = false;
        // Shared fallback for getDrawable, built once; the Pixmap can be disposed as soon as the
        // Texture has been made from it.
        Pixmap pixmap40 = new Pixmap(40, 40, Pixmap.Format.RGB888);
        pixmap40.setColor(Color.BROWN);
        pixmap40.fill();
        fallbackDrawable = new TextureRegionDrawable(new Texture(pixmap40));
        pixmap40.dispose();
        initWidgets();
    }

    private void initWidgets() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = new BitmapFont();

        hostLabel = new Label("", style);

        Pixmap pixmap = new Pixmap( 720,40, Pixmap.Format.RGB888);
        pixmap.setColor(Color.BROWN);
        pixmap.fill();
        hostImage = new Image(new Texture(pixmap));
        pixmap.dispose();
        hostImage.setColor(.5f, .5f, .5f, .5f);
    }

    @Override
    public void setDebugPath(String text) {
        // The label is updated whenever the new text differs from the shown one; "" clears it.
        if (!hostLabel.getText().toString().equals(text))
            hostLabel.setText(text);
    }

    @Override
    public ShaderProgram getShader(String name) {
        return GameApp.getAssets().getShader(name);
    }

    @Override
    public BitmapFont getFont(String name) {
        // Callers pass the bare font name, so "hud" resolves to "hud.fnt".
        return GameApp.getAssets().getFont(name + ".fnt");
    }

    @Override
    public TextureRegion getRegionDrawable(String name) {
        TextureAtlas.AtlasRegion textureRegion = GameApp.getAssets().getRegion("ui", name);
        if (textureRegion == null)
            textureRegion = GameApp.getAssets().getRegion("not-tiny", name);
        // Unlike getDrawable, each miss builds a new brown 40x40 texture and logs the missing
        // name.
        if (textureRegion == null) {
            Pixmap pixmap40 = new Pixmap(40, 40, Pixmap.Format.RGB888);
            pixmap40.setColor(Color.BROWN);
            pixmap40.fill();
            Gdx.app.log("ERROR", "Null Texture Region: " + name);
            Texture texture = new Texture(pixmap40);
            pixmap40.dispose();
            return new TextureRegion(texture);
        }
        return textureRegion;
    }

    @Override
    public NinePatch getPatch(String regionName, int patchLeft, int patchRight, int patchTop, int patchBottom) {
        // The patch is cut from the region getRegionDrawable finds, so a missing region yields a
        // brown square patch with the given insets.
        return new NinePatch(
               getRegionDrawable(regionName), patchLeft, patchRight, patchTop, patchBottom
        );
    }

    @Override
    public Drawable getDrawable(String regionName) {
        TextureAtlas.AtlasRegion textureRegion = GameApp.getAssets().getRegion("ui", regionName);
        if (textureRegion == null)
            textureRegion = GameApp.getAssets().getRegion("not-tiny", regionName);
        if (textureRegion == null) {
            // Every miss returns the same instance built in the constructor.
            return fallbackDrawable;
        }
        return new TextureRegionDrawable(textureRegion);
    }

    @Override
    public float getScreenWidth() {
        // Screen size is the host group's size, not the window's.
        return host.getWidth();
    }

    @Override
    public float getScreenHeight() {
        return host.getHeight();
    }

    @Override
    public NamedGroup findGroup(String name) {
        // Goes through NamedGroup.getChild, so slash paths such as "a/b" reach nested groups; the
        // cast is unchecked, so a non-group actor under that name throws ClassCastException where
        // the result is used.
        return host.getChild(name, NamedGroup.class);
    }

    @Override
    public Texture getTexture(String name) {
        Texture result = GameApp.getAssets().getTexture(name);
        // A missing texture gets a new brown 40x40 square on each call, without logging.
        if (result == null) {
            Pixmap pixmap40 = new Pixmap(40, 40, Pixmap.Format.RGB888);
            pixmap40.setColor(Color.BROWN);
            pixmap40.fill();
            result = new Texture(pixmap40);
            pixmap40.dispose();
        }
        return result;
    }

    @Override
    public boolean isDebugEnabled() {
        // The constructor sets this to false, and this class has no setter.
        return debugEnabled;
    }


}
