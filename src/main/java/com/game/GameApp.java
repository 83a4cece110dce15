/*
 * Holds the single game instance and its shared services in static fields, so any class reaches
 * them through static getters. create must run before any getter is used: it builds the stage and
 * input routing, the HUD and skin, loads the session, applies its sound settings and starts the
 * loading screen. initLoading replaces the asset loader. The play, map and editor screens are
 * built on first request and kept until the next create.
 */
package com.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.core.model.Session;
import com.core.util.BaseScreen;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.SessionStore;
import com.core.utils.hud.DefaultHudSkin;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.game.leveleditor.GameHudScreen;
import com.game.leveleditor.LevelEditorScreen;
import com.game.leveleditor.LevelScreen;
import com.game.leveleditor.LoadingScreen;
import com.game.platform.Analytics;
import com.game.platform.AppLogger;
import com.game.platform.Platform;
import com.game.platform.Services;

/**
 * The game. The platform hands in its services; the game loads the saved Session, shows the
 * loading screen and from there the game, the island map or the level editor.
 */
public class GameApp extends Game {

    /**
     * World size in units; with the FitViewport this keeps a 9:16 portrait shape, since 720/1280
     * is 0.5625, and letterboxes other window shapes.
     */
    public static final float WORLD_WIDTH = 720;
    public static final float WORLD_HEIGHT = 1280;

    /** True only in the level editor: moves then count up and a cleared level is saved. */
    public static boolean isEditorMode;
    /** Drawn over the game screen after each frame, when set. */
    public static Stage overlay;

    private static GameApp game;
    private static Services services;
    private static Analytics analytics;
    private static Platform platform;
    private static GameAssets assets;
    private static HudGroup hud;
    private static SessionStore store;
    private static Session session;
    private static GameHudScreen gameScreen;
    private static LevelScreen homeScreen;
    private static LevelEditorScreen editorScreen;

    public GameApp(Services services, Analytics analytics, Platform platform) {
        GameApp.services = services;
        GameApp.analytics = analytics;
        GameApp.platform = platform;
    }

    @Override
    public void create() {
        game = this;
        // Cleared so screens cached by an earlier create are built again against the new stage
        // that init makes below.
        gameScreen = null;
        homeScreen = null;
        editorScreen = null;
        // Must come before the input processor, because the multiplexer takes the stage this
        // creates.
        ScreenUtils.init(WORLD_WIDTH, WORLD_HEIGHT);
        // The stage gets the input first; keys it does not use go to the current screen.
        Gdx.input.setInputProcessor(new InputMultiplexer(ScreenUtils.getStage(), new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Casts the current screen to BaseScreen, so every screen set on the game must
                // extend it.
                return getCurrentScreen().keyDown(keycode);
            }
        }));
        hud = new HudGroup(WORLD_WIDTH, WORLD_HEIGHT);
        ActorBuilder.skin = new DefaultHudSkin(hud);
        store = new SessionStore("session");
        // Relies on the listener having run before load returns, since the next line reads session
        // at once.
        store.load(loaded -> session = loaded);
        SoundPlayer.setMusicEnabled(session.musicOn());
        SoundPlayer.setSoundEnabled(session.soundOn());
        LoadingScreen loading = new LoadingScreen();
        // setScreen runs show, and with it onShow, before startLoading, so the loading screen's UI
        // exists when queuing begins.
        setScreen(loading);
        loading.startLoading();
    }

    /** Starts the asset loader afresh, ready for the loading screen to queue. */
    public static void initLoading() {
        // Disposing the old manager unloads everything it held, so a region, font or sound taken
        // from it must not be used afterwards.
        if (assets != null) assets.dispose();
        assets = new GameAssets();
    }

    public static Session getData() {
        return session;
    }

    public static void saveData() {
        store.save();
    }

    public static HudGroup getHud() {
        return hud;
    }

    public static GameAssets getAssets() {
        return assets;
    }

    public static Services getServices() {
        return services;
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    public static Platform getPlatform() {
        return platform;
    }

    public static AppLogger logger() {
        // A new logger on each call, writing every message under the tag GameApp.
        return message -> Gdx.app.log("GameApp", message);
    }

    public static Preferences getPreferences() {
        return Gdx.app.getPreferences("def");
    }

    public static GameApp getGame() {
        return game;
    }

    public void changeScreen(Screen screen) {
        setScreen(screen);
    }

    public static BaseScreen getCurrentScreen() {
        return (BaseScreen) game.getScreen();
    }

    public static LevelScreen getHomeScreen() {
        // Built on first use; each later call returns the same instance until create resets it.
        if (homeScreen == null) homeScreen = new LevelScreen();
        return homeScreen;
    }

    public static GameHudScreen getGameScreen() {
        if (gameScreen == null) gameScreen = new GameHudScreen();
        return gameScreen;
    }

    public static LevelEditorScreen getEditorScreen() {
        if (editorScreen == null) editorScreen = new LevelEditorScreen();
        return editorScreen;
    }
}
