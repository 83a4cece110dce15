/*
 * Drives the level editor as a user would, through its HUD tools, number pad, stage taps and
 * drags, and keys sent straight to the screen, then reads back what the save wrote. Each test
 * writes a level JSON for level LV into local jsonLevels/ and restarts into editor mode so the
 * editor loads it. Results are checked two ways: saved() parses the level as the game loads it,
 * and file() reads the raw JSON fields. Grid taps use editor.tileGrid[row][col], while the
 * editor's buttons and tileMap are static members of LevelEditorScreen.
 */
package com.game.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.core.model.loader.Level;
import com.core.model.loader.LevelJson;
import com.core.model.loader.TileLevelData;
import com.core.util.ScreenUtils;
import com.core.utils.hud.PressButton;
import com.game.GameApp;
import com.game.Headless;
import com.game.board.MovingCube;
import com.game.leveleditor.LevelEditorScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** The level editor driven through its own buttons, pads and keys; files go to target/jsonLevels/. */
class EditorTest {

    /**
     * Every test edits and saves this level number; its files are deleted after each test.
     */
    static final int LV = 150;
    /**
     * Two rows of three empty cells, with active filled with -2 and a single moves entry of 1.
     */
    static final String EMPTY_2X3 = "{map:[[0,0,0],[0,0,0]],active:[[-2,-2,-2],[-2,-2,-2]],groups:[],moves:[1]}";
    LevelEditorScreen editor;

    @AfterEach
    void cleanUp() {
        // Removes the whole local jsonLevels directory, so files saved by one test cannot be
        // loaded by the next; the static editor flag is cleared as well.
        Gdx.files.local("jsonLevels").deleteDirectory();
        GameApp.isEditorMode = false;
    }

    /** Starts the editor on level LV, given as this file. */
    void open(String json) {
        // Needs two starts: the fresh one clears preferences and makes Gdx.files usable to write
        // the file and save curLevel, and the second, not fresh, keeps that save so the editor
        // opens on LV.
        Headless.start(true, true);
        Gdx.files.local("jsonLevels/" + LV + ".json").writeString(json, false);
        GameApp.getData().profile.curLevel = LV;
        GameApp.saveData();
        Headless.start(false, true);
        Headless.until(() -> GameApp.getCurrentScreen() == GameApp.getEditorScreen());
        editor = GameApp.getEditorScreen();
    }

    static Actor hud(String path) {
        return GameApp.getHud().getChild(path, Actor.class);
    }

    /** Taps a tool (if any), then cells given as row, col pairs. */
    void tap(String tool, int... cells) {
        if (tool != null) Headless.tap(hud(tool));
        // Cells come as flat row, col pairs, e.g. tap("tile_5", 1, 1); an odd count would index
        // past the end of the array.
        for (int i = 0; i < cells.length; i += 2) Headless.tap(editor.tileGrid[cells[i]][cells[i + 1]]);
    }

    /** What GameApp's input multiplexer does with a key the stage leaves alone. */
    static void keys(int... keycodes) {
        // Calls keyDown on the current screen directly, since no stage actor takes these keys.
        for (int k : keycodes) GameApp.getCurrentScreen().keyDown(k);
    }

    static void pad(int... digits) {
        // Delete first clears what the pad already holds, then each digit is tapped and ok
        // confirms; pad(1, 2) enters 12.
        Headless.tap(hud("keyboardUI/delete"));
        for (int d : digits) Headless.tap(hud("keyboardUI/grid/" + d));
        Headless.tap(hud("keyboardUI/ok"));
    }

    static Vector2 screen(Actor a) {
        // The actor's centre in screen coordinates, as the stage's touch methods expect.
        return ScreenUtils.getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
    }

    void drag(int row, int fromCol, int toCol) {
        Stage stage = ScreenUtils.getStage();
        Vector2 a = screen(editor.tileGrid[row][fromCol]), b = screen(editor.tileGrid[row][toCol]);
        stage.touchDown((int) a.x, (int) a.y, 0, 0);
        // Ten touchDragged events at even steps along the row's y, so the drag passes over every
        // cell between the two columns.
        for (int i = 1; i <= 10; i++) stage.touchDragged((int) (a.x + (b.x - a.x) * i / 10), (int) a.y, 0);
        stage.touchUp((int) b.x, (int) b.y, 0, 0);
    }

    /** The level LV as the game reads it. */
    static Level saved() {
        // getLevelDataJson takes no level argument, so curLevel decides which file it reads.
        GameApp.getData().profile.curLevel = LV;
        return Level.getLevelDataJson();
    }

    static int[][] grid(Array<HashMap<String, TileLevelData>> maps, Level level) {
        int[][] out = new int[level.width][level.height];
        // Reads only layer 0 of the maps, keyed "i-j"; a missing key throws a NullPointerException
        // here.
        for (int i = 0; i < level.width; i++)
            for (int j = 0; j < level.height; j++) out[i][j] = maps.get(0).get(i + "-" + j).value;
        return out;
    }

    static LevelJson file(String name) {
        Json json = new Json();
        // Unknown fields are ignored, so keys that LevelJson does not declare do not fail the
        // parse.
        json.setIgnoreUnknownFields(true);
        return json.fromJson(LevelJson.class, Gdx.files.internal("jsonLevels/" + name + ".json"));
    }

    static String headerMoves() {
        return GameApp.getHud().getChild("headerUI/btnMoveBar", PressButton.class).getTopLabel().getText().toString();
    }

    @Test
    void aLevelMadeInTheEditorIsSavedAsTheGameReadsIt() {
        open(EMPTY_2X3);
        tap("tile_3", 0, 0);
        tap("tile_5", 1, 1);
        tap("tile_6", 1, 2);
        // Tapping the moves label opens the pad; hiding it through its handler event must leave
        // the editor screen up, and the second opening enters 12 moves.
        Headless.tap(LevelEditorScreen.movesLabel);
        // what the pad's exit button sends
        GameApp.getHud().sendEvent("keyboardUIHandler", "hide", 0, null);
        Headless.step(1);
        assertEquals(editor, GameApp.getCurrentScreen());
        Headless.tap(LevelEditorScreen.movesLabel);
        pad(1, 2);
        Headless.tap(LevelEditorScreen.saveButton);

        Level level = saved();
        assertArrayEquals(new int[][]{{3, 0, 0}, {0, 5, 6}}, grid(level.levelDataMap, level));
        assertEquals(12, level.moves);
        assertEquals(0, level.merges.length);
        assertEquals(0, level.groups.length);
    }

    @Test
    void dragPaintsEveryCellCrossedInTheChosenColourAndDeleteEmptiesACell() {
        open(EMPTY_2X3);
        tap("tile_color9");
        // The colour is chosen before the tool, so every painted cell takes colour 9: the drag
        // along row 1 sets value 4 in all three cells, then tile_0 empties the middle one.
        tap("tile_4");
        drag(1, 0, 2);
        tap("tile_0", 1, 1);
        Headless.tap(LevelEditorScreen.saveButton);

        LevelJson json = file(LV + "");
        assertArrayEquals(new int[][]{{0, 0, 0}, {4, 0, 4}}, json.map);
        assertArrayEquals(new int[]{9, 9}, new int[]{json.colors[1][0], json.colors[1][2]});
    }

    @Test
    void aColourPickedWithNoToolRecoloursACubeInPlace() {
        open("{map:[[1,0]],active:[[-2,-2]],colors:[[2,-2]],groups:[],moves:[3]}");
        IslandCube cube = editor.tileGrid[0][0];
        int images = Headless.find(cube, Image.class).size();
        // Picking a colour with no tool selected changes colorIndex to 7 without adding Image
        // children to the cube.
        tap("tile_color7", 0, 0);
        assertEquals(7, cube.colorIndex);
        assertEquals(images, Headless.find(cube, Image.class).size());
    }

    @Test
    void countersMergesAndDialGroupsAreSavedForTheGame() {
        open("{map:[[1,1,0],[0,6,4]],active:[[-2,-2,-2],[-2,-2,-2]],colors:[[2,2,-2],[-2,-2,3]],groups:[],moves:[9]}");
        Headless.tap(hud("tile_number"));
        // 12 is typed on (0,0); the 3 typed on (1,2) is removed by Z, so only (0,0) keeps a number
        // in active.
        tap(null, 0, 0);
        keys(Keys.NUM_1, Keys.NUM_2);
        tap(null, 1, 2);
        keys(Keys.NUM_3, Keys.Z);
        Headless.tap(hud("tile_number"));
        tap("tile_color5");
        // The merge tool links (0,0) and (0,1); the dial placed on (1,2) is removed by Z, and taps
        // on (1,1) and (0,1) make the only dial group saved.
        tap("tile_merge", 0, 0, 0, 1);
        Headless.tap(hud("tile_merge"));
        tap("tile_ball_dot", 1, 2);
        keys(Keys.Z);
        tap(null, 1, 1, 0, 1);
        Headless.tap(hud("tile_ball_dot"));
        Headless.tap(LevelEditorScreen.saveButton);

        Level level = saved();
        assertArrayEquals(new int[][]{{1, 1, 0}, {0, 6, 4}}, grid(level.levelDataMap, level));
        assertArrayEquals(new int[][]{{12, -2, -2}, {-2, -2, -2}}, grid(level.levelDataActive, level));
        assertArrayEquals(new int[][][]{{{0, 0}, {0, 1}}}, level.merges);
        assertArrayEquals(new int[][][]{{{1, 1}, {0, 1}}}, level.groups);
    }

    @Test
    void mergesReadFromTheFileAreSavedAgain() {
        open("{map:[[1,1,0],[0,6,4]],active:[[-2,-2,-2],[-2,-2,-2]],merges:[[[0,0],[0,1]]],groups:[],moves:[9]}");
        // A save with no edits must write the merge read from the file back out.
        Headless.tap(LevelEditorScreen.saveButton);
        assertArrayEquals(new int[][][]{{{0, 0}, {0, 1}}}, saved().merges);
    }

    @Test
    void testSwitchedOffBringsTheCubesBackWithTheirColoursAndDigitsAndTheEditorGoesOn() {
        open("{map:[[1,0,0],[0,2,0]],active:[[5,-2,-2],[-2,-2,-2]],colors:[[9,-2,-2],[-2,-2,-2]],groups:[],moves:[3]}");
        // Switching test on and off again brings back each cube's kind, colour and digit; (1,1),
        // which had no colour in the file, ends with colour 6.
        Headless.tap(LevelEditorScreen.testButton);
        Headless.tap(LevelEditorScreen.testButton);
        assertEquals(1, editor.tileGrid[0][0].kind);
        assertEquals(9, editor.tileGrid[0][0].colorIndex);
        assertEquals(6, editor.tileGrid[1][1].colorIndex);
        tap("tile_3", 1, 2);
        Headless.tap(LevelEditorScreen.saveButton);
        LevelJson json = file(LV + "");
        assertArrayEquals(new int[][]{{1, 0, 0}, {0, 2, 3}}, json.map);
        assertEquals(5, json.active[0][0]);
        assertEquals(9, json.colors[0][0]);
    }

    @Test
    void aRowAddedInTestModeStaysEmptyWhenTestIsSwitchedOff() {
        open("{map:[[1,0],[0,2]],active:[[-2,-2],[-2,-2]],groups:[],moves:[3]}");
        Headless.tap(LevelEditorScreen.testButton);
        // A row added while testing saves as zeros, and the earlier rows are unchanged.
        Headless.tap(LevelEditorScreen.addRowButton);
        Headless.tap(LevelEditorScreen.testButton);
        Headless.tap(LevelEditorScreen.saveButton);
        assertArrayEquals(new int[][]{{1, 0}, {0, 2}, {0, 0}}, file(LV + "").map);
    }

    @Test
    void rowsAndColsChangeAtTheEdgesAndANewMapKeepsTheSize() {
        open("{map:[[2,3],[4,1]],active:[[-2,-2],[-2,-2]],groups:[],moves:[3]}");
        // Rows grow at the bottom and columns shrink from the right: 2x2 becomes three rows of one
        // column, keeping the first column.
        Headless.tap(LevelEditorScreen.addRowButton);
        Headless.tap(LevelEditorScreen.removeColButton);
        Headless.tap(LevelEditorScreen.saveButton);
        assertArrayEquals(new int[][]{{2}, {4}, {0}}, file(LV + "").map);

        GameApp.getData().profile.curLevel = LV;
        // Easy reloads the normal file; after adding a column and removing a row the grid is 2x2,
        // and new map clears it to zeros at that size.
        Headless.tap(LevelEditorScreen.easyButton);
        Headless.tap(LevelEditorScreen.addColButton);
        Headless.tap(LevelEditorScreen.removeRowButton);
        Headless.tap(LevelEditorScreen.newMapButton);
        Headless.tap(LevelEditorScreen.saveButton);
        assertArrayEquals(new int[][]{{0, 0}, {0, 0}}, file(LV + "").map);
    }

    @Test
    void removingRowsAndColsStopsAtOneCell() {
        open("{map:[[2,3],[4,1]],active:[[-2,-2],[-2,-2]],groups:[],moves:[3]}");
        // Three removals of each kind still leave one cell, the top-left 2.
        for (int i = 0; i < 3; i++) {
            Headless.tap(LevelEditorScreen.removeRowButton);
            Headless.tap(LevelEditorScreen.removeColButton);
        }
        Headless.tap(LevelEditorScreen.saveButton);
        assertArrayEquals(new int[][]{{2}}, file(LV + "").map);
    }

    @Test
    void normalAndIslandLoadTheCurrentLevelsFiles() {
        open("{map:[[0,2],[5,0]],active:[[-2,-2],[-2,-2]],colors:[[-2,-2],[-2,-2]],groups:[],moves:[3]}");
        // uncoloured arrows, as the board's own save writes them, load too
        assertArrayEquals(new int[][]{{0, 2}, {5, 0}}, LevelEditorScreen.tileMap);

        GameApp.getData().profile.curLevel = 2;
        // With curLevel 2, hard loads the "2_pro" file and easy loads "2", and every grid cell's
        // kind must match the loaded map.
        Headless.tap(LevelEditorScreen.hardButton);
        assertArrayEquals(file("2_pro").map, LevelEditorScreen.tileMap);
        Headless.tap(LevelEditorScreen.easyButton);
        int[][] two = file("2").map;
        assertArrayEquals(two, LevelEditorScreen.tileMap);
        for (int i = 0; i < two.length; i++)
            for (int j = 0; j < two[0].length; j++) assertEquals(two[i][j], editor.tileGrid[i][j].kind);

        // For level 999 the editor shows an empty map the same size as level 2's.
        GameApp.getData().profile.curLevel = 999;
        Headless.tap(LevelEditorScreen.easyButton);
        assertArrayEquals(new int[two.length][two[0].length], LevelEditorScreen.tileMap);
    }

    @Test
    void savingMovesFromNormalToIslandThenToTheNextLevel() {
        open(EMPTY_2X3);
        // A save with nothing placed keeps curLevel at LV; the second save writes LV_pro, and the
        // following start is expected to be on LV + 1.
        Headless.tap(LevelEditorScreen.saveButton);
        assertEquals(LV, GameApp.getData().profile.curLevel);
        tap("tile_1", 0, 0);
        Headless.tap(LevelEditorScreen.saveButton);

        assertArrayEquals(new int[][]{{1, 0, 0}, {0, 0, 0}}, file(LV + "_pro").map);
        Headless.start(false, true);
        assertEquals(LV + 1, GameApp.getData().profile.curLevel);
    }

    @Test
    void playTestingCountsMovesUpAndTheClearedBoardSavesTheLevelAndMovesOn() {
        open(EMPTY_2X3);
        // Saving first and then loading level 150 through the pad switches to the game screen in
        // play-test mode.
        tap("tile_2", 0, 0, 0, 1);
        Headless.tap(LevelEditorScreen.saveButton);
        Headless.tap(LevelEditorScreen.loadButton);
        pad(1, 5, 0);
        assertEquals(GameApp.getGameScreen(), GameApp.getCurrentScreen());
        List<MovingCube> cubes = new ArrayList<>();
        // Collects the visible cubes on each frame until exactly two are present, then sorts them
        // left to right for the taps.
        Headless.until(() -> {
            cubes.clear();
            for (MovingCube cube : Headless.find(GameApp.getHud(), MovingCube.class)) if (cube.isVisible()) cubes.add(cube);
            return cubes.size() == 2;
        });
        cubes.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        Headless.step(1);

        Headless.tap(cubes.get(0));
        Headless.step(0.3f);
        // In play testing the header counts moves up from 0.
        assertEquals("1", headerMoves());
        Headless.tap(cubes.get(1));
        Headless.step(0.3f);
        assertEquals("2", headerMoves());
        Headless.step(3);

        // Clearing the board saves level LV with the two cubes on the map and 4 as its first moves
        // entry, then curLevel moves on to LV + 1.
        assertEquals(LV + 1, GameApp.getData().profile.curLevel);
        assertArrayEquals(new int[][]{{2, 2, 0}, {0, 0, 0}}, file(LV + "").map);
        assertEquals(4, file(LV + "").moves[0]);
    }
}
