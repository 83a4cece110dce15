package com.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.core.util.ScreenUtils;
import com.game.controller.HudController;
import com.game.desktop.DesktopAnalytics;
import com.game.desktop.DesktopPlatform;
import com.game.desktop.DesktopServices;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the real GameApp without a window: libGDX's headless backend, a GL stand-in that reports
 * every shader as compiled (so SpriteBatch and the Stage can be made) and a clock that advances a
 * fixed step per frame.
 */
public final class Headless {

    public static final float STEP = 1 / 30f;
    private static HeadlessApplication application;

    private Headless() {
    }

    /** Starts the game; a fresh start forgets the saved Session. */
    public static GameApp start(boolean fresh, boolean editor) {
        return start(fresh, editor, 0);
    }

    /** adReloadMs is how long the ad stand-in takes to have the next ad ready after one is shown. */
    public static GameApp start(boolean fresh, boolean editor, long adReloadMs) {
        if (application == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = -1;
            // Preferences sit under the user's home; this keeps the tests' own in target/.
            config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
                    .relativize(Paths.get("prefs").toAbsolutePath()).toString();
            application = new HeadlessApplication(new ApplicationAdapter() {
            }, config);
        }
        Gdx.gl = Gdx.gl20 = gl();
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                return STEP;
            }

            @Override
            public int getWidth() {
                return (int) GameApp.WORLD_WIDTH;
            }

            @Override
            public int getHeight() {
                return (int) GameApp.WORLD_HEIGHT;
            }
        };
        if (fresh) {
            Preferences prefs = Gdx.app.getPreferences("def");
            prefs.clear();
            prefs.flush();
        }
        GameApp.isEditorMode = editor;
        forget(HudController.class, "instance");
        GameApp game = new GameApp(new DesktopServices(adReloadMs), new DesktopAnalytics(), new DesktopPlatform());
        game.create();
        game.resize((int) GameApp.WORLD_WIDTH, (int) GameApp.WORLD_HEIGHT);
        return game;
    }

    /** Singletons outlive the app they were made for; cleared, the next one is made anew. */
    static void forget(Class<?> type, String field) {
        try {
            Field singleton = type.getDeclaredField(field);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a fresh game and plays the loading screen through to the game screen. */
    public static GameApp startPlaying() {
        GameApp game = start(true, false);
        toGameScreen();
        return game;
    }

    /** A fresh game on the game screen at curLevel, where levels 1..12 load the given level file. */
    public static void play(String level, int curLevel) {
        start(true, false);
        GameApp.getData().profile.curLevel = curLevel;
        for (int i = 1; i <= 12; i++) GameApp.getPreferences().putString("" + i, level);
        GameApp.getPreferences().flush();
        toGameScreen();
    }

    public static void toGameScreen() {
        until(() -> GameApp.getCurrentScreen() == GameApp.getGameScreen());
        step(3);
    }

    /** A fresh player with no heart left, whom the loading screen hands to the map. */
    public static void startOnMap(long adReloadMs) {
        start(true, false, adReloadMs);
        GameApp.getData().profile.heart = 0;
        GameApp.getData().profile.timePreserve = System.currentTimeMillis();
        until(() -> GameApp.getCurrentScreen() == GameApp.getHomeScreen());
        step(2.5f);
    }

    /** Every actor of the type below the group, parents before their children. */
    public static <T extends Actor> List<T> find(Group group, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) found.add(type.cast(actor));
            if (actor instanceof Group) found.addAll(find((Group) actor, type));
        }
        return found;
    }

    public static void step(float seconds) {
        for (float t = 0; t < seconds; t += STEP) frame();
    }

    /** Plays frames until done, for at most a minute of real time (assets load in the background). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached");
            frame();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void frame() {
        application.executeRunnables();
        GameApp.getGame().render();
    }

    /** Touches the actor's centre through the stage, as a player's tap does. */
    public static void tap(Actor actor) {
        Stage stage = ScreenUtils.getStage();
        Vector2 point = stage.stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
        frame();
    }

    private static GL20 gl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glCreateShader":
                case "glCreateProgram":
                    return 1;
                case "glGetShaderiv":
                case "glGetProgramiv":
                    if ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)
                        ((IntBuffer) args[2]).put(0, 1);
                    return null;
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                default:
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    return type == String.class ? "" : null;
            }
        });
    }
}
