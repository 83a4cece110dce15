/*
 * Loads every level file through Level.getLevelDataJson in both game types and checks that each
 * one has a positive width, height and move count and a non-null groups field.
 */
package com.core.model.loader;

import com.core.model.composite.Profile;
import com.game.GameApp;
import com.game.Headless;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LevelTest {

    private static Level load(Profile profile, String type, int level) {
        profile.typeGame = type;
        // The hard type reads its level number from curIslandLevel, the easy type from curLevel.
        if (type.equals("hard")) profile.curIslandLevel = level;
        else profile.curLevel = level;
        Level data = Level.getLevelDataJson();
        assertTrue(data.width > 0 && data.height > 0 && data.moves > 0, type + " " + level);
        assertNotNull(data.groups, type + " " + level);
        return data;
    }

    @Test
    void everyLevelFileLoadsInBothModes() {
        Headless.start(true, false);
        Profile profile = GameApp.getData().profile;
        // All 184 easy levels carry no colour data; all 60 hard levels do.
        for (int level = 1; level <= 184; level++) assertNull(load(profile, "easy", level).levelDataColor);
        for (int level = 1; level <= 60; level++) assertNotNull(load(profile, "hard", level).levelDataColor);
    }
}
