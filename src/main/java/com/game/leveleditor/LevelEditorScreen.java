/*
 * Runs an in-game editor for grid puzzle levels, with three static grids holding each cell's type
 * (tileMap), number (activeMap) and color index (colorMap), and IslandCube actors in tileGrid
 * drawing those grids inside the scaled tileGroup. show clears the HUD, buildUi creates every
 * tool, color, resize and file button, and loadLevel reads the current level's JSON into the grids
 * and ends in rebuildGrid. Touches and drags on tileGroup paint through paintTile or paintColor.
 * Mode flags decide what a click on a tile or a number key does. Resizing, loading and leaving
 * test mode rebuild every actor from the grids, and saveLevel writes the grids, merges, groups and
 * moves back out as JSON.
 */
package com.game.leveleditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.core.model.dto.ColorDto;
import com.core.util.ActorTarget;
import com.core.util.BaseScreen;
import com.core.util.ScreenUtils;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.game.GameApp;
import com.game.editor.IslandCube;
import com.game.editor.NumberPad;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LevelEditorScreen extends BaseScreen {
    /**
     * Tile type per cell, indexed [row][col]; rebuildGrid draws row 0 at the top. Resizing,
     * loading and resetMap replace this array, so other code must not keep an old reference. The
     * delete tool stores -1 here, which saveLevel writes as 0.
     */
    public static int[][] tileMap = new int[10][10];
    /**
     * rows and cols start from the initial 10 x 10 grid and are kept in step by the resize buttons
     * and loadLevel. Most loops bound themselves with these rather than the array lengths, so both
     * must match the current arrays.
     */
    static int rows = tileMap.length;
    static int cols = tileMap[0].length;
    /**
     * HUD group taken from GameApp.getHud() in show; every button and tileGroup are added to it,
     * and selectTool and selectColor find buttons in it by group key.
     */
    HudGroup stage;

    /**
     * Type that paintTile writes into tileMap: 1 to 7 from the tool buttons, -1 from the delete
     * button, and 0 after the merge or ball-dot tool is chosen.
     */
    public int selectedType = 0;
    /**
     * Actors for the cells, the same shape as tileMap; rebuildGrid allocates it anew from rows and
     * cols each time, so every click listener reads the current array.
     */
    public IslandCube[][] tileGrid;
    /**
     * Container for the tile actors. The coordinates its DragListener passes to paintTile and
     * paintColor are local to this group, the same space the tiles are positioned in.
     */
    Group tileGroup;

    /**
     * Centre point for tileGroup, computed in show from the stage size and reapplied on every
     * rebuild.
     */
    float groupX;
    float groupY;
    public static PressButton loadButton;
    public static PressButton testButton;
    public static PressButton newMapButton;
    public static PressButton rowLabel;
    public static PressButton colLabel;
    public static PressButton addRowButton;
    public static PressButton removeRowButton;
    public static PressButton addColButton;
    public static PressButton removeColButton;

    public static PressButton levelBadge;
    public static PressButton movesLabel;
    /**
     * Set by the Test button. While on, the first painting branch in the drag listener is blocked.
     */
    boolean testMode = false;

    boolean mergeMode = false;
    boolean groupMode = false;

    boolean numberMode = false;
    /**
     * Either "easy" or "hard"; "hard" adds "_pro" to the level file name in both loadLevel and
     * saveLevel.
     */
    String difficulty = "easy";
    Label mergeLabel;
    Label groupLabel;
    /**
     * Holds the "[row,col]" keys clicked during the current merge session. On leaving merge mode
     * its List.toString text, such as "[[1,2], [1,3]]", becomes one entry of merges.
     */
    List<String> mergeSelection;
    List<String> merges;

    /**
     * Same scheme as mergeSelection and merges, for the ball-dot tool: clicked "[row,col]" keys
     * collect here and are added to groups as one string when group mode is turned off.
     */
    List<String> groupSelection;
    List<String> groups;
    boolean tileMode = false;
    boolean colorMode = false;
    /**
     * Color index used for new tiles in rebuildGrid and by both paint methods; it starts at 6, the
     * same value defaultArrowColors gives uncolored arrow tiles.
     */
    int selectedColor = 6;
    /**
     * The text of the tile picked in number mode. While it is empty, rotateSelected returns at
     * once, so number keys do nothing until a tile has been picked.
     */
    String selectedTileName ="";
    public static PressButton easyButton;
    public static PressButton hardButton;
    /**
     * Number per cell that each tile shows through appendDigit. saveLevel writes it as "active",
     * with any value of 0 or less written as -2.
     */
    public static int[][] activeMap = new int[10][10];
    /**
     * Copies made when test mode is entered and restored from when it is left; savedActiveMap and
     * savedColorMap hold the arrays themselves, not copies.
     */
    public static int[][] savedTileMap = new int[10][10];
    static int[][] savedActiveMap;
    static int[][] savedColorMap;
    /**
     * Color index per cell, set from the ten color buttons (1 to 10) and written as "colors" by
     * saveLevel.
     */
    public static int[][] colorMap = new int[10][10];
    /**
     * Level number used in the saved file name and the "lv" field. loadLevel and saveLevel copy it
     * from the profile's curLevel.
     */
    public static int level = 1;
    /**
     * Move count, saved as a one-element array "moves":[n] so that loadLevel can read it back with
     * getInt(0).
     */
    static int moves = 0;

    public static PressButton saveButton;

    /**
     * Hit-tests the point against the bottom-left-anchored bounds of every tile and paints each
     * match. Edges are inclusive, and neighbouring tiles share an edge. With width w, x = w falls
     * on both column 0 (0 to w) and column 1 (w to 2w), so a touch exactly on a border paints both
     * cells.
     */
    private void paintTile(float localX, float localY) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                IslandCube tile = tileGrid[row][col];
                if (tile != null && tile.getX(Align.bottomLeft) <= localX &&
                        localX <= tile.getX(Align.bottomLeft) + tile.getWidth() &&
                        tile.getY(Align.bottomLeft) <= localY && localY <= tile.getY(Align.bottomLeft) + tile.getHeight()) {
                    // The grids are written first and setKind is then fed from them, so the actor
                    // and the grids agree without a rebuild.
                    tileMap[row][col] = selectedType;
                    colorMap[row][col] = selectedColor;
                    tile.setKind(tileMap[row][col], colorMap[row][col]);
                }
            }
        }
    }

    /**
     * Same hit test as paintTile, but only the color changes; the cell's type in tileMap stays as
     * it was.
     */
    private void paintColor(float localX, float localY) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                IslandCube tile = tileGrid[row][col];
                if (tile != null && tile.getX(Align.bottomLeft) <= localX &&
                        localX <= tile.getX(Align.bottomLeft) + tile.getWidth() &&
                        tile.getY(Align.bottomLeft) <= localY && localY <= tile.getY(Align.bottomLeft) + tile.getHeight()) {
                    tile.updateColor(selectedColor);
                    colorMap[row][col] = selectedColor;
                }
            }
        }
    }

    /**
     * Clears the debug highlight on every tool button, then highlights the chosen one. Types 1 to
     * 4 were built as PressButtons and the rest as Images, so getChild must ask for the matching
     * class. Choosing any tool sets tileMode and turns numberMode off.
     */
    private void selectTool(String name, int type) {
        tileMode = true;
        numberMode = false;
        stage.getChild("tile_number", Image.class).setDebug(false);
        stage.getChild("tile_ball_dot", Image.class).setDebug(false);
        stage.getChild("tile_0", Image.class).setDebug(false);
        // tile_1 to tile_4 are looked up as PressButton and tile_5 to tile_7 as Image, matching
        // how buildUi creates them; tile_7 is hidden but is still reset here.
        for (int i = 1; i <= 4; i++) {
            stage.getChild("tile_" + i, PressButton.class).setDebug(false);
        }
        for (int i = 5; i <= 7; i++) {
            stage.getChild("tile_" + i, Image.class).setDebug(false);
        }
        // Any non-zero type ends merge and group mode and hides their labels. The delete button
        // passes -1, which is not in 1 to 4, so its Image "tile_0" is highlighted.
        if (type != 0) {
            mergeMode = false;
            groupMode = false;
            mergeLabel.setVisible(mergeMode);
            groupLabel.setVisible(groupMode);
            if (type >= 1 && type <= 4) {
                stage.getChild(name, PressButton.class).setDebug(true);
            } else {
                stage.getChild(name, Image.class).setDebug(true);
            }
        }else {
            if(name.equals("tile_number") || name.equals("tile_ball_dot")){
                stage.getChild(name, Image.class).setDebug(true);

            }
        }

        selectedType = type;
    }

    /**
     * Reapplies each of the ten color buttons' base tint from ColorDto.getColors() at indices 1 to
     * 10, then highlights the chosen one. This needs that list to reach index 10. colorMode is
     * switched on here and nowhere switched off.
     */
    private void selectColor(int type) {
        colorMode = true;
        for (int i = 1; i <= 10; i++) {
            stage.getChild("tile_color" + i, PressButton.class).setDebug(false);
            stage.getChild("tile_color" + i, PressButton.class).getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(i).hexColor));
        }
        stage.getChild("tile_color" + type , PressButton.class).setDebug(true);
        stage.getChild("tile_color" + type , PressButton.class).getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(type).hexColor));
        selectedColor = type;
    }

    /**
     * Gives empty grids at the current rows and cols, then rebuilds. merges, groups, moves and the
     * row and column labels are left untouched. loadLevel also calls this when reading a file
     * fails.
     */
    private void resetMap() {
        tileMap = new int[rows][cols];
        activeMap = new int[rows][cols];
        colorMap = new int[rows][cols];
        tileGroup.setSize((cols - 1) * 150, (rows - 1) * 150);
        rebuildGrid();
    }

    /**
     * The picked tile's text is the key rotateSelected matches, so every tile whose text equals it
     * receives the next digit.
     */
    private void pickTile(IslandCube tile) {
        selectedTileName = tile.text;
        tile.select();
    }

    /**
     * Called from keyDown with 0 to 9, or -1 for Z in number mode. After appendDigit the tile's
     * getNumber is copied back into activeMap, so the saved "active" value is whatever the tile
     * ends up holding, not the raw key.
     */
    private void rotateSelected(int digit) {
        if (Objects.equals(selectedTileName, "")) return;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                if (tileGrid[row][col] != null) {
                    if (Objects.equals(tileGrid[row][col].text, selectedTileName)) {
                        tileGrid[row][col].appendDigit(digit);
                        activeMap[row][col] = tileGrid[row][col].getNumber();
                    }
                }
            }
        }
    }

    /**
     * Reuses the NumberPad named "keyboardUI" on the HUD if one exists. It is shown with mode 0
     * here and mode 1 in openMovesPad.
     */
    private void openTestLevel() {
        // Reuses the HUD's pad named "keyboardUI" or creates a new one, then places it 200 units
        // left of the HUD centre before showing it.
        NumberPad box =  GameApp.getHud().getChild("keyboardUI", NumberPad.class);
        if (box==null) {
            box = new NumberPad();
        }
        GameApp.getHud().addPositioned(box, -200, 0, Align.center);
        box.show();
        box.handleAction(null, "show",0,null);
    }
    /**
     * Same pad setup as openTestLevel, but with mode 1; the moves button opens it.
     */
    private void openMovesPad() {
        NumberPad box =  GameApp.getHud().getChild("keyboardUI", NumberPad.class);
        if (box==null) {
            box = new NumberPad();
        }
        GameApp.getHud().addPositioned(box, -200, 0, Align.center);
        box.show();
        box.handleAction(null, "show",1,null);
    }
    /**
     * Static so it can be called without a reference to the screen. It needs movesLabel, so
     * buildUi must already have run.
     */
    public static void setMoves(int moveCount) {
        moves = moveCount;
        movesLabel.setText("Move: "+moveCount);
    }

    /**
     * Turns each "[row,col]" key back into indices by splitting on the comma and stripping
     * brackets and spaces; for example "[3,4]" gives "[3" and "4]", which become 3 and 4. It hides
     * those tiles' arrows and empties the selection, leaving already finished entries in groups
     * alone.
     */
    private void clearGroupSelection() {
        for (int i = 0; i < groupSelection.size(); i++) {
            String key = groupSelection.get(i);
            String[] posArr = key.split(",");
            int row = Integer.parseInt(posArr[0].replace("[", "").replace(" ", ""));
            int col = Integer.parseInt(posArr[1].replace("]", "").replace(" ", ""));
            tileGrid[row][col].setArrowVisible(false);
        }
        groupSelection.clear();
        groupLabel.setText("groupCircular: " + groupSelection.toString());
    }

    /**
     * Creates one tile per cell from the grids. Size changes, loads and leaving test mode must end
     * here, because tileGrid is sized from rows and cols only in this method.
     */
    public void rebuildGrid() {
        // Group.clear() drops the old children and also the group's listeners, so the DragListener
        // added below does not pile up across rebuilds.
        if (tileGroup != null) tileGroup.clear();

        tileGrid = new IslandCube[rows][cols];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int tileType = tileMap[row][col];
                // The actor is named "r<row>c<col>", for example "r2c5", and starts with
                // selectedColor; setKind below then applies the stored color from colorMap.
                final IslandCube tile = IslandCube.obtain("r" + row + "c" + col,tileType, row, col, selectedColor);
                tileGrid[row][col] = tile;
                // x grows with the column, and y is flipped so row 0 sits on top. With rows = 3,
                // row 0 lands at y = 2h and row 2 at y = 0.
                tile.setPosition(tile.getWidth() * col ,  tile.getHeight() * (rows - row - 1));
                tile.setZIndex(20);
                tile.setKind(tileType, colorMap[row][col]);
                tile.appendDigit(activeMap[row][col]);
                tile.addListener(new ClickListener() {
                                     @Override
                                     public void clicked(InputEvent event, float x, float y) {
                                         // A tile click acts in at most one mode, checked in the
                                         // order merge, group, number. With no mode on, the click
                                         // only reaches the drag listener's painting.
                                         if (mergeMode) {
                                             // The key format "[row,col]" is what
                                             // clearGroupSelection parses back, and it ends up
                                             // verbatim inside the saved merges and groups.
                                             mergeSelection.add("[" + tile.row + "," + tile.col + "]");
                                             mergeLabel.setText("mergeTile: " + mergeSelection.toString());
                                         }else if (groupMode) {
                                             tile.setArrowVisible(true);
                                             groupSelection.add("[" + tile.row + "," + tile.col + "]");
                                             groupLabel.setText("groupCircular: " + groupSelection.toString());
                                         }else if (numberMode){
                                             pickTile(tile);
                                         }
                                         super.clicked(event, x, y);
                                     }
                                 }
                );
                tile.setDebugVisible(true);
                tileGroup.addActor(tile);
            }
        }
        tileGroup.setOrigin(Align.center);
        // The group is shrunk to 0.15 about its centre; its size is set from the grid size, so a
        // 10 x 10 grid gives 1350 x 1350 before scaling.
        tileGroup.setScale(0.15f);
        tileGroup.setSize((cols - 1) * 150, (rows - 1) * 150);
        tileGroup.setPosition(groupX, groupY, Align.center);
        // Adding the group again moves it to the end of the stage's children.
        stage.addActor(tileGroup);

        // The first branch paints types before any color has been picked. Once a color is picked,
        // the second branch handles all painting.
        tileGroup.addListener(new DragListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!testMode && !mergeMode && !groupMode && !numberMode && !colorMode && tileMode) {
                    paintTile(x, y);
                }
                // Nothing in this class sets colorMode back to false, so after the first color
                // pick all painting goes through this branch; clicks that pick tiles in merge,
                // group or number mode paint nothing. With tileMode the cell gets both type and
                // color; otherwise only its color changes. testMode does not block this branch.
                if (colorMode && !mergeMode && !groupMode && !numberMode) {
                    if(tileMode){
                        paintTile(x, y);
                    }else {
                        paintColor(x, y);
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Dragging repeats the touchDown rules, so painting carries on across every cell
                // the pointer passes over.
                if (!testMode && !mergeMode && !groupMode && !numberMode && !colorMode && tileMode) {
                    paintTile(x, y);
                }
                if (colorMode && !mergeMode && !groupMode && !numberMode) {
                    if(tileMode){
                        paintTile(x, y);
                    }else {
                        paintColor(x, y);
                    }
                }
                super.touchDragged(event, x, y, pointer);
            }
        });

    }

    /**
     * Builds every HUD control into stage. The listeners refer to mergeLabel and groupLabel, which
     * are created further down, and to the lists made in loadLevel. They work only because clicks
     * happen after buildUi and loadLevel have both run.
     */
    public void buildUi() {
        //Map
        newMapButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("New map", "font_blank", 0, 10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(0, 0, Align.topLeft)
                .setParent(stage)
                .build();

        // Clears the grids at the current size; merges, groups and moves stay as they are.
        newMapButton.addListener(new ClickListener() {
                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    resetMap();
                                    super.clicked(event, x, y);
                                }
                            }
        );

        loadButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("Load: Lv." + level, "font_blank", 0, 10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(40, 0, Align.topLeft)
                .setParent(stage)
                .build();

        // Opens the number pad in mode 0.
        loadButton.addListener(new ClickListener() {
                                 @Override
                                 public void clicked(InputEvent event, float x, float y) {
                                     openTestLevel();
                                     super.clicked(event, x, y);
                                 }
                             }
        );
        // The "Normal" button chooses difficulty "easy" and reloads at once, so unsaved edits to
        // the grid are replaced by the easy file.
        easyButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("Normal", "font_blank", 0, 10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.2f, 0.2f)
                .setSize(120, 80)
                .setPositionAndLayer(80, -10, Align.topLeft)
                .setParent(stage)
                .build();
        easyButton.addListener(new ClickListener() {
                                 @Override
                                 public void clicked(InputEvent event, float x, float y) {
                                     difficulty = "easy";
                                     easyButton.setDebug(true);
                                     hardButton.setDebug(false);
                                     loadLevel();
                                     super.clicked(event, x, y);
                                 }
                             }
        );
        hardButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("Island", "font_blank", 0, 10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.2f, 0.2f)
                .setSize(120, 80)
                .setPositionAndLayer(80, 10, Align.topLeft)
                .setParent(stage)
                .build();

        // The "Island" button chooses "hard", so the reload reads the "_pro" file of the same
        // level.
        hardButton.addListener(new ClickListener() {
                                 @Override
                                 public void clicked(InputEvent event, float x, float y) {
                                     difficulty = "hard";
                                     easyButton.setDebug(false);
                                     hardButton.setDebug(true);
                                     loadLevel();
                                     super.clicked(event, x, y);
                                 }
                             }
        );

        saveButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("Save", "font_blank", 0, 10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(0, 0, Align.topRight)
                .setParent(stage)
                .build();

        // Passing true makes saveLevel advance to the next difficulty or level and reload after
        // writing.
        saveButton.addListener(new ClickListener() {
                                 @Override
                                 public void clicked(InputEvent event, float x, float y) {
                                     saveLevel(true);

                                     super.clicked(event, x, y);
                                 }
                             }
        );

        testButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("Test", "font_blank", 0, 10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(40, 0, Align.topRight)
                .setParent(stage)
                .build();

        testButton.addListener(new ClickListener() {
                                   @Override
                                   public void clicked(InputEvent event, float x, float y) {
                                       // Entering test mode copies tileMap into savedTileMap and
                                       // sets the rotation digits and colors aside, leaving tileMap
                                       // as is. Leaving restores all three (cells of a row or
                                       // column added meanwhile stay empty), gives arrows left
                                       // uncoloured the default colour and rebuilds the grid. The
                                       // button stays dimmed to alpha 0.2 while test mode is on.
                                       boolean testOn = !testMode;
                                       testButton.setDebug(testOn);
                                       // setColor here dims the button to alpha 0.2 on both
                                       // entering and leaving; the leaving branch then puts alpha
                                       // back to 1.
                                       testButton.setColor(1,1,1,0.2f);
                                       testMode = testOn;
                                       if (testMode) {
                                           // In test mode every non-empty cell starts with active
                                           // -2 and every empty cell with 0, and colors are
                                           // zeroed; arrows then take the default colour, so the
                                           // grid can still be rebuilt.
                                           savedActiveMap = activeMap;
                                           savedColorMap = colorMap;
                                           // The fresh activeMap and colorMap arrays are not
                                           // pushed to the tiles here, because the grid is not
                                           // rebuilt on entry.
                                           activeMap = new int[rows][cols];
                                           colorMap = new int[rows][cols];
                                           savedTileMap = new int[rows][cols];
                                           for (int row = 0; row < rows; row++) {
                                               for (int col = 0; col < cols; col++) {
                                                   savedTileMap[row][col] = tileMap[row][col];
                                                   // Prints the grid to the console one row per line,
                                                   // cells separated by " | ", with a dashed line after
                                                   // the last row.
                                                   if (col == cols - 1) {
                                                       System.out.println(tileMap[row][col]);
                                                   } else {
                                                       System.out.print(tileMap[row][col] + " | ");
                                                   }
                                                   if (tileGrid[row][col] != null) {
                                                       // Empty tiles (kind 0) are put below the others by
                                                       // z-index, and the debug outline is hidden for the
                                                       // test view.
                                                       if (tileGrid[row][col].kind == 0) {
                                                           tileGrid[row][col].setZIndex(10);
                                                       } else {
                                                           tileGrid[row][col].setZIndex(20);
                                                       }
                                                       tileGrid[row][col].setDebugVisible(false);
                                                   }
                                                   if (tileMap[row][col] != 0) {
                                                       activeMap[row][col] = -2;
                                                   } else {
                                                       activeMap[row][col] = 0;
                                                   }
                                               }
                                               if (row == rows - 1) {
                                                   System.out.println(" ---------------------- ");
                                               }

                                           }
                                           // Prints each merge entry to the console, one per line.
                                           for (int i = 0; i < merges.size(); i++) {
                                               String key = merges.get(i);
                                               System.out.println(key);
                                           }
                                           defaultArrowColors();

                                       } else {
                                           testButton.getColor().a =1;
                                           // The loops run to the current rows and cols. If rows
                                           // shrank from 10 to 9 during the test, saved row 9 is
                                           // dropped rather than restored.
                                           tileMap = new int[rows][cols];
                                           for (int row = 0; row < rows; row++) {
                                               for (int col = 0; col < cols; col++) {
                                                   if (row < savedTileMap.length && col < savedTileMap[0].length) {
                                                       tileMap[row][col] = savedTileMap[row][col];
                                                       activeMap[row][col] = savedActiveMap[row][col];
                                                       colorMap[row][col] = savedColorMap[row][col];
                                                   }
                                                   if (col == cols - 1) {
                                                       System.out.println(tileMap[row][col]);
                                                   } else {
                                                       System.out.print(tileMap[row][col] + " | ");
                                                   }
                                               }
                                               if (row == rows - 1) {
                                                   System.out.println(" ---------------------- ");
                                               }
                                           }
                                           defaultArrowColors();
                                           tileGroup.setSize((cols - 1) * 150, (rows - 1) * 150);
                                           rebuildGrid();
                                       }
                                       super.clicked(event, x, y);
                                   }
                               }
        );
        //Config
        LabelBuilder.create()
                .setText("Config")
                .setFontName("font_blank")
                .setFontScale(0.5f)
                .setFontColor(String.valueOf(Color.WHITE))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(50, 50, Align.topLeft)
                .setParent(stage)
                .build();
        //Row
        rowLabel = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("Row: " + rows, "font_blank", 0, 10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(0, 80, Align.topLeft)
                .setParent(stage)
                .build();

        // The new row is appended at the end of each array. Since row 0 is drawn on top, the empty
        // row appears at the bottom. Each old row copies tileMap[0].length entries, which is still
        // the old column count.
        addRowButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setTopImageScaled("cube_1_clr2_arr1", 0, 5, Align.center, 0.5f, 0.5f)
                .setSize(120, 80)
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(40, 70, Align.topLeft)
                .setParent(stage)
                .build();
        addRowButton.addListener(new ClickListener() {
                                     @Override
                                     public void clicked(InputEvent event, float x, float y) {
                                         // rows is raised before the arrays are allocated, so for
                                         // example 10 becomes 11 and row index 10 is left all
                                         // zero.
                                         int[][] newMap = new int[++rows][cols];
                                         int[][] newRotateMap = new int[rows][cols];
                                         int[][] newColorMap = new int[rows][cols];
                                         for (int i = 0; i < tileMap.length; i++) {
                                             System.arraycopy(tileMap[i], 0, newMap[i], 0, tileMap[0].length);
                                             System.arraycopy(activeMap[i], 0, newRotateMap[i], 0, tileMap[0].length);
                                             System.arraycopy(colorMap[i], 0, newColorMap[i], 0, tileMap[0].length);
                                         }
                                         tileMap = newMap;
                                         activeMap = newRotateMap;
                                         colorMap = newColorMap;
                                         rowLabel.setText("Row: " + rows);

                                         // The group size is reset before rebuildGrid. rebuildGrid
                                         // sets the same size again, and tileGroup must already
                                         // exist.
                                         tileGroup.setSize((cols - 1) * 150, (rows - 1) * 150);
                                         rebuildGrid();
                                         super.clicked(event, x, y);
                                     }
                                 }
        );
        removeRowButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setTopImageScaled("cube_1_clr2_arr4", 0, 7, Align.center, 0.5f, 0.5f)
                .setSize(120, 80)
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(40, 90, Align.topLeft)
                .setParent(stage)
                .build();

        removeRowButton.addListener(new ClickListener() {
                                     @Override
                                     public void clicked(InputEvent event, float x, float y) {
                                         // rows is decremented first, so only rows 0 to rows - 1
                                         // are copied and the last (bottom) row is dropped. One
                                         // row always stays.
                                         if (rows <= 1) return;
                                         int[][] newMap = new int[--rows][cols];
                                         int[][] newRotateMap = new int[rows][cols];
                                         int[][] newColorMap = new int[rows][cols];
                                         for (int i=0;i<rows;i++){
                                             if(cols>=0)System.arraycopy(tileMap[i], 0, newMap[i], 0, cols);
                                             if(cols>=0)System.arraycopy(activeMap[i], 0, newRotateMap[i], 0, cols);
                                             if(cols>=0)System.arraycopy(colorMap[i], 0, newColorMap[i], 0, cols);
                                         }
                                         tileMap = newMap;
                                         activeMap = newRotateMap;
                                         colorMap = newColorMap;
                                         rowLabel.setText("Row: " + rows);

                                         tileGroup.setSize((cols - 1) * 150, (rows - 1) * 150);
                                         rebuildGrid();
                                         super.clicked(event, x, y);
                                     }
                                 }
        );

        //Col
        colLabel = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("Col: " + cols, "font_blank", 0, 10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(0, 120, Align.topLeft)
                .setParent(stage)
                .build();

        addColButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setTopImageScaled("cube_1_clr2_arr1", 0, 7, Align.center, 0.5f, 0.5f)
                .setSize(120, 80)
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(40, 110, Align.topLeft)
                .setParent(stage)
                .build();
        // cols is raised before allocation. With 10 columns growing to 11, each row copies its 10
        // old entries and index 10, the right-most column, starts empty in all three grids.
        addColButton.addListener(new ClickListener() {
                                     @Override
                                     public void clicked(InputEvent event, float x, float y) {
                                         int[][] newMap = new int[rows][++cols];
                                         int[][] newRotateMap = new int[rows][cols];
                                         int[][] newColorMap = new int[rows][cols];
                                         for (int i = 0; i < tileMap.length; i++) {
                                             System.arraycopy(tileMap[i], 0, newMap[i], 0, tileMap[0].length);
                                             System.arraycopy(activeMap[i], 0, newRotateMap[i], 0, tileMap[0].length);
                                             System.arraycopy(colorMap[i], 0, newColorMap[i], 0, tileMap[0].length);
                                         }
                                         tileMap = newMap;
                                         activeMap = newRotateMap;
                                         colorMap = newColorMap;
                                         colLabel.setText("Col: " + cols);
                                         tileGroup.setSize((cols - 1) * 150, (rows - 1) * 150);
                                         rebuildGrid();
                                         super.clicked(event, x, y);
                                     }
                                 }
        );

        removeColButton = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setTopImageScaled("cube_1_clr2_arr4", 0, 5, Align.center, 0.5f, 0.5f)
                .setSize(120, 80)
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(40, 130, Align.topLeft)
                .setParent(stage)
                .build();

        removeColButton.addListener(new ClickListener() {
                                     @Override
                                     public void clicked(InputEvent event, float x, float y) {
                                         // cols is decremented first, so the last (right-most)
                                         // column is dropped. One column always stays.
                                         if (cols <= 1) return;
                                         int[][] newMap = new int[rows][--cols];
                                         int[][] newRotateMap = new int[rows][cols];
                                         int[][] newColorMap = new int[rows][cols];
                                         for (int i=0;i<rows;i++){
                                             if(cols>=0)System.arraycopy(tileMap[i], 0, newMap[i], 0, cols);
                                             if(cols>=0)System.arraycopy(activeMap[i], 0, newRotateMap[i], 0, cols);
                                             if(cols>=0)System.arraycopy(colorMap[i], 0, newColorMap[i], 0, cols);
                                         }
                                         tileMap = newMap;
                                         activeMap = newRotateMap;
                                         colorMap = newColorMap;
                                         colLabel.setText("Col: " + cols);

                                         tileGroup.setSize((cols - 1) * 150, (rows - 1) * 150);
                                         rebuildGrid();
                                         super.clicked(event, x, y);
                                     }
                                 }
        );
        //Moves
        movesLabel = ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 40, 40, 40, 48)
                .setLabel("Moves: 20", "font_blank", 0,10, Align.center)
                .setLabelScale(0.5f)
                .setTint(String.valueOf(Color.BLACK))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(0, 170, Align.topLeft)
                .setParent(stage)
                .build();

        // Opens the number pad in mode 1.
        movesLabel.addListener(new ClickListener() {
                                   @Override
                                   public void clicked(InputEvent event, float x, float y) {
                                       openMovesPad();
                                       super.clicked(event, x, y);
                                   }
                               }
        );
        //Items
        LabelBuilder.create()
                .setText("Items")
                .setFontName("font_blank")
                .setFontScale(0.5f)
                .setFontColor(String.valueOf(Color.WHITE))
                .setScale(0.3f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(50, 50, Align.topRight)
                .setParent(stage)
                .build();
        // Decorative panel behind the tool buttons. Animation is turned off and it is drawn at
        // half opacity.
        levelBadge = ButtonBuilder.create()
                .setNinePatch("level_editor", 40, 40, 40, 48)
                .setSize(300, 700)
                .setScale(0.5f, 0.5f)
                .setPositionAndLayer(-70, -90, Align.topRight)
                .setParent(stage)
                .build();
        levelBadge.setAnimated(false);
        levelBadge.getColor().a =0.5f;

        // The four arrow tools are PressButtons keyed "tile_1" to "tile_4"; selectTool finds them
        // by these keys, so a key and its class must match the lookups there.
        PressButton tileButton1 = ButtonBuilder.create()
                .setImage("cube_1_clr1")
                .setTopImage("cube_1_clr1_arr1", 0, 0, Align.center)
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(30, 80, Align.topRight)
                .setGroupKey("tile_1")
                .setParent(stage)
                .build();
        tileButton1.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        System.out.println("tile_left");
                                        selectTool("tile_1", 1);
                                        super.clicked(event, x, y);
                                    }
                                }
        );

        PressButton tileButton2 = ButtonBuilder.create()
                .setImage("cube_1_clr1")
                .setTopImage("cube_1_clr1_arr2", 0, 0, Align.center)
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(-40, 80, Align.topRight)
                .setGroupKey("tile_2")
                .setParent(stage)
                .build();
        tileButton2.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        System.out.println("tile_right");
                                        selectTool("tile_2", 2);
                                        super.clicked(event, x, y);
                                    }
                                }
        );

        PressButton tileButton3 = ButtonBuilder.create()
                .setImage("cube_1_clr1")
                .setTopImage("cube_1_clr1_arr3", 0, 0, Align.center)
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(-5, 50, Align.topRight)
                .setGroupKey("tile_3")
                .setParent(stage)
                .build();
        tileButton3.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        System.out.println("tile_up");
                                        selectTool("tile_3", 3);
                                        super.clicked(event, x, y);
                                    }
                                }
        );

        PressButton tileButton4 = ButtonBuilder.create()
                .setImage("cube_1_clr1")
                .setTopImage("cube_1_clr1_arr4", 0, 0, Align.center)
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(-5, 110, Align.topRight)
                .setGroupKey("tile_4")
                .setParent(stage)
                .build();
        tileButton4.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        System.out.println("tile_down");
                                        selectTool("tile_4", 4);
                                        super.clicked(event, x, y);
                                    }
                                }
        );
        // Tools 5 to 7 are plain Images keyed "tile_5" to "tile_7"; tool 7 starts hidden but can
        // still be reached through selectTool's reset loop.
        Image tileButton5 = ImageBuilder.create()
                .setRegionName("blade")
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(-5, 160, Align.topRight)
                .setGroupKey("tile_5")
                .setParent(stage)
                .build();
        tileButton5.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        System.out.println("tile_incisor");
                                        selectTool("tile_5", 5);
                                        super.clicked(event, x, y);
                                    }
                                }
        );

        Image tileButton6 = ImageBuilder.create()
                .setRegionName("rotate_1")
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(-40, 220, Align.topRight)
                .setGroupKey("tile_6")
                .setParent(stage)
                .build();
        tileButton6.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        System.out.println("tile_ball_right");
                                        selectTool("tile_6", 6);
                                        super.clicked(event, x, y);
                                    }
                                }
        );
        Image tileButton7 = ImageBuilder.create()
                .setRegionName("rotate_1")
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(30, 220, Align.topRight)
                .setGroupKey("tile_7")
                .setVisible(false)
                .setParent(stage)
                .build();
        tileButton7.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        System.out.println("tile_ball_left");
                                        selectTool("tile_7", 7);
                                        super.clicked(event, x, y);
                                    }
                                }
        );
        // The delete tool passes -1, so paintTile stores -1. saveLevel clamps it to 0, and in test
        // mode such a cell counts as non-empty and gets active -2.
        Image tileButton0 = ImageBuilder.create()
                .setRegionName("ic_delete")
                .setScale(0.5f, 0.5f)
                .setSize(120, 80)
                .setPositionAndLayer(53, 330, Align.topRight)
                .setGroupKey("tile_0")
                .setParent(stage)
                .build();
        tileButton0.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        System.out.println("tile_delete");
                                        selectTool("tile_0", -1);
                                        super.clicked(event, x, y);
                                    }
                                }
        );
        // Merge tool. selectTool runs first with type 0, which sets selectedType to 0 and tileMode
        // on without touching the mode flags; then merge mode is toggled.
        Image tileButtonMerge = ImageBuilder.create()
                .setRegionName("frame_select")
                .setScale(0.12f, 0.12f)
                .setSize(120, 80)
                .setPositionAndLayer(-14, 10, Align.topRight)
                .setGroupKey("tile_merge")
                .setVisible(true)
                .setParent(stage)
                .build();
        tileButtonMerge.addListener(new ClickListener() {
                                        @Override
                                        public void clicked(InputEvent event, float x, float y) {
                                            selectTool("tile_merge", 0);
                                            mergeMode = !mergeMode;
                                            mergeLabel.setVisible(mergeMode);
                                            // When the mode is toggled, the label shows the
                                            // finished merges; while tiles are being clicked it
                                            // shows the current selection instead.
                                            mergeLabel.setText("mergeTile: " + merges.toString());
                                            if (mergeMode) {
                                                groupMode = false;
                                            } else {
                                                // Leaving merge mode stores the selection as one
                                                // string entry only if it is non-empty, then clears
                                                // it for the next session.
                                                if (mergeSelection.size() > 0) {
                                                    merges.add(mergeSelection.toString());
                                                }
                                                mergeSelection.clear();
                                            }
                                            System.out.println("" + merges);
                                            groupLabel.setVisible(groupMode);
                                            super.clicked(event, x, y);
                                        }
                                    }
        );

        // Number tool. It only toggles numberMode and its own highlight; other flags stay, but the
        // painting branches are blocked while numberMode is on.
        Image tileButtonNumber = ImageBuilder.create()
                .setRegionName("cube_number")
                .setScale(0.15f, 0.15f)
                .setSize(120, 80)
                .setPositionAndLayer(-5, 80, Align.topRight)
                .setGroupKey("tile_number")
                .setVisible(true)
                .setParent(stage)
                .build();
        tileButtonNumber.addListener(new ClickListener() {
                                      @Override
                                      public void clicked(InputEvent event, float x, float y) {
                                          boolean numberOn = !numberMode;
                                          tileButtonNumber.setDebug(numberOn);
                                          numberMode = numberOn;
                                          super.clicked(event, x, y);
                                      }
                                  }
        );
        // Ball-dot tool, which runs group selection the same way the merge tool runs merges.
        // Arrows shown on clicked tiles stay visible when group mode is turned off; only Z
        // (clearGroupSelection) hides them.
        Image tileButtonDot = ImageBuilder.create()
                .setRegionName("rotate_stick")
                .setScale(0.2f, 0.3f)
                .setSize(120, 80)
                .setPositionAndLayer(-7, 215, Align.topRight)
                .setGroupKey("tile_ball_dot")
                .setParent(stage)
                .build();
        tileButtonDot.addListener(new ClickListener() {
                                      @Override
                                      public void clicked(InputEvent event, float x, float y) {
                                          System.out.println("tile_ball_dot");
                                          selectTool("tile_ball_dot", 0);
                                          groupMode = !groupMode;
                                          groupLabel.setVisible(groupMode);
                                          groupLabel.setText("groupCircular: " + groups.toString());
                                          if (groupMode) {
                                              mergeMode = false;
                                          } else {
                                              if (groupSelection.size() > 0) {
                                                  groups.add(groupSelection.toString());
                                              }
                                              groupSelection.clear();
                                          }
                                          mergeLabel.setVisible(mergeMode);
                                          super.clicked(event, x, y);
                                      }
                                  }
        );
        // Both labels start hidden; the merge and ball-dot listeners toggle them and set their
        // text.
        mergeLabel = LabelBuilder.create()
                .setText("mergeTile: ")
                .setFontName("font_blank")
                .setFontScale(0.25f)
                .setFontColor(String.valueOf(Color.WHITE))
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(160, 12, Align.topLeft)
                .setParent(stage)
                .setVisible(false)
                .build();
        groupLabel = LabelBuilder.create()
                .setText("groupCircular: ")
                .setFontName("font_blank")
                .setFontScale(0.25f)
                .setFontColor(String.valueOf(Color.WHITE))
                .setScale(0.2f, 0.2f)
                .setPositionAndLayer(160, 24, Align.topLeft)
                .setParent(stage)
                .setVisible(false)
                .build();

        //color
        PressButton tileButtonColor1 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 50, Align.topRight)
                .setGroupKey("tile_color1")
                .setParent(stage)
                .build();
        // Each color button is tinted with the ColorDto entry at its own index, 1 here;
        // selectColor applies the same tints again on every pick.
        tileButtonColor1.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(1).hexColor));
        tileButtonColor1.addListener(new ClickListener() {
                                    @Override
                                    public void clicked(InputEvent event, float x, float y) {
                                        selectColor(1);
                                        super.clicked(event, x, y);
                                    }
                                }
        );

        //color
        PressButton tileButtonColor2 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 80, Align.topRight)
                .setGroupKey("tile_color2")
                .setParent(stage)
                .build();
        tileButtonColor2.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(2).hexColor));
        tileButtonColor2.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(2);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

        //color
        PressButton tileButtonColor3 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 110, Align.topRight)
                .setGroupKey("tile_color3")
                .setParent(stage)
                .build();
        tileButtonColor3.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(3).hexColor));
        tileButtonColor3.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(3);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

        //color
        PressButton tileButtonColor4 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 140, Align.topRight)
                .setGroupKey("tile_color4")
                .setParent(stage)
                .build();
        tileButtonColor4.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(4).hexColor));
        tileButtonColor4.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(4);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

        //color
        PressButton tileButtonColor5 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 170, Align.topRight)
                .setGroupKey("tile_color5")
                .setParent(stage)
                .build();
        tileButtonColor5.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(5).hexColor));
        tileButtonColor5.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(5);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

        //color
        PressButton tileButtonColor6 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 200, Align.topRight)
                .setGroupKey("tile_color6")
                .setParent(stage)
                .build();
        tileButtonColor6.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(6).hexColor));
        tileButtonColor6.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(6);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );
        //color
        PressButton tileButtonColor7 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 230, Align.topRight)
                .setGroupKey("tile_color7")
                .setParent(stage)
                .build();
        tileButtonColor7.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(7).hexColor));
        tileButtonColor7.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(7);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

        //color
        PressButton tileButtonColor8 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 260, Align.topRight)
                .setGroupKey("tile_color8")
                .setParent(stage)
                .build();
        tileButtonColor8.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(8).hexColor));
        tileButtonColor8.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(8);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

        //color
        PressButton tileButtonColor9 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 290, Align.topRight)
                .setGroupKey("tile_color9")
                .setParent(stage)
                .build();
        tileButtonColor9.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(9).hexColor));
        tileButtonColor9.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(9);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

        //color
        PressButton tileButtonColor10 = ButtonBuilder.create()
                .setImage("cube_island")
                .setScale(0.15f, 0.15f)
                .setPositionAndLayer(60, 20, Align.topRight)
                .setGroupKey("tile_color10")
                .setParent(stage)
                .build();
        // Color 10 sits at offset 20, above color 1 at 50, though its index is the highest.
        tileButtonColor10.getBaseImage().setColor(Color.valueOf(ColorDto.getColors().get(10).hexColor));
        tileButtonColor10.addListener(new ClickListener() {
                                         @Override
                                         public void clicked(InputEvent event, float x, float y) {
                                             selectColor(10);
                                             super.clicked(event, x, y);
                                         }
                                     }
        );

    }


    public void loadLevel() {
        // These lists are created only here, and the click listeners in rebuildGrid and buildUi
        // use them. loadLevel must therefore run before any tile or tool button is clicked; show
        // calls it right after buildUi.
        merges = new ArrayList<>();
        mergeSelection = new ArrayList<>();
        groups = new ArrayList<>();
        groupSelection = new ArrayList<>();
        // level and the file name both come from the profile's curLevel, so saveLevel and
        // loadLevel refer to the same level number.
        level = GameApp.getData().profile.curLevel;
        loadButton.setText("Load: Lv." + level);
        if (Objects.equals(difficulty, "easy")) {
            easyButton.setDebug(true);
            hardButton.setDebug(false);
        } else if (Objects.equals(difficulty, "hard")) {
            easyButton.setDebug(false);
            hardButton.setDebug(true);
        }
        try {
            JsonReader parser = new JsonReader();
            // Reads from internal files, for example "jsonLevels/3_pro.json" for level 3 on
            // "hard", while saveLevel writes to local files under the same relative name. Any
            // exception, including a missing file, goes to the catch below.
            JsonValue jsonLevel = parser.parse(Gdx.files.internal("jsonLevels/" + GameApp.getData().profile.curLevel + (Objects.equals(difficulty, "hard") ? "_pro" : "") + ".json"));
            // "moves" is an array whose first element is the count. If the key is absent, moves
            // and its label keep their previous values.
            if (jsonLevel.get("moves") != null) {
                moves = jsonLevel.get("moves").getInt(0);
                movesLabel.setText("Moves: " + moves);
            }
            // Each merge or group entry is kept as the JSON text of that element and written back
            // unparsed by saveLevel.
            if (jsonLevel.get("merges") != null) {
                for (int i = 0; i < jsonLevel.get("merges").size; i++) {
                    merges.add(String.valueOf(jsonLevel.get("merges").get(i)));
                }
            }
            if (jsonLevel.get("groups") != null) {
                for (int i = 0; i < jsonLevel.get("groups").size; i++) {
                    groups.add(String.valueOf(jsonLevel.get("groups").get(i)));
                }
            }
            // Row count is the number of arrays in "map" and column count is the length of the
            // first one. If a later step throws, the catch resets to empty grids at this new size.
            rows = jsonLevel.get("map").size;
            rowLabel.setText("Row: " + rows);
            cols = jsonLevel.get("map").get(0).size;
            colLabel.setText("Col: " + cols);
            tileMap = new int[rows][cols];
            activeMap = new int[rows][cols];
            colorMap = new int[rows][cols];

            // "active" is required and must have at least the shape of "map"; a shorter row throws
            // and falls to resetMap.
            for (int i = rows - 1; i >= 0; i--) {
                for (int j = cols - 1; j >= 0; j--) {
                    tileMap[i][j] = jsonLevel.get("map").get(i).getInt(j);
                    activeMap[i][j] = jsonLevel.get("active").get(i).getInt(j);
                }
            }
            // "colors" is optional. Without it every cell stays 0 until defaultArrowColors fills
            // the arrow tiles.
            if (jsonLevel.get("colors") != null) {
                for (int i = rows - 1; i >= 0; i--) {
                    for (int j = cols - 1; j >= 0; j--) {
                        colorMap[i][j] = jsonLevel.get("colors").get(i).getInt(j);
                    }
                }
            }
            // Runs before rebuildGrid so the tiles are created with the filled-in colors.
            defaultArrowColors();
            tileGroup.setSize((cols - 1) * 150, (rows - 1) * 150);
            rebuildGrid();
        } catch (Exception e) {
            // The failure path keeps whatever lists, moves and size were already read, and gives
            // empty grids.
            resetMap();
        }
    }

    private void defaultArrowColors() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Types 1 to 4 are the arrow tiles from tile_1 to tile_4. An uncolored one (0,
                // or -2 as saved) gets 6, the same value selectedColor starts with.
                if (tileMap[i][j] > 0 && tileMap[i][j] < 5 && colorMap[i][j] <= 0) {
                    colorMap[i][j] = 6;
                }
            }
        }
    }

    /**
     * Builds the JSON by hand in the order lv, map, active, colors, merges, groups, moves and
     * overwrites the local file. A 2 x 2 map [[1,-1],[0,3]] with all active values 0 is written as
     * "map":[[1,0],[0,3]] and "active":[[-2,-2],[-2,-2]].
     */
    public void saveLevel(boolean load) {
        FileHandle file = Gdx.files.local("jsonLevels/" + level + (Objects.equals(difficulty, "hard") ? "_pro" : "") + ".json");

        StringBuilder content = new StringBuilder("{\"lv\":" + level + ",\"map\":[");
        for (int i = 0; i < tileMap.length; i++) {
            content.append("[");
            for (int j = 0; j < tileMap[0].length; j++) {
                if (j != tileMap[0].length - 1) {
                    // Negative types, such as -1 from the delete tool, are written as 0.
                    content.append(Math.max(tileMap[i][j], 0));
                    content.append(",");
                } else {
                    content.append(Math.max(tileMap[i][j], 0));
                }
            }
            if (i != tileMap.length - 1) {
                content.append("],");
            } else {
                content.append("]");
            }
        }
        content.append("],\"active\":[");
        for (int i = 0; i < activeMap.length; i++) {
            content.append("[");
            for (int j = 0; j < activeMap[0].length; j++) {
                if (j != activeMap[0].length - 1) {
                    content.append(activeMap[i][j] > 0 ? activeMap[i][j] : -2);
                    content.append(",");
                } else {
                    content.append(activeMap[i][j] > 0 ? activeMap[i][j] : -2);
                }
            }
            if (i != activeMap.length - 1) {
                content.append("],");
            } else {
                content.append("]");
            }
        }

        content.append("],\"colors\":[");
        for (int i = 0; i < colorMap.length; i++) {
            content.append("[");
            for (int j = 0; j < colorMap[0].length; j++) {
                if (j != colorMap[0].length - 1) {
                    // Colors of 0 or below are written as -2. On reload loadLevel gives such
                    // arrow cells its default of 6.
                    content.append(colorMap[i][j] > 0 ? colorMap[i][j] : -2);
                    content.append(",");
                } else {
                    content.append(colorMap[i][j] > 0 ? colorMap[i][j] : -2);
                }
            }
            if (i != colorMap.length - 1) {
                content.append("],");
            } else {
                content.append("]");
            }
        }
        // The lists are written with List.toString. Each entry is already array text, so ["[[1,2],
        // [1,3]]"] becomes "merges":[[[1,2], [1,3]]] and an empty list becomes []. moves is
        // wrapped in an array to match loadLevel's getInt(0).
        content.append("],\"merges\":" + merges + ",\"groups\":" + groups + ",\"moves\":[" + moves + "]}");
        file.writeString(content.toString(), false);
        // After saving, moves on: an "easy" save switches to "hard" of the same level, and a
        // "hard" save raises curLevel and switches back to "easy". Saving level 4 easy loads 4
        // hard; saving 4 hard loads 5 easy.
        if(load){
            for (int i=0; i<tileMap.length;i++){
                for (int j=0; j<tileMap[0].length-1;j++){
                    // Takes tile actors off the group and zeroes tileMap before the reload;
                    // loadLevel replaces the grids and rebuilds anyway.
                    if(tileGrid[i][j]!=null)tileGrid[i][j].remove();
                    tileMap[i][j]=0;
                }
            }
            if (Objects.equals(difficulty, "easy")) {
                difficulty = "hard";
                hardButton.setDebug(true);
                easyButton.setDebug(false);
            } else {
                GameApp.getData().profile.curLevel++;
                level =GameApp.getData().profile.curLevel;
                difficulty = "easy";
                easyButton.setDebug(true);
                hardButton.setDebug(false);
            }
            loadButton.setText("Load: Lv." + GameApp.getData().profile.curLevel);
            // Persists the profile so the raised curLevel is kept.
            GameApp.saveData();
            testMode = false;
            loadLevel();
        }
    }

    /**
     * Keys 0 to 9 append that digit to the picked tile even outside number mode, as long as a tile
     * was picked. Z passes -1 in number mode and clears the current group selection in group mode.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.NUM_1) {
            rotateSelected(1);
        }
        if (keycode == Input.Keys.NUM_2) {
            rotateSelected(2);
        }
        if (keycode == Input.Keys.NUM_3) {
            rotateSelected(3);
        }
        if (keycode == Input.Keys.NUM_4) {
            rotateSelected(4);
        }
        if (keycode == Input.Keys.NUM_5) {
            rotateSelected(5);
        }
        if (keycode == Input.Keys.NUM_6) {
            rotateSelected(6);
        }
        if (keycode == Input.Keys.NUM_7) {
            rotateSelected(7);
        }
        if (keycode == Input.Keys.NUM_8) {
            rotateSelected(8);
        }
        if (keycode == Input.Keys.NUM_9) {
            rotateSelected(9);
        }
        if (keycode == Input.Keys.NUM_0) {
            rotateSelected(0);
        }
        if (keycode == Input.Keys.Z) {
            if(numberMode){
                rotateSelected(-1);
            }
            if(groupMode) {
                clearGroupSelection();
            }
        }
        return super.keyDown(keycode);
    }

    @Override
    public void hide() {

    }

    /**
     * Order matters: the stage must be set and cleared first, tileGroup must exist before
     * loadLevel reaches rebuildGrid, and buildUi must come before loadLevel, which sets text on
     * its buttons and creates the lists its listeners use.
     */
    @Override
    public void show() {
        if (stage == null) stage = GameApp.getHud();
        stage.clear();
        ScreenUtils.addToLayer(ActorTarget.ui, stage);
        // Places the grid centre right of and above the stage's lower-left quarter point; on a
        // 1280 x 720 stage this gives (480, 280).
        groupX = stage.getWidth() / 4 + 160;
        groupY = stage.getHeight() / 4 + 100;
        tileGroup = new Group();
        buildUi();
        loadLevel();
    }


    @Override
    public void dispose() {

    }
}
