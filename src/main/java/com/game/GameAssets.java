package com.game;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.I18NBundle;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.utils.SkeletonDataLoader;

/**
 * The game's asset loader. The loading screen queues atlases, fonts, sounds and music by bare name;
 * textures, shaders, bundles and skeletons load the first time they are asked for. Each kind has
 * its own folder.
 */
public class GameAssets extends AssetManager {

    public GameAssets() {
        setLoader(SkeletonData.class, new SkeletonDataLoader(getFileHandleResolver()));
    }

    public void loadAtlas(String name) {
        load("atlas/" + name + ".atlas", TextureAtlas.class);
    }

    public void loadSound(String file) {
        load("sound/" + file, Sound.class);
    }

    public void loadMusic(String file) {
        load("music/" + file, Music.class);
    }

    public void loadFont(String file) {
        load("font/" + file, BitmapFont.class);
    }

    /**
     * The region of a loaded atlas, or null when the atlas is not loaded or has no such region.
     */
    public TextureAtlas.AtlasRegion getRegion(String atlas, String name) {
        String path = "atlas/" + atlas + ".atlas";
        return isLoaded(path) ? get(path, TextureAtlas.class).findRegion(name) : null;
    }

    /**
     * Labels colour words with [#rrggbb] tags (the collection tabs), so markup is on.
     */
    public BitmapFont getFont(String file) {
        BitmapFont font = get("font/" + file, BitmapFont.class);
        font.getData().markupEnabled = true;
        return font;
    }

    public Texture getTexture(String file) {
        return demand("texture/" + file, Texture.class);
    }

    public ShaderProgram getShader(String name) {
        return demand("shader/" + name + ".vert", ShaderProgram.class);
    }

    public I18NBundle getBundle(String name) {
        return demand("i18n/" + name, I18NBundle.class);
    }

    /**
     * The skeleton in spine/name.json, with its atlas spine/name.atlas.
     */
    public SkeletonData loadSkeletonData(String name) {
        return demand("spine/" + name + ".json", SkeletonData.class,
                new SkeletonDataLoader.SkeletonDataParameter("spine/" + name + ".atlas"));
    }

    private <T> T demand(String path, Class<T> type) {
        return demand(path, type, null);
    }

    private <T> T demand(String path, Class<T> type, AssetLoaderParameters<T> parameters) {
        if (!isLoaded(path, type)) {
            load(path, type, parameters);
            finishLoadingAsset(path);
        }
        return get(path, type);
    }
}
