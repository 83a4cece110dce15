/*
 * Loads one level from a JSON file into a Level. getLevelDataJson chooses the file name from the
 * profile and preferences, parses the file into a LevelJson, and turns each grid into
 * position-keyed tiles through loadLevelDataPZ.
 */
package com.core.model.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.game.GameApp;

import java.util.HashMap;
import java.util.Objects;

public final class Level {
    public int moves;
    public int width;
    public int height;
    public int col;
    public int row;
    public int[][][] groups;
    public int[][][] merges;


    public Array<HashMap<String, TileLevelData>> levelDataMap;
    public Array<HashMap<String, TileLevelData>> levelDataActive;
    public Array<HashMap<String, TileLevelData>> levelDataColor;

    // XOR with a fixed key; applying it twice restores the input
    static String encryptDecrypt(String input) {
        String key = "M";
        StringBuilder output = new StringBuilder();

        for (int i = 0, len = input.length(); i < len; i++) {
            output.append((char) (input.charAt(i) ^ key.charAt(0)));
        }

        return output.toString();
    }

    public static Level getLevelDataJson() {
        Json json = new Json();
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);
        json.setOutputType(JsonWriter.OutputType.javascript);
        String fileName;
        // Hard mode looks up a stored file name under the island level plus "_pro", and other
        // modes under the plain level number; the empty default means nothing is stored.
        if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
            fileName = GameApp.getPreferences().getString(GameApp.getData().profile.curIslandLevel + "_pro", "");
        } else {
            fileName = GameApp.getPreferences().getString(GameApp.getData().profile.curLevel + "", "");
        }
        // The if-else below is the body of this if, so the fallback names apply only when the
        // stored name is empty.
        if (Objects.equals(fileName, ""))
            if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                fileName = GameApp.getData().profile.curIslandLevel + "_pro";
            } else {
                // Levels above 183 reuse a random file from 20 to 183 inclusive, picked afresh on
                // each call; level 200 might load 57.json.
                if (GameApp.getData().profile.curLevel > 183) {
                    fileName = MathUtils.random(20, 183) + "";
                } else {
                    fileName = GameApp.getData().profile.curLevel + "";
                }
            }
        LevelJson levelJson = json.fromJson(LevelJson.class, Gdx.files.internal("jsonLevels/"+fileName + ".json").readString());

        Level level = new Level();
        // width is the outer array's length and height is the length of its first row; an empty
        // map throws here.
        level.width = levelJson.map.length;
        level.height = levelJson.map[0].length;
        level.levelDataMap = Level.loadLevelDataPZ(levelJson.map, level.width, level.height);
        level.levelDataActive = Level.loadLevelDataPZ(levelJson.active, level.width, level.height);
        // Only hard mode loads colours; otherwise levelDataColor stays null.
        if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
            level.levelDataColor = Level.loadLevelDataPZ(levelJson.colors, level.width, level.height);
        }
        if (levelJson.groups != null)
            level.groups = levelJson.groups;

        if (levelJson.merges != null)
            level.merges = levelJson.merges;

        // Only the first element is used; without moves, the count stays 0.
        if (levelJson.moves != null)
            level.moves = levelJson.moves[0];

        return level;
    }

    /**
     * Returns a one-element Array holding one HashMap keyed "i-j", so map[2][3] becomes key "2-3"
     * with row 2 and col 3; the grid must be at least width by height.
     */
    public static Array<HashMap<String, TileLevelData>> loadLevelDataPZ(int[][] map, int width, int height) {
        Array<HashMap<String, TileLevelData>> result = new Array<>();
        HashMap<String, TileLevelData> data = new HashMap<>();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                TileLevelData dataTileLevel = new TileLevelData();
                dataTileLevel.row = i;
                dataTileLevel.col = j;
                dataTileLevel.value = map[i][j];
                data.put(i + "-" + j, dataTileLevel);
            }
        }
        result.add(data);
        return result;
    }
}
