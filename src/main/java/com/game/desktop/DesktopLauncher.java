package com.game.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.game.GameApp;

/**
 * Starts the game in a portrait window; the argument "editor" starts the level editor instead.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        GameApp.isEditorMode = args.length > 0 && args[0].equals("editor");
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle(GameApp.isEditorMode ? "Level editor" : "Cube Puzzle");
        config.setWindowedMode(450, 800);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GameApp(new DesktopServices(10_000), new DesktopAnalytics(), new DesktopPlatform()), config);
    }
}
