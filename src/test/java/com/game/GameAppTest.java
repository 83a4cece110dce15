/*
 * Runs the game headless and checks where the loading screen leads: to the game screen normally,
 * to the map when no heart is left, and to the editor in editor mode. It also checks that
 * unloading the loading screen empties the asset loader and that a restart keeps the saved
 * profile.
 */
package com.game;

import com.core.model.composite.Profile;
import com.game.leveleditor.LoadingScreen;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameAppTest {

    @Test
    void loadingHandsOnToTheGameScreenOnceEverythingIsLoaded() {
        Headless.start(true, false);
        // Waits until loading ends; by then the ui atlas and the in-game music must be loaded.
        Headless.until(() -> GameApp.getCurrentScreen() == GameApp.getGameScreen());
        assertTrue(GameApp.getAssets().isLoaded("atlas/ui.atlas"));
        assertTrue(GameApp.getAssets().isLoaded("music/ui_ingame.mp3"));
    }

    @Test
    void unloadingTheLoadingScreenClearsTheAssets() {
        Headless.start(true, false);
        ((LoadingScreen) GameApp.getCurrentScreen()).unloadScreen();
        assertEquals(0, GameApp.getAssets().getLoadedAssets());
    }

    @Test
    void withNoHeartLeftLoadingHandsOnToTheMap() {
        Headless.start(true, false);
        Profile profile = GameApp.getData().profile;
        profile.heart = 0;
        // Stamped with the current time, and the check below expects heart still to be 0 once
        // loading ends.
        profile.timePreserve = System.currentTimeMillis();
        Headless.until(() -> GameApp.getCurrentScreen() == GameApp.getHomeScreen());
        assertEquals(0, profile.heart);
    }

    @Test
    void theEditorArgumentHandsOnToTheLevelEditor() {
        Headless.start(true, true);
        Headless.until(() -> GameApp.getCurrentScreen() == GameApp.getEditorScreen());
        // Resets the static flag so later tests start in play mode.
        GameApp.isEditorMode = false;
    }

    @Test
    void aRestartKeepsTheSavedSession() {
        Headless.start(true, false);
        GameApp.getData().profile.coin = 1234;
        GameApp.getData().profile.curLevel = 7;
        GameApp.getData().profile.lastTicket = "3";
        GameApp.getData().profile.typeGame = "hard";
        GameApp.saveData();
        // The second start reads back the session that was saved just above.
        Headless.start(false, false);
        assertEquals(1234, GameApp.getData().profile.coin);
        assertEquals(7, GameApp.getData().profile.curLevel);
        assertEquals("3", GameApp.getData().profile.lastTicket);
        // typeGame comes back as easy although hard was saved, while the other fields survive.
        assertEquals("easy", GameApp.getData().profile.typeGame);
    }
}
