package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Holds the one scene2d Stage of the game, its layers and the time scale its actions run at.
 */
public final class ScreenUtils {

    private static Stage stage;
    private static float timeScale = 1f;

    private ScreenUtils() {
    }

    public static void init(float worldWidth, float worldHeight) {
        stage = new Stage(new FitViewport(worldWidth, worldHeight));
        timeScale = 1f;
        for (ActorTarget target : ActorTarget.values()) {
            target.getGroup().clear();
            stage.addActor(target.getGroup());
        }
    }

    public static Stage getStage() {
        return stage;
    }

    public static Group getRoot() {
        return stage.getRoot();
    }

    public static Batch getBatch() {
        return stage.getBatch();
    }

    public static void addToLayer(ActorTarget target, Actor actor) {
        target.getGroup().addActor(actor);
    }

    public static void setTimeScale(float scale) {
        timeScale = scale;
    }

    public static void clearScreen() {
        com.badlogic.gdx.utils.ScreenUtils.clear(0, 0, 0, 1);
    }

    /**
     * Ends a drawn frame by running the stage's actions, slowed or sped up by the time scale.
     */
    public static void endFrame() {
        stage.act(Gdx.graphics.getDeltaTime() * timeScale);
    }

    public static float getScreenWidth() {
        return stage.getViewport().getWorldWidth();
    }

    public static float getScreenHeight() {
        return stage.getViewport().getWorldHeight();
    }
}
