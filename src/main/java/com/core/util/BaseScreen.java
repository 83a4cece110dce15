package com.core.util;

import com.badlogic.gdx.Screen;

/**
 * A screen drawing the shared stage. Subclasses build their UI in onShow and react to keys in
 * keyDown.
 */
public abstract class BaseScreen implements Screen {

    @Override
    public void show() {
        onShow();
    }

    public void onShow() {
    }

    public void update() {
    }

    @Override
    public void render(float delta) {
        update();
        ScreenUtils.clearScreen();
        ScreenUtils.getStage().draw();
        ScreenUtils.endFrame();
    }

    @Override
    public void resize(int width, int height) {
        ScreenUtils.getStage().getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
        onPause();
    }

    public void onPause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

    public boolean keyDown(int keycode) {
        return false;
    }
}
