/*
 * Runs one level of a sliding-cube puzzle as a scene2d Group. loadLevel fills parallel int grids
 * from the level data, and buildBoard turns them into cube, saw and dial actors inside boardGroup.
 * Taps on those actors drive onTileTapped or onMoverTapped, which change tileValues and blockGrid
 * at once, start the actor animations, push one entry onto the three history stacks that
 * undoLastMove pops together, and schedule a win-or-fail check one second later. The hammer,
 * rocket and undo boosters spend a held booster or coins, save the profile and tell the header and
 * footer to refresh through HUD events. A win or a stuck board ends in a HUD popup, and in editor
 * mode a win writes the level back to a local JSON file instead.
 */
package com.game.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.loader.Level;
import com.core.util.ActorTarget;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.BoxBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.game.GameApp;
import com.game.leveleditor.GameHudScreen;
import com.game.popup.FooterUI;
import com.game.popup.HeaderUI;
import com.game.config.GameConfig;
import com.game.config.ThemeColors;
import com.game.controller.HudController;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import game.action.ActCallbackAction;
import game.action.ArcAction;
import game.action.ShakeAction;
import game.actor.AnimatedActor;
import game.actor.EffectActor;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Keeps two views of one board: int grids indexed [grid column][grid row] that the rules read, and
 * actors in boardGroup that show them. Each handler here updates both views.
 */
public class LevelBoard extends Group {
    /**
     * Parent of every cube, saw and dial actor. It is the part that gets centred and scaled by
     * computeScale and, on large boards, panned and zoomed by the drag listener; clearBoard
     * empties it.
     */
    Group boardGroup;
    /**
     * width is the size of the first grid index and height the size of the second. buildBoard lays
     * the first index out vertically, in steps of cellHeight - 20, and the second horizontally, so
     * a level with width 8 and height 6 is 6 cells across and 8 down.
     */
    int width, height;
    /**
     * Cube actors indexed [c][r] with c mirrored: tiles[c][r] holds the cube of grid cell [width -
     * 1 - c][r]. Code that walks tiles and touches the int grids must use the cube's own column
     * and row, or flip c as tickMoveCounters does. Slots for saws, dials and empty cells stay
     * null.
     */
    MovingCube tiles[][];
    /**
     * Up to six cubes picked by useRocketBooster; slots past the hit count stay null.
     */
    MovingCube[] rocketTargets;
    /**
     * Layout as read by loadLevel. Nothing after loading writes it, so saveLevelAndAdvance stores
     * the starting layout, not the state after play.
     */
    int[][] tileGrid;
    /**
     * Live cell contents that the rules read: 0 empty, 1 to 4 a cube facing that direction, 5 a
     * saw, 6 or 7 a dial. isBoardCleared looks only for 1 to 4.
     */
    int[][] tileValues;
    /**
     * Counter values as loaded. saveLevelAndAdvance writes them back, with any value of 0 or below
     * written as -2.
     */
    int[][] activeGrid;
    /**
     * Live counter grid, where -2 marks a cell without a counter and buildBoard skips it.
     * tickMoveCounters lowers it alongside each counter cube's number.
     */
    int[][] activeCounters;
    /**
     * Occupancy that computeSlide scans: -2 marks a taken cell (cube, saw or dial) and 0 a free
     * one. Writes to tileValues here come paired with writes to blockGrid so the two stay in step.
     */
    int[][] blockGrid;
    /**
     * groups[g] lists [column, row] cells whose dial turns the cubes and saws on them together,
     * and g becomes that dial's selected id. Each merges[m] holds two cells that form one double
     * cube.
     */
    int[][][] groups, merges;
    /**
     * Loaded from the level. Each spent move lowers it in play and raises it in editor mode, where
     * setupHud starts it at 0.
     */
    int moves = 0;

    /**
     * Colour index per cell. It is only filled in hard mode, where buildBoard takes each cube's
     * colour from it.
     */
    int[][] colorGrid;
    Array<PathMover> sawBlades;
    Array<RotateDial> movers;
    Level levelData;
    HeaderUI headerUi;
    FooterUI footerUi;
    /**
     * moveHistory, moveTypes and moveTileIds act as one stack. Each recorded move pushes one entry
     * onto all three and undoLastMove pops all three, so they must stay the same length.
     */
    Array<CubeGroup> moveHistory;
    /**
     * Either "moveRotate" for a dial turn or "moveTile" for a single slide.
     */
    Array<String> moveTypes;
    /**
     * For moveRotate, the dial's group id. For moveTile, the group the slide took the cube off, or
     * -1 when it was on no dial.
     */
    Array<Integer> moveTileIds;
    /**
     * Both are set to 151 in setupHud. buildBoard steps rows by cellHeight - 20, so neighbouring
     * rows overlap by 20 units and the order from sortLayers decides which one shows on top.
     */
    float cellWidth, cellHeight;
    /**
     * Indexed by direction - 1. Directions 1 (up) and 2 (left) step toward lower grid indices, and
     * 3 (right) and 4 (down) toward higher ones; a direction-3 cube, for example, moves along the
     * second index with sign +1.
     */
    int dirSigns[] = {-1, -1, 1, 1};
    /**
     * Opacity that act() applies to the hammer's skeleton. It rises while boosterFadingIn is set
     * and falls while boosterFadingOut is set.
     */
    float boosterAlpha = 1f;
    /**
     * dragStartPos, dragSecondPos and dragLastPos exist only when buildBoard installs the pan and
     * zoom listener, and 0 on an axis means unset. hitPosition is the hammer target's centre in
     * boardGroup coordinates, where playHitEffect spawns its particles.
     */
    Vector2 dragLastPos, dragStartPos, dragSecondPos, hitPosition;
    /**
     * Hammer actor on the HUD. act() fades it and finally removes it, and the win path removes it
     * early.
     */
    AnimatedActor boosterActor;
    /**
     * levelFinished and failTriggered let each end-of-level branch run once. Both tap handlers
     * return at once when either flag is set.
     */
    boolean levelFinished = false;
    boolean failTriggered = false;
    boolean playerMoved = false;
    boolean boosterFadingIn = false;
    boolean boosterFadingOut = false;
    /**
     * While true, the next tap on a cube with direction 1 to 4 is spent on the hammer instead of a
     * slide.
     */
    boolean boosterTargetMode = false;

    /**
     * The calls run in a fixed order. clearBoard runs while width is 0 and boardGroup is null, so
     * it does nothing yet. loadLevel must set moves and the sizes before setupHud reports moves to
     * the header, and setupHud must create boardGroup and find headerUi before buildBoard places
     * actors and computeScale reads the header.
     */
    public LevelBoard() {
        clearBoard();
        loadLevel();
        setupHud();
        buildBoard();
        showTutorials();
        // The rate-us popup opens on the configured level only, and clearing isFirstOpenRate keeps
        // it from opening again on later visits.
        if (GameApp.getData().profile.curLevel == GameConfig.getLevelShowRateUs()) {
            if (GameApp.getData().profile.isFirstOpenRate) {
                GameApp.getData().profile.isFirstOpenRate = false;
                GameApp.getHud().sendEvent("rateUsUIHandler", "show", 0, null);
            }
        }
    }

    /**
     * Clears the target's cells in tileValues and blockGrid at once, before any animation, so taps
     * made while the hammer animates already see them free. The hammer is built on the HUD near
     * the footer, fades in while it moves over the cube for 0.2 s, then plays smash. The smash
     * event of that animation triggers the effect, the charge and the save.
     */
    private void useHammerBooster(MovingCube target) {
        hitPosition = new Vector2();
        hitPosition.x = target.getX(Align.center);
        hitPosition.y = target.getY(Align.center);
        // The hammer's scale grows with the board: with computeScale() at 1.0 it is drawn at 0.4 +
        // 0.4 = 0.8.
        boosterActor = BoxBuilder.create().setValue("booster_3").setTitle("default").setResourceName("idle")
                .setScale(0.4f + computeScale() * 0.4f, 0.4f + computeScale() * 0.4f)
                .setPositionAndLayer(0, 0, Align.center)
                .setOrigin(Align.center)
                .setParent(GameApp.getHud()).build();
        // Starts at 80% of the footer's width (width / 4 * 3.2) and 100 units above the footer's
        // top.
        boosterActor.setPosition(footerUi.getWidth() / 4f * 3.2f, footerUi.getHeight() + 100, Align.center);

        // a merged cube also occupies a neighbouring cell
        if (target.sizeParam != -1) {
            // Doubles facing 1 or 4 also cover the next second index (row + 1), and doubles facing
            // 2 or 3 cover the previous first index (column - 1). computeSlide and linkMergedPairs
            // use the same layout.
            if (target.direction == 1 || (target.direction == 4)) {
                tileValues[target.column][target.row + 1] = 0;
                blockGrid[target.column][target.row + 1] = 0;
            }
            if (target.direction == 2 || target.direction == 3) {
                tileValues[target.column - 1][target.row] = 0;
                blockGrid[target.column - 1][target.row] = 0;
            }
        }

        tileValues[target.column][target.row] = 0;
        blockGrid[target.column][target.row] = 0;

        // The target is the cube's stage-space centre shifted by (+40, -10), because the hammer
        // lives on the HUD and not in boardGroup.
        boosterActor.addAction(delay(0, sequence(
                run(() -> startBoosterFade()),
                moveTo(ThemeColors.localToStageOrigin(target, Align.center).x + 40, ThemeColors.localToStageOrigin(target, Align.center).y - 10, 0.2f),
                run(() -> smashBoosterHit())
        )));
        // The work is keyed on the event named smash, so the effect and the charge happen when the
        // animation reaches that event, not when the tap lands.
        boosterActor.animationState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if ("smash".equals(event.getData().getName())) {
                    SoundPlayer.play("in_booster_hammer.mp3");
                    playBoosterEffect(target.colorIndex);
                    // A cube still on a dial (initialStep not -1) has its stick hidden. Its group
                    // id then moves from initialStep to step and initialStep becomes -1, the same
                    // detach that each slide performs.
                    if (target.initialStep != -1) {
                        removeBlockerFor(target);
                        target.step = target.initialStep;
                        target.initialStep = -1;
                    }

                    // A held hammer is used first; when none is left, 200 coins are taken instead.
                    if (GameApp.getData().profile.hammer > 0) {
                        GameApp.getData().profile.hammer--;
                    } else {
                        GameApp.getData().profile.coin -= 200;
                    }

                    // Both daily-gift quest counters rise on every booster use, whichever booster
                    // it is.
                    GameApp.getData().dailyGift.quest7_use_booster++;
                    GameApp.getData().dailyGift.quest9_use_boosters++;
                    // The profile is saved first, then the header and footer are told to refresh
                    // their coin and hammer counts.
                    GameApp.saveData();
                    GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
                    GameApp.getHud().sendEvent("footerUIHandler", "changeHammer", 0, null);

                }
            }
        });
    }

    /**
     * Runs as the ActCallbackAction callback from playBoosterEffect, and time and actor are not
     * read. It shakes the UI, spawns three particle effects at hitPosition, tints the break effect
     * with the cube's colour and starts the hammer's fade-out, which act() finishes.
     */
    private boolean playHitEffect(int colorIdx, float time, Actor actor) {
        addAction(ShakeAction.create(25, 0.3f, ActorTarget.ui));
        EffectActor.obtain("rockethit.p").spawn(boardGroup, hitPosition.x, hitPosition.y).setScale(1.7f);
        EffectActor.obtain("rockethit2.p").spawn(boardGroup, hitPosition.x, hitPosition.y).setScale(1.7f);
        EffectActor par = EffectActor.obtain("graybreak.p").spawn(boardGroup, hitPosition.x, hitPosition.y);
        // The break effect is turned 180 degrees and drawn at 1.7 times its size, like the two hit
        // effects above.
        par.setRotation(180);
        par.setScale(1.7f);
        for (Iterator<ParticleEmitter> it = par.getEffect().getEmitters().iterator(); it.hasNext(); ) {
            ParticleEmitter emmiter = it.next();
            // colorIdx is 1-based. In hard mode the tint comes from accentColors[colorIdx - 1],
            // and otherwise from the current cube set, themeColors[cubeId - 1][colorIdx - 1]. Only
            // the first three floats of each emitter's tint colour array, its first RGB stop, are
            // replaced.
            if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                emmiter.getTint().getColors()[0] = ThemeColors.accentColors[colorIdx - 1][0];
                emmiter.getTint().getColors()[1] = ThemeColors.accentColors[colorIdx - 1][1];
                emmiter.getTint().getColors()[2] = ThemeColors.accentColors[colorIdx - 1][2];
            } else {
                emmiter.getTint().getColors()[0] = ThemeColors.themeColors[GameApp.getData().profile.cubeId - 1][colorIdx - 1][0];
                emmiter.getTint().getColors()[1] = ThemeColors.themeColors[GameApp.getData().profile.cubeId - 1][colorIdx - 1][1];
                emmiter.getTint().getColors()[2] = ThemeColors.themeColors[GameApp.getData().profile.cubeId - 1][colorIdx - 1][2];
            }

        }
        // Restarts at full opacity. act() then lowers it by 0.7 per second, so the hammer fades
        // out about 1.4 s later and is removed.
        boosterAlpha = 1f;
        boosterFadingOut = true;
        return true;
    }

    /**
     * Reverses the dimming and input lock set when the hammer was used. playBoosterEffect calls it
     * 0.5 s after the hit effect.
     */
    private void enableInput() {
        GameHudScreen.fadeBackground(1f, 1f);
        boardGroup.setTouchable(Touchable.enabled);
        footerUi.setTouchable(Touchable.enabled);
        headerUi.setTouchable(Touchable.enabled);
    }

    /**
     * Plays a stuck animation on every visible cube with direction 1 to 4, step seconds apart,
     * then opens the fail popup one step after the last. With step 0.1 and five such cubes, the
     * last one starts at 0.5 s and the popup opens at 0.6 s.
     */
    private void animateFailure(float step) {
        int m = 0;
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                if (tiles[c][r] != null && tiles[c][r].isVisible() && (tiles[c][r].direction > 0 && tiles[c][r].direction < 5)) {
                    m++;
                    tiles[c][r].playStuckAnimation(m * step);
                }
            }
        }
        // m * step + step places the popup one step after the last cube's start. With no such
        // cubes, it opens after a single step.
        addAction(delay(m * step + step, run(() -> {
            GameApp.getHud().sendEvent("failLevelUIHandler", "show", 0, "stucked");
        })));
    }

    /**
     * Detaches the cube from its dial if it is still on one. useRocketBooster delays this until
     * the cube's break time.
     */
    private void clearPendingBlock(MovingCube target) {
        if (target.initialStep != -1) {
            removeBlockerFor(target);
            target.step = target.initialStep;
            target.initialStep = -1;
        }
    }

    /**
     * Callback at the end of a rocket's arc. It spawns the two hit effects at the cube's centre in
     * boardGroup and removes the rocket actor it was given.
     */
    private boolean finishRocketStrike(MovingCube target, float time, Actor actor) {
        EffectActor.obtain("rockethit.p").spawn(boardGroup, target.getX(Align.center), target.getY(Align.center));
        EffectActor.obtain("rockethit2.p").spawn(boardGroup, target.getX(Align.center), target.getY(Align.center));
        actor.remove();
        return true;
    }

    /**
     * End check used after the rocket booster, with the same steps as checkLevelEnd. A cleared
     * board wins before any fail test. In editor mode a win saves the level and advances; in play
     * it removes the hammer and starts the win flow. With cubes left and hasNoMoves true, input is
     * locked and the fail animation is scheduled.
     */
    private void checkBoardState() {
        if (!levelFinished && isBoardCleared()) {
            levelFinished = true;
            GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
            headerUi.setTouchable(Touchable.disabled);
            footerUi.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);
            if (GameApp.isEditorMode) {
                saveLevelAndAdvance();
            } else {
                if (boosterActor != null) {
                    boosterActor.remove();
                }
                showWinOrContinue();
            }
        } else if (!failTriggered && hasNoMoves()) {
            failTriggered = true;

            headerUi.setTouchable(Touchable.disabled);
            footerUi.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);

            scheduleFailCheck();
        }
    }

    /**
     * Called when the fireworks timer runs out. It removes the board's actors, the overlay and the
     * tap label, then opens the win popup.
     */
    private void dismissWinPopup(Image overlay, Label tapText) {
        clearBoard();
        overlay.remove();
        tapText.remove();
        GameApp.getHud().sendEvent("winLevelUIHandler", "show", 0, null);
    }

    /**
     * Win path without fireworks, reached one second after showWinOrContinue.
     */
    private void showWinScreen() {
        clearBoard();
        GameApp.getHud().sendEvent("winLevelUIHandler", "show", 0, null);
    }

    /**
     * Starts the hammer at zero opacity. act() raises it by 2 per second, so it is fully visible
     * after 0.5 s.
     */
    private void startBoosterFade() {
        boosterAlpha = 0f;
        boosterFadingIn = true;
    }

    /**
     * Plays smash once, without looping. Its smash event reaches the listener added in
     * useHammerBooster.
     */
    private void smashBoosterHit() {
        boosterActor.playAnimation("smash", false);
    }

    /**
     * Copies the level into the grids. Each map in levelDataMap takes a "c-r" key to an entry
     * holding row, col and value, and the value lands at [row][col] of the grids, so the entry,
     * not the key, decides the cell. Later maps in the list overwrite earlier ones on a shared
     * cell.
     */
    private void loadLevel() {
        // The level, the mode and the start time go into playData before the level is read.
        GameApp.getData().playData.level = GameApp.getData().profile.curLevel;
        GameApp.getData().playData.typeGame = GameApp.getData().profile.typeGame;
        GameApp.getData().playData.startGameTime = System.currentTimeMillis();
        levelData = Level.getLevelDataJson();
        width = levelData.width;
        height = levelData.height;
        groups = levelData.groups;
        merges = levelData.merges;
        moves = levelData.moves;

        tileGrid = new int[width][height];
        tileValues = new int[width][height];
        blockGrid = new int[width][height];
        activeGrid = new int[width][height];
        colorGrid = new int[width][height];
        activeCounters = new int[width][height];
        tiles = new MovingCube[width][height];
        moveHistory = new Array<CubeGroup>();
        moveTypes = new Array<String>();
        moveTileIds = new Array<Integer>();
        movers = new Array<RotateDial>();
        sawBlades = new Array<PathMover>();
        // levelDataActive, and in hard mode levelDataColor, are read with the same index m and the
        // same keys. They therefore need at least as many maps as levelDataMap, each holding every
        // "c-r" key for c below width and r below height.
        if (levelData.levelDataMap.size > 0) {
            for (int m = 0; m < levelData.levelDataMap.size; m++) {
                for (int c = 0; c < width; c++) {
                    for (int r = 0; r < height; r++) {
                        // Negative map values are stored as 0, meaning empty. The active and
                        // colour grids keep the raw values.
                        tileGrid[levelData.levelDataMap.get(m).
                                get(c + "-" + r).row][levelData.levelDataMap.get(m).
                                get(c + "-" + r).col] = Math.max(levelData.levelDataMap.get(m).
                                get(c + "-" + r).value, 0);
                        tileValues[levelData.levelDataMap.get(m).get(c + "-" + r).row][levelData.levelDataMap.get(m).
                                get(c + "-" + r).col] = Math.max(levelData.levelDataMap.get(m).
                                get(c + "-" + r).value, 0);
                        activeGrid[levelData.levelDataActive.get(m).
                                get(c + "-" + r).row][levelData.levelDataActive.get(m).
                                get(c + "-" + r).col] = levelData.levelDataActive.get(m).get(c + "-" + r).value;
                        activeCounters[levelData.levelDataActive.get(m).
                                get(c + "-" + r).row][levelData.levelDataActive.get(m).
                                get(c + "-" + r).col] = levelData.levelDataActive.get(m).get(c + "-" + r).value;
                        if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                            colorGrid[levelData.levelDataColor.get(m).
                                    get(c + "-" + r).row][levelData.levelDataColor.get(m).
                                    get(c + "-" + r).col] = levelData.levelDataColor.get(m).get(c + "-" + r).value;
                        }

                    }
                }
            }
        }
        // Every non-empty cell, whether cube, saw or dial, starts as a blocker for computeSlide.
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                if (tileValues[c][r] > 0) {
                    blockGrid[c][r] = -2;
                }
            }
        }
    }

    /**
     * Turns a dial's group a quarter turn in two passes. The first pass only checks: if any group
     * cube would land on a visible cube of another group, size drops to 0 and nothing moves,
     * though the dial still animates and the checks are still scheduled. The second pass clears
     * old cells directly but stages new ones in blockContainer and commits them after every piece
     * has moved, so a piece landing where another group member just left is not wiped when that
     * member's old cell is cleared.
     */
    private void onMoverTapped(RotateDial mover) {
        if (levelFinished || failTriggered) {
            return;
        }
        mover.playTurnAnimation(0);
        // size works as a go or no-go flag. movedTiles counts group cubes plus group saws and
        // sizes the history array t.
        int size = 1;
        int movedTiles = 0;
        // Staging grid for landing cells: a cube's direction, or 5 for a saw. Zeros mean nothing
        // to commit.
        int[][] blockContainer = new int[width][height];
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                if (tiles[c][r] != null && tiles[c][r].isVisible() && (tiles[c][r].initialStep == mover.selected)) {
                    movedTiles++;
                    MovingCube m = tiles[c][r];

                    int bh = 0;
                    int bv = 0;
                    // The new cell after the quarter turn, computed the same way as in the second
                    // pass. For a dial at (3, 3) and a cube at (3, 5), the distance 2 gives (1,
                    // 3).
                    if (m.isVisible() && mover.column == m.column && (mover.row < m.row)){
                        bh = m.column - (m.row - mover.row);
                        bv = m.row - (m.row - mover.row);
                    } else if (m.isVisible() && mover.column > m.column && (mover.row == m.row)){
                        bh = m.column + mover.column - m.column;
                        bv = m.row - (mover.column - m.column);
                    } else if (m.isVisible() && mover.column == m.column && (mover.row > m.row)){
                        bh = m.column + (mover.row - m.row);
                        bv = m.row + (mover.row - m.row);
                    } else if (m.isVisible() && mover.column < m.column && (mover.row == m.row)){
                        bh = m.column - (m.column - mover.column);
                        bv = m.row + (m.column - mover.column);
                    }

                    // Only visible cubes outside this group block the turn; saws and dials do not.
                    if (isOccupiedByOther(bh,bv,mover.selected)) {
                        size = 0;
                        // break leaves only the inner loop. The outer loop keeps scanning, which
                        // cannot change the result since size stays 0.
                        break;
                    }
                }
            }
        }
        // Saws of the group count toward the history array too, because each one fills a slot in
        // the second pass.
        for (int m = 0; m < sawBlades.size; m++) {
            if (sawBlades.get(m).selected == mover.selected) {
                movedTiles++;
            }
        }
        if (size > 0) {
            // c is counted from 1 and written to t[c - 1]: cubes first in grid scan order, then
            // saws in list order.
            MovingCube t[] = new MovingCube[movedTiles];
            int c = 0;
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    if (tiles[i][j] != null && tiles[i][j].isVisible() && tiles[i][j].initialStep == mover.selected) {
                        c++;
                        MovingCube movingTile = tiles[i][j];
                        int mx = 0, my = 0;
                        int distance = 0;
                        String rotationDir = "";
                        // rotationDir names the side of the dial the piece ends on, using the
                        // names addGroupSticks gives the sticks. A cube on the "right" arm
                        // moves to "top", "top" moves to "left", "left" moves to "bot", and "bot"
                        // moves to "right".
                        if (mover.column == movingTile.column && (mover.row < movingTile.row)) {
                            distance = movingTile.row - mover.row;
                            mx = movingTile.column - distance;
                            my = movingTile.row - distance;
                            rotationDir = "top";
                        } else if (mover.column > movingTile.column && (mover.row == movingTile.row)) {
                            distance = mover.column - movingTile.column;
                            mx = movingTile.column + distance;
                            my = movingTile.row - distance;
                            rotationDir = "left";
                        } else if (mover.column == movingTile.column && (mover.row > movingTile.row)) {
                            distance = mover.row - movingTile.row;
                            mx = movingTile.column + distance;
                            my = movingTile.row + distance;
                            rotationDir = "bot";
                        } else if (mover.column < movingTile.column && (mover.row == movingTile.row)) {
                            distance = movingTile.column - mover.column;
                            mx = movingTile.column - distance;
                            my = movingTile.row + distance;
                            rotationDir = "right";
                        }
                        PathMover setMover = null;
                        boolean shouldMove = false;
                        // Looks for a saw of this same group whose current cell is the landing
                        // cell. That saw also moves this turn, so it does not break the cube.
                        for (int y = 0; y < sawBlades.size; y++) {
                            if ((sawBlades.get(y).selected == mover.selected) && sawBlades.get(y).col == mx && sawBlades.get(y).row == my)
                                setMover = sawBlades.get(y);
                        }
                        // A cube that turns onto a saw cell not belonging to this group leaves
                        // its old cell but gets no new cell in the grids. Its stick fades, and
                        // moveToCell gets the saw flag, as for a slide into a saw.
                        tileValues[movingTile.column][movingTile.row] = 0;
                        blockGrid[movingTile.column][movingTile.row] = 0;
                        // shouldMove is the saw flag passed to moveToCell. A cube that keeps its
                        // landing cell is staged with its direction instead.
                        if (setMover == null && tileValues[mx][my] == 5) {
                            shouldMove = true;
                        } else {
                            blockContainer[mx][my] = movingTile.direction;
                        }
                        t[c - 1] = movingTile;
                        // The cube's stick turns 90 degrees and its dot slides by the same
                        // distance, with 1 marking the forward turn; undo passes -90 and -1.
                        // fadeOutNamed hides the stick of a cube lost to a saw.
                        mover.rotateStick(movingTile.cubeKind, 90);
                        mover.slideDot(rotationDir, movingTile.cubeKind, distance, 1);
                        if (shouldMove) {
                            mover.fadeOutNamed(movingTile.cubeKind);
                        }
                        movingTile.moveToCell("moveRotate", mx, my, width, 0, shouldMove);
                        // Raises the group's cubes, saws and dial above the other actors while
                        // they turn. sortLayers, 0.3 s later, re-sorts the whole board.
                        bringLayerToFront(mover.selected);
                    }
                }
            }

            // Saws move after every cube has moved. Each saw breaks any visible cube on its
            // landing cell, clears its old and new cells and stages 5 on the new one.
            for (int m = 0; m < sawBlades.size; m++) {
                if (sawBlades.get(m).selected == mover.selected) {
                    c++;
                    PathMover sawBlade = sawBlades.get(m);
                    int mx, my;
                    int distance;
                    String rotationDir;
                    if (mover.column == sawBlade.col && (mover.row < sawBlade.row)) {
                        distance = sawBlade.row - mover.row;
                        mx = sawBlade.col - distance;
                        my = sawBlade.row - distance;
                        rotationDir = "top";
                    } else if (mover.column > sawBlade.col && (mover.row == sawBlade.row)) {
                        distance = mover.column - sawBlade.col;
                        mx = sawBlade.col + distance;
                        my = sawBlade.row - distance;
                        rotationDir = "left";
                    } else if (mover.column == sawBlade.col && (mover.row > sawBlade.row)) {
                        distance = mover.row - sawBlade.row;
                        mx = sawBlade.col + distance;
                        my = sawBlade.row + distance;
                        rotationDir = "bot";
                    } else if (mover.column < sawBlade.col && (mover.row == sawBlade.row)) {
                        distance = sawBlade.col - mover.column;
                        mx = sawBlade.col - distance;
                        my = sawBlade.row + distance;
                        rotationDir = "right";
                    } else {
                        rotationDir = "";
                        mx = 0;
                        my = 0;
                        distance = 0;
                    }
                    // the saw breaks any cube on the cell it lands on
                    for (int cx = 0; cx < width; cx++) {
                        for (int cy = 0; cy < height; cy++) {
                            if (tiles[cx][cy] != null && tiles[cx][cy].isVisible() && tiles[cx][cy].column == mx && tiles[cx][cy].row == my) {
                                tiles[cx][cy].playBreakDelayed(true, 0.3f);
                            }
                        }
                    }
                    // The saw's old and new cells are both zeroed; the staged 5 restores the new
                    // one at commit.
                    tileValues[sawBlade.col][sawBlade.row] = 0;
                    blockGrid[sawBlade.col][sawBlade.row] = 0;
                    tileValues[mx][my] = 0;
                    blockGrid[mx][my] = 0;
                    blockContainer[mx][my] = 5;
                    mover.rotateStick(sawBlade.stickName, 90);
                    mover.slideDot(rotationDir, sawBlade.stickName, distance, 1);
                    sawBlade.moveTo(mx, my, width);
                    // findTileAt returns the cube on the landing cell and schedules its break 0.2
                    // s later, or returns null when there is none. undoLastMove skips null slots.
                    t[c - 1] = findTileAt(mx, my);
                }
            }

            // One history entry for the whole turn, recorded with the dial's group id so that undo
            // can find the dial again.
            CubeGroup cg = new CubeGroup(t);
            moveTypes.add("moveRotate");
            moveTileIds.add(mover.selected);
            moveHistory.add(cg);
            // Commits the staged cells: 1 to 4 for cubes that stayed, 5 for saws. Zeros are
            // skipped, so cells cleared above stay empty.
            for (int m = 0; m < width; m++) {
                for (int n = 0; n < height; n++) {
                    if (blockContainer[m][n] != 0) {
                        tileValues[m][n] = blockContainer[m][n];
                        blockGrid[m][n] = -2;
                    }
                }
            }
        }

        // Drops the delayed actions on this board, such as the sort and end check from an earlier
        // tap, so only the ones below run.
        if (hasActions()) {
            clearActions();
        }

        addAction(delay(0.3f, run(this::sortLayers)));//sorting on rotation
        // The one-second wait lets the turn animations finish before win or fail is judged.
        addAction(delay(1f, run(() -> checkLevelEnd())));
    }

    /**
     * Plays feedback on other cubes after a slide. When pos on the slide axis is 0 the cube is
     * blocked: it gets a setScale call in place, and the cube on the first cell ahead, plus the
     * next slot for a double, plays stuck. Otherwise every cube on the same line, on the side the
     * cube moves toward, plays a click animation in the slide direction.
     */
    private void slideNeighbors(Vector2 pos, MovingCube moving, String dir) {
        switch (dir) {
            case "up", "down" -> {
                for (int l = 0; l < width; l++) {
                    for (int k = 0; k < height; k++) {
                        if (pos.x == 0) {
                            // The distance passed is 0 because pos.x is 0 on this path. The call
                            // sits inside the loop, so it is made once per slot.
                            moving.moveToCell("setScale", moving.column, moving.row, width, (int) (dirSigns[moving.direction - 1] * pos.x), false);
                            // Matches the cube whose column is moving.column plus the direction's
                            // sign, the first cell ahead. For an up cube in column 4, that is
                            // column 3.
                            if (tiles[l][k] != null && (tiles[l][k].column - dirSigns[moving.direction - 1]) == moving.column && tiles[l][k].row == moving.row) {
                                tiles[l][k].playStuckAnimation(moving.speed);
                                if (moving.sizeParam != -1 && merges.length > 0) {
                                    // tiles[l][k + 1] is the neighbouring slot along the second
                                    // index, and the bound keeps k + 1 below height - 1.
                                    if ((k + 1) < (height - 1) && tiles[l][k + 1] != null && (tiles[l][k + 1].row - 1) == tiles[l][k].row) {
                                        tiles[l][k + 1].playStuckAnimation(moving.speed);
                                    }
                                }
                            }
                            continue;
                        }

                        // For up, cubes on the same second index with a smaller column lie ahead
                        // of the slide; for down, those with a larger column do.
                        if (dir.equals("up") && tiles[l][k] != null && tiles[l][k].row == moving.row && moving.column > tiles[l][k].column) {
                            tiles[l][k].playClickAnimation(moving.direction, moving.speed);
                            if (moving.sizeParam != -1 && merges.length > 0) {
                                if ((k + 1) < (height - 1) && tiles[l][k + 1] != null) {
                                    tiles[l][k + 1].playClickAnimation(moving.direction, moving.speed);
                                }
                            }
                        }

                        if (dir.equals("down") && tiles[l][k] != null && tiles[l][k].row == moving.row && moving.column < tiles[l][k].column) {
                            tiles[l][k].playClickAnimation(moving.direction, moving.speed);
                            if (moving.sizeParam != -1 && merges.length > 0) {
                                if ((k + 1) < (height - 1) && tiles[l][k + 1] != null) {
                                    tiles[l][k + 1].playClickAnimation(moving.direction, moving.speed);
                                }
                            }
                        }
                    }
                }
            }
            case "left", "right" -> {
                for (int l = 0; l < width; l++) {
                    for (int k = 0; k < height; k++) {
                        if (pos.y == 0) {
                            moving.moveToCell("setScale", moving.column, moving.row, width, (int) (dirSigns[moving.direction - 1] * pos.y), false);
                            // Matches the cube on row moving.row plus the direction's sign. For a
                            // left cube in row 4, that is row 3.
                            if (tiles[l][k] != null && tiles[l][k].column == moving.column && (tiles[l][k].row - dirSigns[moving.direction - 1]) == moving.row) {
                                tiles[l][k].playStuckAnimation(moving.speed);
                                if (moving.sizeParam != -1 && merges.length > 0) {
                                    if ((l + 1) < (width - 1) && tiles[l + 1][k] != null && (tiles[l + 1][k].column + 1) == tiles[l][k].column) {
                                        tiles[l + 1][k].playStuckAnimation(moving.speed);
                                    }
                                }
                            }
                            continue;
                        }
                        // For left, the cubes ahead are those in the same column with a smaller
                        // row; for right, those with a larger row.
                        if (dir.equals("left") && tiles[l][k] != null && tiles[l][k].column == moving.column && moving.row > tiles[l][k].row) {
                            tiles[l][k].playClickAnimation(moving.direction, moving.speed);
                            if (moving.sizeParam != -1 && merges.length > 0) {
                                if ((l + 1) < (width - 1) && tiles[l + 1][k] != null) {
                                    tiles[l + 1][k].playClickAnimation(moving.direction, moving.speed);
                                }
                            }
                        }

                        if (dir.equals("right") && tiles[l][k] != null && tiles[l][k].column == moving.column && moving.row < tiles[l][k].row) {
                            tiles[l][k].playClickAnimation(moving.direction, moving.speed);
                            if (moving.sizeParam != -1 && merges.length > 0) {
                                if ((l + 1) < (width - 1) && tiles[l + 1][k] != null) {
                                    tiles[l + 1][k].playClickAnimation(moving.direction, moving.speed);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one cube tap. In hammer mode only the booster runs. Otherwise computeSlide has
     * already updated the grids before the switch, and each branch takes one of four outcomes: the
     * cube leaves the board (pos -1), slides into a saw (the cell just past its landing cell holds
     * 5), slides normally (pos above 0), or is blocked (pos 0). The first three spend a move, tick
     * counters and detach the cube from its dial.
     */
    private void onTileTapped(String dir, MovingCube target) {
        if (levelFinished || failTriggered) {
            return;
        }
        boolean acceptMove = true;
        playerMoved = true;
        if (boosterTargetMode) {
            // Only cubes with direction 1 to 4 take the hammer. A tap on any other cube leaves
            // hammer mode on.
            if (target.direction > 0 && target.direction < 5) {
                boosterTargetMode = false;
                // Input stays locked until enableInput runs after the hit effect.
                boardGroup.setTouchable(Touchable.disabled);
                footerUi.setTouchable(Touchable.disabled);
                headerUi.setTouchable(Touchable.disabled);
                useHammerBooster(target);
                // The cube hides 0.8 s after the tap, and no history entry is made for the hammer.
                target.scheduleHide(true, 0.8f);
            }
        } else {

            // A one-slot array, because CubeGroup takes an array; dial turns pass longer ones.
            MovingCube moveSet[] = new MovingCube[1];
            // The dial group an accepted move detaches the cube from, or -1 if it is on no dial.
            int detachedFrom = target.initialStep;
            // computeSlide changes tileValues and blockGrid before any branch below runs, even
            // when the move is then refused.
            Vector2 pos = computeSlide(dir, target);
            switch (dir) {
                case "up", "down" -> {
                    // offset is signed. For up, dirSigns[0] is -1, so pos.x = 2 gives offset -2
                    // and mx = column - 2, the landing column.
                    int offset = (int) (dirSigns[target.direction - 1] * pos.x);
                    int mx = target.column + offset;
                    // -1 means no blocker up to the edge. The cube leaves the board, earns a coin
                    // and is kept out of the grids.
                    if (pos.x == -1) {
                        // Editor mode counts moves up so the saved level can store them; play
                        // counts them down.
                        if (GameApp.isEditorMode) {
                            moves++;
                        } else {
                            moves--;
                        }
                        // The sign is applied twice, so this argument always equals pos.x: -1
                        // here, and the slide length in the moveTo calls below.
                        target.moveToCell("moveOut", target.column, target.row, width, dirSigns[target.direction - 1] * offset, false);
                        tickMoveCounters();

                        if (target.initialStep != -1) {
                            removeBlockerFor(target);
                            target.step = target.initialStep;
                            target.initialStep = -1;
                        }
                        awardCoinForTile(target);
                        break;
                    }

                    // mx plus the sign is the blocker's cell that computeSlide found. When that
                    // blocker is a saw, computeSlide left the cube out of the grids, and the cube
                    // is sent onto the saw with the saw flag set. This also holds when the saw is
                    // right ahead (pos.x 0).
                    if (tileValues[mx + dirSigns[target.direction - 1]][target.row] == 5) {
                        if (GameApp.isEditorMode) {
                            moves++;
                        } else {
                            moves--;
                        }
                        target.moveToCell("moveTo", mx, target.row, width, dirSigns[target.direction - 1] * offset, true);
                        if (target.initialStep != -1) {
                            removeBlockerFor(target);
                            target.step = target.initialStep;
                            target.initialStep = -1;
                        }
                        tickMoveCounters();

                        break;
                    }


                    // pos.x of 0 means the first cell ahead is taken. No move is spent and nothing
                    // is recorded, but slideNeighbors still plays the stuck feedback.
                    if (pos.x > 0) {
                        if (GameApp.isEditorMode) {
                            moves++;
                        } else {
                            moves--;
                        }
                        target.moveToCell("moveTo", mx, target.row, width, offset * dirSigns[target.direction - 1], false);
                        if (target.initialStep != -1) {
                            removeBlockerFor(target);
                            target.step = target.initialStep;
                            target.initialStep = -1;
                        }
                        tickMoveCounters();
                    } else {
                        acceptMove = false;
                    }

                    // Reached only for normal and blocked slides, because the exit and saw
                    // branches break out first.
                    slideNeighbors(pos, target, dir);
                }
                case "left", "right" -> {
                    // The same steps along the second index. For right, dirSigns[2] is 1, so pos.y
                    // = 3 gives my = row + 3.
                    int offset = (int) (dirSigns[target.direction - 1] * pos.y);
                    int my = target.row + offset;
                    if (pos.y == -1) {
                        if (GameApp.isEditorMode) {
                            moves++;
                        } else {
                            moves--;
                        }
                        target.moveToCell("moveOut", target.column, target.row, width, dirSigns[target.direction - 1] * offset, false);
                        tickMoveCounters();

                        if (target.initialStep != -1) {
                            removeBlockerFor(target);
                            target.step = target.initialStep;
                            target.initialStep = -1;
                        }
                        awardCoinForTile(target);
                        break;
                    }

                    if (tileValues[target.column][my + dirSigns[target.direction - 1]] == 5) {
                        if (GameApp.isEditorMode) {
                            moves++;
                        } else {
                            moves--;
                        }
                        target.moveToCell("moveTo", target.column, my, width, dirSigns[target.direction - 1] * offset, true);
                        if (target.initialStep != -1) {
                            removeBlockerFor(target);
                            target.step = target.initialStep;
                            target.initialStep = -1;
                        }
                        tickMoveCounters();
                        break;
                    }

                    if (pos.y > 0) {
                        if (GameApp.isEditorMode) {
                            moves++;
                        } else {
                            moves--;
                        }
                        target.moveToCell("moveTo", target.column, my, width, offset * dirSigns[target.direction - 1], false);
                        tickMoveCounters();
                        if (target.initialStep != -1) {
                            removeBlockerFor(target);
                            target.step = target.initialStep;
                            target.initialStep = -1;
                        }
                    } else {
                        acceptMove = false;
                    }
                    slideNeighbors(pos, target, dir);
                }
                // An empty direction string, from a cube with direction outside 1 to 4, ends here;
                // computeSlide changed nothing for it.
                default -> acceptMove = false;
            }

            // Only accepted moves enter the history, so undo never replays a refused tap.
            if (acceptMove) {
                moveSet[0] = target;
                CubeGroup moveGroup = new CubeGroup(moveSet);
                moveHistory.add(moveGroup);
                moveTypes.add("moveTile");
                // Only the move that took the cube off its dial records that dial's group id, so
                // only undoing that move puts the cube back on the dial.
                moveTileIds.add(detachedFrom);
            }
        }

        // Drops delayed actions left by earlier taps, so only this tap's sort and end check run.
        if (hasActions()) {
            clearActions();
        }

        addAction(delay(0.3f, run(this::sortLayers)));//sorting on tap
        // The end check runs one second after the tap, once the slide animations have had time to
        // play.
        addAction(delay(1f, run(() -> checkLevelEndAfterMove())));
    }

    /**
     * True when no move is left. Cubes with a counter are skipped. A cube counts as movable when
     * isFirstCellFree returns true for it, meaning its first cell holds no visible cube and no dial.
     * Saws are not in tiles, so a saw there counts as free.
     */
    private boolean hasNoMoves() {
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                MovingCube tile = tiles[c][r];
                // Skipped: empty slots, hidden cubes (broken ones or the hidden half of a double),
                // directions outside 1 to 4, and cubes with a counter.
                if (tile == null || !tile.isVisible() || tile.direction <= 0 || tile.direction >= 5 || tile.number != -1) {
                    continue;
                }
                if (isFirstCellFree(tile.column, tile.row, tile.direction, tile.sizeParam)) {
                    return false;
                }
                // With any dial on the board, a cube for which isNearMover returns true also
                // counts as a possible move.
                if (movers != null && movers.size > 0 && isNearMover(tile.column, tile.row, tile.direction)) {
                    return false;
                }
            }
        }
        // Only dial turns are left to test; with no dials, no cube can move and the board is
        // stuck.
        if (movers == null || movers.size <= 0) {
            return true;
        }
        // For each dial: if its turn is clear and it still holds a visible cube, a move remains.
        // If its turn is blocked, a move remains only when one of its own cubes has a free first
        // cell.
        for (int i = 0; i < movers.size; i++) {
            RotateDial mover = movers.get(i);
            boolean hasClearWay = true;
            for (int c = 0; c < width; c++) {
                for (int r = 0; r < height; r++) {
                    if (tiles[c][r] != null && tiles[c][r].isVisible() && tiles[c][r].initialStep == mover.selected) {
                        MovingCube target = tiles[c][r];
                        int mx = 0, my = 0;
                        if (target.isVisible() && mover.column == target.column && (mover.row < target.row)){
                            mx = target.column - (target.row - mover.row);
                            my = target.row - (target.row - mover.row);
                        } else if (target.isVisible() && mover.column > target.column && (mover.row == target.row)){
                            mx = target.column + mover.column - target.column;
                            my = target.row - (mover.column - target.column);
                        } else if (target.isVisible() && mover.column == target.column && (mover.row > target.row)){
                            mx = target.column + (mover.row - target.row);
                            my = target.row + (mover.row - target.row);
                        } else if (target.isVisible() && mover.column < target.column && (mover.row == target.row)){
                            mx = target.column - (target.column - mover.column);
                            my = target.row + (target.column - mover.column);
                        }
                        if (isOccupiedByOther(mx,my,mover.selected)) {
                            hasClearWay = false;
                            // break ends only the inner loop. Later cells of the group may still
                            // be scanned, but they cannot reset the flag.
                            break;
                        }
                    }
                }
            }
            if (!hasClearWay) {
                for (int c = 0; c < width; c++) {
                    for (int r = 0; r < height; r++) {
                        if (tiles[c][r] != null && tiles[c][r].isVisible() && tiles[c][r].initialStep == mover.selected &&
                                isFirstCellFree(tiles[c][r].column, tiles[c][r].row, tiles[c][r].direction, tiles[c][r].sizeParam)) {
                            return false;
                        }
                    }
                }
            } else {
                boolean foundOwnTile = false;
                for (int c = 0; c < width; c++) {
                    for (int r = 0; r < height; r++) {
                        if (tiles[c][r] != null && tiles[c][r].isVisible() && tiles[c][r].initialStep == mover.selected) {
                            foundOwnTile = true;
                        }
                    }
                }
                if (foundOwnTile) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Hides the stick of the cube on every dial whose group id equals the cube's initialStep.
     * Callers must run it before setting initialStep to -1, as each of them does.
     */
    private void removeBlockerFor(MovingCube target) {
        for (int m = 0; m < movers.size; m++) {
            RotateDial mover = movers.get(m);
            System.out.println(mover.selected);
            System.out.println(target.initialStep);
            if (mover.selected == target.initialStep) {
                mover.fadeOutNamed(target.cubeKind);
            }
        }
    }


    /**
     * Walks the dials in list order and stops at the first one that decides. A dial with a saw in
     * its group returns whether that saw is one cell from the dial (|dc| + |dr| = 1), whatever the
     * cube. A dial on the cube's first cell ahead returns false. If no dial decides, the result is
     * true.
     */
    private boolean isNearMover(int column, int row, int direction) {
        int row_ = 0, column_ = 0;
        for (int i = 0; i < movers.size; i++) {
            if (movers.get(i) != null) {
                for (int z = 0; z < sawBlades.size; z++) {
                    PathMover sawblade = sawBlades.get(z);
                    if (sawblade.selected == movers.get(i).selected) {
                        // column_ and row_ are absolute differences. A saw at (2, 4) with a dial
                        // at (2, 3) gives 0 + 1 = 1, so the result is true.
                        column_ = (sawblade.col - movers.get(i).column) < 0 ? ((movers.get(i).column - sawblade.col)) : (sawblade.col - movers.get(i).column);
                        row_ = (sawblade.row - movers.get(i).row) < 0 ? ((movers.get(i).row - sawblade.row)) : (sawblade.row - movers.get(i).row);
                        return (column_ + row_) == 1;
                    }
                }
                // The cell ahead for each direction: 1 is column - 1, 4 is column + 1, 2 is row -
                // 1 and 3 is row + 1.
                if (direction == 1 && movers.get(i).column == column - 1 && movers.get(i).row == row) {

                    return false;
                } else if (direction == 4 && movers.get(i).column == column + 1 && movers.get(i).row == row) {
                    return false;
                } else if (direction == 2 && movers.get(i).column == column && movers.get(i).row == row - 1) {
                    return false;
                } else if (direction == 3 && movers.get(i).column == column && movers.get(i).row == row + 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first cube in tiles whose cell is (mx, mz), visible or not, and schedules its
     * break 0.2 s later as a side effect. It returns null when no cube is there.
     */
    private MovingCube findTileAt(int mx, int mz) {
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                if (tiles[c][r] != null && (tiles[c][r].column == mx && tiles[c][r].row == mz)) {
                    tiles[c][r].playBreakDelayed(true, 0.2f);
                    return tiles[c][r];
                }
            }
        }
        return null;
    }

    /**
     * True when a visible cube outside group selected sits on the cell. Cubes with initialStep -1
     * count as outside unless selected is also -1.
     */
    private boolean isOccupiedByOther(int column, int row, int selected) {
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                if (tiles[c][r] != null && tiles[c][r].isVisible()) {
                    if (tiles[c][r].column == column && tiles[c][r].row == row && tiles[c][r].initialStep != selected)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the first cell in the given direction is taken and true when it is free.
     * A single cube (sizeParam_ -1) is compared against other single cubes
     * in that cell and against the anchor cells of double cubes near it. A double cube checks the
     * cells across its leading edge. A dial in the first cell also counts as taken.
     */
    private boolean isFirstCellFree(int column, int row, int direction, int sizeParam_) {
        switch (direction) {
            case 1 -> {
                for (int c = 0; c < width; c++) {
                    for (int r = 0; r < height; r++) {
                        if (tiles[c][r] != null && tiles[c][r].isVisible()) {
                            System.out.println("111111");
                            if (sizeParam_ == -1) {
                                if (tiles[c][r].sizeParam == -1) {
                                    // Up: the cell ahead is (column - 1, row).
                                    if (tiles[c][r].column == column - 1 && tiles[c][r].row == row) {
                                        return false;
                                    }
                                } else if (tiles[c][r].direction == 2 || tiles[c][r].direction == 3) {
                                    if (tiles[c][r].column == column - 1 && tiles[c][r].row == row) {
                                        return false;
                                    }
                                } else if (tiles[c][r].direction == 1 || tiles[c][r].direction == 4) {
                                    // A 1/4 double covers its anchor row and row + 1, so one
                                    // anchored at row - 1 also reaches the cell ahead.
                                    if (tiles[c][r].column == column - 1 && (tiles[c][r].row == row || tiles[c][r].row == row - 1)) {
                                        return false;
                                    }
                                }
                            } else {
                                // A double mover checks both cells across its front: rows row and
                                // row + 1 of column - 1.
                                if ((tiles[c][r].column == column - 1 && tiles[c][r].row == row) || (tiles[c][r].column == column - 1 && tiles[c][r].row == row + 1)) {
                                    return false;
                                }
                            }
                        }
                    }
                }

                // A dial in the cell ahead also blocks; saws are not tested.
                if (movers != null && movers.size > 0) {
                    for (int i = 0; i < movers.size; i++) {
                        RotateDial mover = movers.get(i);
                        if (mover != null && mover.column == column - 1 && mover.row == row) {
                            return false;
                        }
                    }
                }
            }
            case 2 -> {
                for (int c = 0; c < width; c++) {
                    for (int r = 0; r < height; r++) {
                        if (tiles[c][r] != null && tiles[c][r].isVisible()) {
                            System.out.println("222222");
                            if (sizeParam_ == -1) {
                                if (tiles[c][r].sizeParam == -1) {
                                    // Left: the cell ahead is (column, row - 1).
                                    if (tiles[c][r].column == column && tiles[c][r].row == row - 1) {
                                        return false;
                                    }
                                } else if (tiles[c][r].direction == 2 || tiles[c][r].direction == 3) {
                                    // A 2/3 double anchored at column + 1 also covers column, so
                                    // it blocks as well.
                                    if ((tiles[c][r].column == column + 1 && tiles[c][r].row == row - 1) || (tiles[c][r].column == column && tiles[c][r].row == row - 1)) {
                                        return false;
                                    }
                                } else if (tiles[c][r].direction == 1 || tiles[c][r].direction == 4) {
                                    // A 1/4 double anchored at row - 2 covers row - 1.
                                    if (tiles[c][r].column == column && (tiles[c][r].row == row - 1 || tiles[c][r].row == row - 2)) {
                                        return false;
                                    }
                                }
                            } else {
                                // A double mover checks (column - 1, row - 1) and (column, row -
                                // 1), the cells beside its two halves.
                                if ((tiles[c][r].column == column - 1 && tiles[c][r].row == row - 1) || (tiles[c][r].column == column && tiles[c][r].row == row - 1)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                if (movers != null && movers.size > 0) {
                    for (int i = 0; i < movers.size; i++) {
                        RotateDial mover = movers.get(i);
                        if (mover != null && mover.column == column && mover.row == row - 1) {
                            return false;
                        }
                    }
                }
            }
            case 3 -> {
                for (int c = 0; c < width; c++) {
                    for (int r = 0; r < height; r++) {
                        if (tiles[c][r] != null && tiles[c][r].isVisible()) {
                            System.out.println("333333");
                            if (sizeParam_ == -1) {
                                if (tiles[c][r].sizeParam == -1) {
                                    // Right: the cell ahead is (column, row + 1).
                                    if (tiles[c][r].column == column && tiles[c][r].row == row + 1) {
                                        return false;
                                    }
                                } else if (tiles[c][r].direction == 2 || tiles[c][r].direction == 3) {
                                    if ((tiles[c][r].column == column + 1 && tiles[c][r].row == row + 1) || (tiles[c][r].column == column && tiles[c][r].row == row + 1)) {
                                        return false;
                                    }
                                } else if (tiles[c][r].direction == 1 || tiles[c][r].direction == 4) {
                                    if (tiles[c][r].column == column && tiles[c][r].row == row + 1) {
                                        return false;
                                    }
                                }
                            } else {
                                if ((tiles[c][r].column == column - 1 && tiles[c][r].row == row + 1) || (tiles[c][r].column == column && tiles[c][r].row == row + 1)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                if (movers != null && movers.size > 0) {
                    for (int i = 0; i < movers.size; i++) {
                        RotateDial mover = movers.get(i);
                        if (mover != null && mover.column == column && mover.row == row + 1) {
                            return false;
                        }
                    }
                }
            }
            case 4 -> {
                for (int c = 0; c < width; c++) {
                    for (int r = 0; r < height; r++) {
                        if (tiles[c][r] != null && tiles[c][r].isVisible()) {
                            System.out.println("444444");
                            if (sizeParam_ == -1) {
                                if (tiles[c][r].sizeParam == -1) {
                                    // Down: the cell ahead is (column + 1, row).
                                    if (tiles[c][r].column == column + 1 && tiles[c][r].row == row) {
                                        return false;
                                    }
                                } else if (tiles[c][r].direction == 2 || tiles[c][r].direction == 3) {
                                    System.out.println(tiles[c][r].column);
                                    System.out.println(tiles[c][r].row);
                                    System.out.println(column);
                                    System.out.println(row);
                                    // A 2/3 double anchored at column + 2 covers column + 1.
                                    if ((tiles[c][r].column == column + 1 && tiles[c][r].row == row) || (tiles[c][r].column == column + 2 && tiles[c][r].row == row)) {
                                        return false;
                                    }
                                } else if (tiles[c][r].direction == 1 || tiles[c][r].direction == 4) {
                                    if (tiles[c][r].column == column + 1 && (tiles[c][r].row == row || tiles[c][r].row == row - 1)) {
                                        return false;
                                    }
                                }
                            } else {
                                if ((tiles[c][r].column == column + 1 && tiles[c][r].row == row) || (tiles[c][r].column == column + 1 && tiles[c][r].row == row + 1)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                if (movers != null && movers.size > 0) {
                    for (int i = 0; i < movers.size; i++) {
                        RotateDial mover = movers.get(i);
                        if (mover != null && mover.column == column + 1 && mover.row == row) {
                            return false;
                        }
                    }
                }
            }
        }
        // Directions outside 1 to 4 fall through as free.
        return true;
    }


    /**
     * In easy mode only, opens the tutorial popup the first time levels 1, 4, 6 or 8 are played,
     * clearing that level's flag. It then saves the profile whether or not a popup opened.
     */
    private void showTutorials() {
        if (Objects.equals(GameApp.getData().profile.typeGame, "easy")) {
            if (GameApp.getData().profile.curLevel == 1) {
                if (GameApp.getData().profile.isFirstOpenTut1) {
                    GameApp.getData().profile.isFirstOpenTut1 = false;
                    GameApp.getHud().sendEvent("tutorialUIHandler", "show", 0, null);
                }
            }

            if (GameApp.getData().profile.curLevel == 4) {
                if (GameApp.getData().profile.isFirstOpenTut4) {
                    GameApp.getData().profile.isFirstOpenTut4 = false;
                    GameApp.getHud().sendEvent("tutorialUIHandler", "show", 0, null);
                }
            }
            if (GameApp.getData().profile.curLevel == 6) {
                if (GameApp.getData().profile.isFirstOpenTut6) {
                    GameApp.getData().profile.isFirstOpenTut6 = false;
                    GameApp.getHud().sendEvent("tutorialUIHandler", "show", 0, null);
                }
            }
            if (GameApp.getData().profile.curLevel == 8) {
                if (GameApp.getData().profile.isFirstOpenTut8) {
                    GameApp.getData().profile.isFirstOpenTut8 = false;
                    GameApp.getHud().sendEvent("tutorialUIHandler", "show", 0, null);
                }
            }
            GameApp.saveData();
        }

    }

    /**
     * Lowers by one the number of each counter cube, visible or not, for every spent move, along
     * with the matching activeCounters cell. The first index is flipped as tiles requires:
     * tiles[i][j] pairs with activeCounters[width - 1 - i][j].
     */
    private void tickMoveCounters() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (tiles[i][j] != null && tiles[i][j].number != -1) {
                    tiles[i][j].setNumber(--tiles[i][j].number);
                    activeCounters[width - 1 - (i)][j] = --activeCounters[width - 1 - (i)][j];
                }
            }
        }
    }

    /**
     * Saws (5) and dials (6, 7) may remain; any cell holding a cube direction means the board is
     * not cleared. Cubes that left the board, broke or were hit by a booster were zeroed in
     * tileValues by the code that moved them.
     */
    private boolean isBoardCleared() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (tileValues[i][j] > 0 && tileValues[i][j] < 5) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives the saw on (column, row) the dial's group id and its distance along the shared line.
     * dd stays 1 when the cell is on neither the dial's column nor its row. A saw at row 6 in the
     * dial's column, with the dial at row 3, gets dd 3.
     */
    private void updateSawTargets(RotateDial mover, int column, int row) {
        for (int m = 0; m < sawBlades.size; m++) {
            if (sawBlades.get(m) != null && (sawBlades.get(m).col == column && sawBlades.get(m).row == row)) {
                int dd = 1;
                if (mover.column == column) {
                    dd = row - mover.row > 0 ? (row - mover.row) : (mover.row - row);
                } else if (mover.row == row) {
                    dd = column - mover.column > 0 ? (column - mover.column) : (mover.column - column);
                }


                sawBlades.get(m).setSelection(mover.selected, dd, mover.column, mover.row);
            }
        }
    }

    /**
     * The same for a cube, through setStepInfo. The cell is matched on the cube's own column and
     * row, not on its slot in tiles.
     */
    private void updateTileTargets(RotateDial mover, int column, int row) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (tiles[x][y] != null && (tiles[x][y].column == column && tiles[x][y].row == row)) {
                    int dd = 1;
                    if (mover.column == column) {
                        dd = row - mover.row > 0 ? (row - mover.row) : (mover.row - row);
                    } else if (mover.row == row) {
                        dd = column - mover.column > 0 ? (column - mover.column) : (mover.column - column);
                    }

                    tiles[x][y].setStepInfo(mover.selected, dd, mover.column, mover.row);
                }
            }
        }

    }


    /**
     * Adds and saves one coin at once, then plays two coins. One sits in boardGroup, scales and
     * fades in over the cube for 0.5 s and is removed 0.5 s later. The other, on the HUD, appears
     * after 1 s, arcs toward the header's corner, sends the header coin refresh and fades out.
     */
    private void awardCoinForTile(MovingCube target) {
        GameApp.getData().profile.coin++;
        GameApp.saveData();
        Vector2 coinSize = new Vector2();
        // With computeScale() at 1.0 the coin size is 0.6, and the HUD coin also starts at 0.6 *
        // 1.0.
        coinSize.x = 0.5f + computeScale() * 0.1f;
        coinSize.y = 0.5f + computeScale() * 0.1f;
        Vector2 coinScaleFactor = new Vector2();
        coinScaleFactor.x = 0.25f;
        coinScaleFactor.y = 0.25f;
        Image tileCoin = ImageBuilder.create().setRegionName("coin").setPosition(target.getX(Align.bottom | Align.center) - target.getWidth() / 2, target.getY(Align.bottom | Align.center)).setScale(0, 0).setParent(boardGroup).build();
        Image flyingCoin = ImageBuilder.create().setRegionName("coin").setPositionAndLayer(ThemeColors.localToStageOrigin(target, Align.center).x - target.getWidth() / 2, ThemeColors.localToStageOrigin(target, Align.center).y - target.getHeight() / 2, Align.bottomLeft).
                setScale(coinSize.x * computeScale(), coinSize.y * computeScale()).setParent(GameApp.getHud()).setVisible(false).build();
        tileCoin.getColor().a = 0f;
        // Index 0 places the board coin behind the cubes.
        tileCoin.setZIndex(0);
        tileCoin.addAction(sequence(parallel(fadeIn(0.5f), scaleTo(coinSize.x, coinSize.y, 0.5f)),
                delay(0.5f, run(tileCoin::remove))));
        Vector2 start = new Vector2();
        // (54, HUD height - coin height + 4) is the first point given to ArcAction, the slot that
        // the rocket and firework arcs fill with their end point.
        start.x = 54;
        start.y = GameApp.getHud().getHeight() - flyingCoin.getHeight() + 4;
        Vector2 middle = new Vector2();
        // The control point sits 100 units above the coin, and 100 units to its left on the HUD's
        // left half or 200 on the right half. A coin at x 700 on a 1080-wide HUD gets x 500.
        middle.x = flyingCoin.getX() < GameApp.getHud().getWidth() / 2 ? flyingCoin.getX() - 100 : flyingCoin.getX() - 200;
        middle.y = flyingCoin.getY() + 100;
        flyingCoin.addAction(sequence(delay(1f, run(() -> flyingCoin.setVisible(true))),
                parallel(scaleTo(coinScaleFactor.x, coinScaleFactor.y, 0.5f),
                        ArcAction.create(start.x, start.y, middle.x, middle.y, 0.5f, Interpolation.fastSlow, false)),
                run(() -> GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null)), fadeOut(0.5f), run(flyingCoin::remove)));
    }

    /**
     * Turns each merge pair into one double cube. A pair with the same column keeps the cube on
     * the smaller row as mode 1, and a pair with the same row keeps the cube on the larger column
     * as mode 2; the other cube is hidden. Pairs that match on both coordinates or on neither are
     * ignored.
     */
    private void linkMergedPairs() {
        if (merges != null && merges.length > 0) {
            for (int region = 0; region < merges.length; region++) {
                // Example: cells (2, 4) and (2, 5) make the cube at (2, 4) the anchor and hide the
                // one at (2, 5).
                if (merges[region][0][0] == merges[region][1][0] && merges[region][0][1] != merges[region][1][1]) {
                    int column = merges[region][0][0];
                    int skipCol = merges[region][0][0];
                    int upper;
                    int lower;
                    if (merges[region][0][1] < merges[region][1][1]) {
                        upper = merges[region][0][1];
                        lower = merges[region][1][1];
                    } else {
                        upper = merges[region][1][1];
                        lower = merges[region][0][1];
                    }
                    for (int c = 0; c < width; c++) {
                        for (int r = 0; r < height; r++) {
                            if (tiles[c][r] != null && column == tiles[c][r].column && upper == tiles[c][r].row) {
                                tiles[c][r].setSizeMode(1, region);
                            }
                            if (tiles[c][r] != null && skipCol == tiles[c][r].column && lower == tiles[c][r].row) {
                                tiles[c][r].setVisible(false);
                            }
                        }
                    }
                }
                // Example: cells (3, 1) and (2, 1) keep the cube at (3, 1) and hide the one at (2,
                // 1).
                if ((merges[region][0][0] != merges[region][1][0] && merges[region][0][1] == merges[region][1][1])) {
                    int rowid = merges[region][0][1];
                    int rowid2 = merges[region][1][1];
                    int right;
                    int left;
                    if (merges[region][0][0] < merges[region][1][0]) {
                        right = merges[region][1][0];
                        left = merges[region][0][0];
                    } else {
                        right = merges[region][0][0];
                        left = merges[region][1][0];
                    }
                    for (int c = 0; c < width; c++) {
                        for (int r = 0; r < height; r++) {
                            if (tiles[c][r] != null && right == tiles[c][r].column && rowid == tiles[c][r].row) {
                                tiles[c][r].setSizeMode(2, region);
                            }
                            if (tiles[c][r] != null && left == tiles[c][r].column && rowid2 == tiles[c][r].row) {
                                tiles[c][r].setVisible(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates boardGroup once, finds the header and footer on the HUD and enables their input. It
     * then sizes this group to the full HUD width and to the height from y = 300 up to the
     * header's bottom, anchored at y = 300. Editor mode sets moves to 0 before the value is sent
     * to the header.
     */
    private void setupHud() {
        if (boardGroup == null) {
            boardGroup = new Group();
            addActor(boardGroup);
        }

        if (GameApp.isEditorMode) {
            moves = 0;
        }
        headerUi = GameApp.getHud().getChild("headerUI", HeaderUI.class);
        GameApp.getHud().sendEvent("headerUIHandler", "setUpMode", moves, null);
        GameApp.getHud().sendEvent("headerUIHandler", "touch", 0, Touchable.enabled);
        footerUi = GameApp.getHud().getChild("footerUI", FooterUI.class);
        GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled);

        setSize(GameApp.getHud().getWidth(), ThemeColors.localToStageOrigin(headerUi, Align.bottom | Align.center).y - 300);
        setPosition(getWidth() / 2, 300, Align.bottom | Align.center);
        cellWidth = 151f;
        cellHeight = 151f;

    }

    /**
     * Finds the dial on any cell listed in a group, gives it that group's index and adds its
     * sticks. A dial whose cell appears in more than one group is reassigned and gets sticks again
     * at each match; a group without a dial links nothing.
     */
    private void applyGroups() {
        if (groups.length > 0) {
            for (int region = 0; region < groups.length; region++) {
                int gridArea = groups[region].length;
                for (int slot = 0; slot < gridArea; slot++) {
                    int targetCol = groups[region][slot][0];
                    int targetRow = groups[region][slot][1];
                    for (int m = 0; m < movers.size; m++) {
                        RotateDial mover = movers.get(m);
                        if (mover != null && (mover.column == targetCol && mover.row == targetRow)) {
                            mover.setSelected(region);
                            addGroupSticks(mover);
                        }
                    }
                }
            }
        }
    }

    /**
     * For every other cell in the dial's group, adds a stick named after where the cell lies from
     * the dial on screen (the second index runs right, and a smaller first index sits higher). It
     * then links the cube or saw on that cell through updateTileTargets and updateSawTargets. For
     * a dial at (3, 3), cell (3, 5) gets "right" with length 2 and cell (1, 3) gets "top" with
     * length 2.
     */
    private void addGroupSticks(RotateDial mover) {
        int l = groups[mover.selected].length;
        for (int k = 0; k < l; k++) {
            int column = groups[mover.selected][k][0];
            int row = groups[mover.selected][k][1];
            if (mover.column == column && mover.row == row) {
                continue;
            }

            // Cells not on a line with the dial keep dd -1 and an empty name.
            int dd = -1;
            String rotationDir = "";
            if (mover.column == column && (mover.row < row)) {
                dd = row - mover.row;
                rotationDir = "right";
            } else if (mover.column > column && (mover.row == row)) {
                dd = mover.column - column;
                rotationDir = "top";
            } else if (mover.column == column && (mover.row > row)) {
                dd = mover.row - row;
                rotationDir = "left";
            } else if (mover.column < column && (mover.row == row)) {
                dd = column - mover.column;
                rotationDir = "bot";
            }
            mover.addStickRow(rotationDir, dd, column, row);
            updateTileTargets(mover, column, row);
            updateSawTargets(mover, column, row);
        }
    }

    // Finds how far the cube can slide and moves its occupancy to the new cell
    private Vector2 computeSlide(String dir, MovingCube target) {
        // pos returns, on the axis of motion (x for up and down, y for left and right), the count
        // of free cells before the first blocker, or -1 when none is found; the other axis holds
        // the cube's own coordinate. A direction string outside the four cases returns (-1, -1)
        // and touches no grid.
        Vector2 pos = new Vector2();
        pos.x = -1;
        pos.y = -1;
        switch (dir) {
            case "up" -> {
                pos.y = target.row;
                // A double checks both cells across its front, rows row and row + 1.
                if (target.sizeParam != -1 && merges.length > 0) {
                    for (int l = target.column - 1; l >= 0; l--) {
                        if (!(blockGrid[l][target.row] == -2 || blockGrid[l][target.row + 1] == -2)) {
                            continue;
                        }
                        pos.x = (target.column) - (l + 1);
                        break;
                    }
                } else {
                    // Up from column 5 with the first blocker at column 2 gives pos.x = 5 - 3 = 2,
                    // and the cube lands on column 3.
                    for (int l = target.column - 1; l >= 0; l--) {
                        if (blockGrid[l][target.row] == -2) {
                            pos.x = (target.column) - (l + 1);
                            break;
                        }
                    }
                }

                // The old cells are cleared before the landing cell is written, so a blocked cube
                // (pos.x 0) simply rewrites its own cell.
                if (target.sizeParam != -1 && merges.length > 0) {
                    tileValues[target.column][target.row + 1] = 0;
                    blockGrid[target.column][target.row + 1] = 0;
                }
                tileValues[target.column][target.row] = 0;
                blockGrid[target.column][target.row] = 0;
                if (pos.x != -1) {
                    // When the blocker is a saw, the cube is written nowhere: it is headed onto
                    // the saw and leaves the grids.
                    if (tileValues[(int) ((target.column) - (pos.x + 1))][target.row] == 5) {
                        return pos;
                    }
                    if (target.sizeParam != -1 && merges.length > 0) {
                        tileValues[(int) (target.column - pos.x)][target.row + 1] = target.direction;
                        blockGrid[(int) (target.column - pos.x)][target.row + 1] = -2;
                    }
                    tileValues[(int) (target.column - pos.x)][target.row] = target.direction;
                    blockGrid[(int) (target.column - pos.x)][target.row] = -2;
                }
            }
            case "down" -> {
                pos.y = target.row;
                if (target.sizeParam != -1 && merges.length > 0) {
                    for (int l = target.column + 1; l < width; l++) {
                        if (!(blockGrid[l][target.row] == -2 || blockGrid[l][target.row + 1] == -2)) {
                            continue;
                        }
                        // Down mirrors up: a blocker at column 7 for a cube in column 4 gives
                        // pos.x = 7 - 5 = 2, landing on column 6.
                        pos.x = (l) - (target.column + 1);
                        break;
                    }
                } else {
                    for (int l = target.column + 1; l < width; l++) {
                        if (blockGrid[l][target.row] == -2) {
                            pos.x = (l) - (target.column + 1);
                            break;
                        }
                    }
                }

                if (target.sizeParam != -1 && merges.length > 0) {
                    tileValues[target.column][target.row + 1] = 0;
                    blockGrid[target.column][target.row + 1] = 0;
                }
                tileValues[target.column][target.row] = 0;
                blockGrid[target.column][target.row] = 0;
                if (pos.x != -1) {
                    if (tileValues[(int) ((target.column) + (pos.x + 1))][target.row] == 5) {
                        return pos;
                    }
                    if (target.sizeParam != -1 && merges.length > 0) {
                        tileValues[(int) (target.column + pos.x)][target.row + 1] = target.direction;
                        blockGrid[(int) (target.column + pos.x)][target.row + 1] = -2;
                    }
                    tileValues[(int) (target.column + pos.x)][target.row] = target.direction;
                    blockGrid[(int) (target.column + pos.x)][target.row] = -2;
                }
            }
            case "left" -> {
                pos.x = target.column;
                // Left and right doubles occupy column and column - 1, so both are scanned along
                // the row.
                if (target.sizeParam != -1 && merges.length > 0) {
                    for (int l = target.row - 1; l >= 0; l--) {
                        if (!(blockGrid[target.column][l] == -2 || blockGrid[target.column - 1][l] == -2)) {
                            continue;
                        }
                        pos.y = target.row - (l + 1);
                        break;
                    }
                } else {
                    for (int l = target.row - 1; l >= 0; l--) {
                        if (blockGrid[target.column][l] == -2) {
                            pos.y = target.row - (l + 1);
                            break;
                        }
                    }
                }
                if (target.sizeParam != -1 && merges.length > 0) {
                    tileValues[target.column - 1][target.row] = 0;
                    blockGrid[target.column - 1][target.row] = 0;
                }
                tileValues[target.column][target.row] = 0;
                blockGrid[target.column][target.row] = 0;
                if (pos.y != -1) {

                    // When the saw check passes, the cube is again left out of the grids.
                    if (tileValues[target.column][(int) ((target.row) - (pos.y + 1))] == 5) {
                        return pos;
                    }
                    if (target.sizeParam != -1 && merges.length > 0) {
                        tileValues[target.column - 1][(int) (target.row - pos.y)] = target.direction;
                        blockGrid[target.column - 1][(int) (target.row - pos.y)] = -2;
                    }
                    tileValues[target.column][(int) (target.row - pos.y)] = target.direction;
                    blockGrid[target.column][(int) (target.row - pos.y)] = -2;
                }
            }
            case "right" -> {
                pos.x = target.column;
                if (target.sizeParam != -1 && merges.length > 0) {
                    for (int l = target.row + 1; l < height; l++) {
                        if (!(blockGrid[target.column][l] == -2 || blockGrid[target.column - 1][l] == -2)) {
                            continue;
                        }
                        // Right from row 2 with a blocker at row 6 gives pos.y = 6 - 3 = 3,
                        // landing on row 5.
                        pos.y = (l) - (target.row + 1);
                        break;
                    }
                } else {
                    for (int l = target.row + 1; l < height; l++) {
                        if (blockGrid[target.column][l] == -2) {
                            pos.y = (l) - (target.row + 1);
                            break;
                        }
                    }
                }

                if (target.sizeParam != -1 && merges.length > 0) {
                    tileValues[target.column - 1][target.row] = 0;
                    blockGrid[target.column - 1][target.row] = 0;
                }
                tileValues[target.column][target.row] = 0;
                blockGrid[target.column][target.row] = 0;
                if (pos.y != -1) {
                    if (tileValues[target.column][(int) ((target.row) + (pos.y + 1))] == 5) {
                        return pos;
                    }
                    if (target.sizeParam != -1 && merges.length > 0) {
                        tileValues[target.column - 1][(int) (target.row + pos.y)] = target.direction;
                        blockGrid[target.column - 1][(int) (target.row + pos.y)] = -2;
                    }
                    tileValues[target.column][(int) (target.row + pos.y)] = target.direction;
                    blockGrid[target.column][(int) (target.row + pos.y)] = -2;
                }
            }
        }
        return pos;
    }

    /**
     * Mode 0 (hard) pops every cube in at 0.5 s. Other modes stagger them 0.025 s apart in scan
     * order, with the nth cube at 0.025 * (n + 1), so the third starts at 0.1 s. Hidden merge
     * halves are counted too.
     */
    private void animateBoardIn(int mode) {
        addAction(delay(0.25f, run(() -> SoundPlayer.play("start_level.mp3"))));
        float delay = 0.5f;
        int visibleTileCount = 0;
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {

                if (tiles[c][r] != null) {

                    if (mode == 0) {
                        tiles[c][r].playPopIn(delay);


                    } else {
                        visibleTileCount = visibleTileCount + 1;
                        delay = 0.025f + (0.025f * visibleTileCount);
                        tiles[c][r].playPopIn(delay);
                    }

                }
            }
        }
    }

    /**
     * Fits the board into this group. Across, height cells of 151 must fit in getWidth() - 100;
     * down, width cells of 131 must fit in the header's bottom y minus 440. The scale is the
     * inverse of the larger ratio, and anything above 1.4 becomes 1.5. For 6 cells across and 8
     * down on a 1080-wide board with 1400 of depth: 906 / 980 = 0.92 and 1048 / 1400 = 0.75, so
     * the scale is about 1.08.
     */
    private float computeScale() {
        float screenDepth = headerUi.getY(Align.bottom | Align.center) - 440f;
        float boardAcross = height * 151;
        float acrossRatio = boardAcross / (getWidth() - 100);
        float boardDown = width * 131;
        float downRatio = boardDown / screenDepth;
        float finalScale = 1f / Math.max(acrossRatio, downRatio);
        return finalScale > 1.4 ? 1.5f : finalScale;
    }

    /**
     * Runs the hit effect in the smashed cube's colour, then gives input back 0.5 s later.
     */
    private void playBoosterEffect(int colorIdx) {
        addAction(sequence(ActCallbackAction.create((time, actor) -> playHitEffect(colorIdx, time, actor)), delay(0.5f, run(() -> enableInput()))));
    }

    /**
     * Builds actors from tileValues, reading grid cell [width - 1 - c][r] for slot [c][r]: saws
     * (5) at the cell centre, dials (6, 7) at its bottom-left, and cubes with their tap listeners.
     * It then applies counters, depth order, dial groups and, for cubeId 4, merged pairs, and
     * finally sizes, centres and scales boardGroup and starts the pop-in. applyGroups must come
     * after the cube, saw and dial actors exist, since it links them by cell.
     */
    private void buildBoard() {
        // 1 outside hard mode selects the staggered pop-in in animateBoardIn.
        int type = !Objects.equals(GameApp.getData().profile.typeGame, "hard") ? 1 : 0;


        // Drawn once, so outside hard mode every cube shares one random colour from 1 to 3. Hard
        // mode replaces it per cube with the value from colorGrid.
        int defaultColor = MathUtils.random(1, 3);
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                if (!(tileValues[width - 1 - (c)][r] > 0 && tileValues[width - 1 - (c)][r] < 5)) {
                    if (tileValues[width - 1 - (c)][r] == 5) {
                        Vector2 position = new Vector2();
                        // The horizontal position comes from the second index and the vertical one
                        // from the flipped first index. boardGroup's offsets are read here, before
                        // its setPosition further down.
                        position.x = boardGroup.getY() + (r * cellWidth) + (cellWidth / 2);
                        position.y = boardGroup.getX() + (c * (cellHeight - 20f)) + ((cellHeight - 20f) / 2) - 14f;
                        PathMover sawBlade = new PathMover(cellWidth, cellHeight);
                        sawBlade.init("r" + (width - 1 - (c)) + "c" + r, (width - 1 - (c)), r, "circular_saw", "default", "animation");
                        sawBlade.setPosition(position.x, position.y, Align.center);
                        boardGroup.addActor(sawBlade);
                        sawBlades.add(sawBlade);
                    } else if (tileValues[width - 1 - (c)][r] == 6 || tileValues[width - 1 - (c)][r] == 7) {
                        Vector2 position = new Vector2();
                        position.x = boardGroup.getY() + (r * cellWidth);
                        position.y = boardGroup.getX() + (c * (cellHeight - 20f)) - 14f;
                        RotateDial mover = new RotateDial(cellWidth, cellHeight);
                        mover.initialize("r" + (width - 1 - (c)) + "c" + r, (width - 1 - (c)), r, tileValues[width - 1 - (c)][r]);
                        mover.setPosition(position.x, position.y, Align.bottomLeft);
                        boardGroup.addActor(mover);
                        mover.addListener(new ClickListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                // Returning true for pointer 0 without the base handler still
                                // makes this listener receive the matching touchUp.
                                if (pointer == 0) {
                                    return true;
                                }
                                return super.touchDown(event, x, y, pointer, button);
                            }

                            @Override
                            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                if (pointer == 0) {
                                    // A tap while the dial image still has actions running, as
                                    // during a turn, is ignored, so turns cannot overlap.
                                    if (mover.dialImage.hasActions()) {
                                        return;
                                    }
                                    onMoverTapped(mover);
                                }
                                super.touchUp(event, x, y, pointer, button);
                            }
                        });
                        movers.add(mover);
                    }
                    continue;
                }
                Vector2 position = new Vector2();
                // Cubes step 150 across (cellWidth - 1) and 131 down. Slot c = 3, r = 2 lands at
                // (300, 393) before boardGroup itself is moved.
                position.x = boardGroup.getY() + (r * (cellWidth - 1));
                position.y = boardGroup.getX() + (c * ((cellHeight - 20f)));

                int currentRow = (width - 1 - (c));
                MovingCube tile = new MovingCube((float) (cellWidth), (float) (cellHeight));
                tile.setVisible(true);
                if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                    defaultColor = colorGrid[currentRow][r];
                }
                tile.init("r" + currentRow + "c" + r, currentRow, r, tileValues[currentRow][r], defaultColor);

                tile.setPosition(position.x, position.y, Align.bottomLeft);
                // Initial depth from the grid cell: for cell (2, 3) it is 2 + 3 + 6 = 11.
                // sortLayers reorders everything right after the loop.
                tile.setZIndex(currentRow + r + currentRow * r);
                tile.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        cancel();
                        if (pointer == 0 && !boosterTargetMode) {
                            tile.playDimAction(0.1f);
                        }
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        cancel();
                        if (pointer == 0) {
                            // Maps the cube's direction to the name that computeSlide and
                            // onTileTapped switch on: 1 up, 2 left, 3 right, 4 down. Anything else
                            // stays empty and is refused.
                            String dir = "";
                            switch (tile.direction) {
                                case 1:
                                    dir = "up";
                                    break;
                                case 2:
                                    dir = "left";
                                    break;
                                case 3:
                                    dir = "right";
                                    break;
                                case 4:
                                    dir = "down";
                                    break;
                            }
                            onTileTapped(dir, tile);

                        }
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
                boardGroup.addActor(tile);
                // Only cubes get a slot in tiles; slots for saws, dials and empty cells stay null.
                tiles[c][r] = tile;


            }
        }

        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                // Every cell with a counter other than -2 must hold a cube, since its slot in
                // tiles is used here.
                if (activeCounters[width - 1 - (c)][r] != -2) {
                    tiles[c][r].setNumber(activeCounters[width - 1 - (c)][r]);
                }
            }
        }
        sortLayers();
        applyGroups();
        // Pairs are merged into doubles only when the profile's cubeId is 4; otherwise merge cells
        // stay separate cubes.
        if (GameApp.getData().profile.cubeId == 4) {
            linkMergedPairs();
        }

        // The board measures height cells of 151 across and width cells of 131 down, and is
        // centred 40 units above this group's middle.
        boardGroup.setSize(height * (cellWidth), width * (cellHeight - 20f));
        boardGroup.setPosition(getWidth() / 2, getHeight() / 2 + 40, Align.center);


        // Pan and zoom are installed only on large boards: more than 10 cells along the second
        // index, or more than 10 along the first in hard mode.
        if (height > 10 || (width > 10 && Objects.equals(GameApp.getData().profile.typeGame, "hard"))) {
            // childrenOnly lets cubes and dials take taps while touches on empty board area reach
            // the drag listener on this group; touches on children also reach it as they bubble
            // up.
            boardGroup.setTouchable(Touchable.childrenOnly);
            dragLastPos = new Vector2();
            dragStartPos = new Vector2();
            dragSecondPos = new Vector2();
            // two pointers zoom the board, one pointer pans it
            addListener(new DragListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Third and later fingers are claimed without going into the drag handling.
                    if (pointer > 1) {
                        return true;
                    } else {
                        if (pointer == 0) {
                            dragStartPos.x = x;
                            dragStartPos.y = y;
                        }
                        if (pointer == 1) {
                            dragSecondPos.x = x;
                            dragSecondPos.y = y;
                        }
                        if (pointer == 0) {
                            dragLastPos.x = x;
                            dragLastPos.y = y;
                        }

                        return super.touchDown(event, x, y, pointer, button);
                    }

                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    if (pointer < 2) {
                        // Both pointers recorded means a pinch. Zero doubles as unset, so a touch
                        // exactly on x or y 0 reads as unset.
                        if (dragStartPos.x != 0 && dragStartPos.y != 0 && dragSecondPos.x != 0 && dragSecondPos.y != 0) {
                            float dxA = (dragSecondPos.x - dragStartPos.x) < 0 ? ((dragSecondPos.x - dragStartPos.x) * -1) : (dragSecondPos.x - dragStartPos.x);
                            float dyA = (dragSecondPos.y - dragStartPos.y) < 0 ? ((dragSecondPos.y - dragStartPos.y) * -1) : (dragSecondPos.y - dragStartPos.y);

                            // The axis along which the two start points are farther apart decides
                            // which coordinate is tested. A drag point between the two start
                            // points shrinks the board by 0.01 per event while the scale is above
                            // 0.3; a point outside them grows it by 0.01 while the scale is below
                            // 1.6.
                            if (dxA > dyA) {
                                if (dragSecondPos.x > dragStartPos.x) {
                                    if (x > dragStartPos.x && x < dragSecondPos.x) {
                                        if (boardGroup.getScaleX() > 0.3f && boardGroup.getScaleY() > 0.3f) {
                                            boardGroup.setScaleX(boardGroup.getScaleX() - 0.01f);
                                            boardGroup.setScaleY(boardGroup.getScaleY() - 0.01f);
                                        }
                                    } else {
                                        if (boardGroup.getScaleX() < 1.6f && boardGroup.getScaleY() < 1.6f) {
                                            boardGroup.setScaleX(boardGroup.getScaleX() + 0.01f);
                                            boardGroup.setScaleY(boardGroup.getScaleY() + 0.01f);
                                        }
                                    }

                                } else {
                                    if (x > dragSecondPos.x && x < dragStartPos.x) {
                                        if (boardGroup.getScaleX() > 0.3f && boardGroup.getScaleY() > 0.3f) {
                                            boardGroup.setScaleX(boardGroup.getScaleX() - 0.01f);
                                            boardGroup.setScaleY(boardGroup.getScaleY() - 0.01f);
                                        }
                                    } else {
                                        if (boardGroup.getScaleX() < 1.6f && boardGroup.getScaleY() < 1.6f) {
                                            boardGroup.setScaleX(boardGroup.getScaleX() + 0.01f);
                                            boardGroup.setScaleY(boardGroup.getScaleY() + 0.01f);
                                        }
                                    }
                                }
                            } else {
                                if (dragSecondPos.y > dragStartPos.y) {
                                    if (y > dragStartPos.y && y < dragSecondPos.y) {
                                        if (boardGroup.getScaleX() > 0.3f && boardGroup.getScaleY() > 0.3f) {
                                            boardGroup.setScaleX(boardGroup.getScaleX() - 0.01f);
                                            boardGroup.setScaleY(boardGroup.getScaleY() - 0.01f);
                                        }
                                    } else {
                                        if (boardGroup.getScaleX() < 1.6f && boardGroup.getScaleY() < 1.6f) {
                                            boardGroup.setScaleX(boardGroup.getScaleX() + 0.01f);
                                            boardGroup.setScaleY(boardGroup.getScaleY() + 0.01f);
                                        }
                                    }
                                } else {
                                    if (y > dragSecondPos.y && y < dragStartPos.y) {
                                        if (boardGroup.getScaleX() > 0.3f && boardGroup.getScaleY() > 0.3f) {
                                            boardGroup.setScaleX(boardGroup.getScaleX() - 0.01f);
                                            boardGroup.setScaleY(boardGroup.getScaleY() - 0.01f);
                                        }
                                    } else {
                                        if (boardGroup.getScaleX() < 1.6f && boardGroup.getScaleY() < 1.6f) {
                                            boardGroup.setScaleX(boardGroup.getScaleX() + 0.01f);
                                            boardGroup.setScaleY(boardGroup.getScaleY() + 0.01f);
                                        }
                                    }
                                }
                            }
                        } else {
                            // One finger pans along its dominant axis by the finger's movement,
                            // while the board's centre stays within 170 units of the middle across
                            // and 120 down. The bound is tested before each step, not after it.
                            float dxA = (x - dragLastPos.x) < 0 ? ((x - dragLastPos.x) * -1) : (x - dragLastPos.x);
                            float dyA = (y - dragLastPos.y) < 0 ? ((y - dragLastPos.y) * -1) : (y - dragLastPos.y);

                            if (dxA > dyA) {
                                if (x < dragLastPos.x) {
                                    if (boardGroup.getX(Align.center) > getWidth() / 2 - 170) {
                                        boardGroup.setX(boardGroup.getX() - (dragLastPos.x - x));
                                    }
                                } else {
                                    if (boardGroup.getX(Align.center) < getWidth() / 2 + 170) {
                                        boardGroup.setX(boardGroup.getX() + (x - dragLastPos.x));
                                    }
                                }
                            } else {
                                if (y < dragLastPos.y) {
                                    if (boardGroup.getY(Align.center) > getHeight() / 2 - 120) {
                                        boardGroup.setY(boardGroup.getY() - (dragLastPos.y - y));
                                    }
                                } else {
                                    if (boardGroup.getY(Align.center) < getHeight() / 2 + 120) {
                                        boardGroup.setY(boardGroup.getY() + (y - dragLastPos.y));
                                    }
                                }
                            }
                            // Pan deltas are measured against the last drag event, not against the
                            // first touch.
                            dragLastPos.x = x;
                            dragLastPos.y = y;
                        }
                        super.touchDragged(event, x, y, pointer);
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Lifting either of the first two fingers resets all three points, ending both
                    // pinch and pan.
                    if (pointer < 2) {
                        dragStartPos.x = 0;
                        dragStartPos.y = 0;
                        dragSecondPos.x = 0;
                        dragSecondPos.y = 0;
                        dragLastPos.x = 0;
                        dragLastPos.y = 0;
                        super.touchUp(event, x, y, pointer, button);
                    }
                }
            });
        }
        boardGroup.setOrigin(Align.center);
        // Set after sizing and centring, so the scale works about the board's centre.
        boardGroup.setScale(computeScale());


        animateBoardIn(type);
    }

    /**
     * Starts the stuck animation 0.1 s after the fail is detected, with cubes 0.1 s apart.
     */
    private void scheduleFailCheck() {
        addAction(delay(0.1f, sequence(run(() -> {
            animateFailure(0.1f);
        }))));
    }

    /**
     * The same win-then-fail check as checkBoardState, scheduled one second after a dial turn.
     */
    private void checkLevelEnd() {
        if (!levelFinished && isBoardCleared()) {
            levelFinished = true;
            GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
            headerUi.setTouchable(Touchable.disabled);
            footerUi.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);
            if (GameApp.isEditorMode) {
                saveLevelAndAdvance();
            } else {
                if (boosterActor != null) {
                    boosterActor.remove();
                }
                showWinOrContinue();
            }
        } else if (!failTriggered && hasNoMoves()) {
            failTriggered = true;

            headerUi.setTouchable(Touchable.disabled);
            footerUi.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);

            scheduleFailCheck();
        }
    }

    /**
     * The same check again, scheduled one second after a cube tap.
     */
    private void checkLevelEndAfterMove() {
        if (!levelFinished && isBoardCleared()) {
            levelFinished = true;
            GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
            headerUi.setTouchable(Touchable.disabled);
            footerUi.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);
            if (GameApp.isEditorMode) {
                saveLevelAndAdvance();
            } else {
                if (boosterActor != null) {
                    boosterActor.remove();
                }
                showWinOrContinue();
            }
        } else if (!failTriggered && hasNoMoves()) {
            failTriggered = true;

            headerUi.setTouchable(Touchable.disabled);
            footerUi.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);

            scheduleFailCheck();
        }
    }

    /**
     * Raises the group's cubes, then its saws, then its dials, so the dial ends on top. Cubes with
     * initialStep -1 never match.
     */
    private void bringLayerToFront(int selected) {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (tiles[i][j] != null && (tiles[i][j].initialStep == selected && tiles[i][j].initialStep != -1)) {
                    tiles[i][j].toFront();
                }
            }
        }
        for (int m = 0; m < sawBlades.size; m++) {
            if (sawBlades.get(m).selected == selected) {
                sawBlades.get(m).toFront();
            }
        }
        for (int m = 0; m < movers.size; m++) {
            if (movers.get(m).selected == selected) {
                movers.get(m).toFront();
            }
        }
    }

    /**
     * Logs level_complete plus a per-level event carrying the level number and mode. Hard mode
     * reports curIslandLevel as isLand, and other modes report curLevel as normal.
     */
    private void reportLevelComplete() {
        String typeGame;
        int levelId;
        if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
            levelId = GameApp.getData().profile.curIslandLevel;
            typeGame = "isLand";
        } else {
            levelId = GameApp.getData().profile.curLevel;
            typeGame = "normal";
        }
        ObjectMap<String, Object> key = new ObjectMap<>();
        key.put("level", levelId);
        key.put("typeGame", typeGame);
        GameApp.getAnalytics().logEvent("level_complete", key);
        GameApp.getAnalytics().logEvent("level_complete_level_" + levelId, key);
    }

    /**
     * Drives the hammer's fade by frame time from Gdx.graphics rather than by the delta argument.
     * Fade-in adds 2 per second up to 1. Fade-out removes 0.7 per second down to 0 and then
     * removes the actor.
     */
    @Override
    public void act(float delta) {
        if (boosterActor != null) {
            if (boosterFadingIn) {
                boosterAlpha = boosterAlpha + Gdx.graphics.getDeltaTime() * 2;
                boosterAlpha = (boosterAlpha < 1f) ? boosterAlpha : 1f;
                boosterActor.skeleton.getColor().a = boosterAlpha;
                if (boosterAlpha >= 1f) {
                    boosterFadingIn = false;
                }
            }
            if (boosterFadingOut) {
                boosterAlpha = boosterAlpha - (Gdx.graphics.getDeltaTime() * 0.7f);
                boosterAlpha = (boosterAlpha > 0f) ? boosterAlpha : 0f;
                boosterActor.skeleton.getColor().a = boosterAlpha;
                if (boosterAlpha <= 0f) {
                    boosterFadingOut = false;
                    boosterActor.remove();
                }
            }
        }
        super.act(delta);
    }

    /**
     * Resets the HUD controller 0.5 s later.
     */
    public void scheduleAdCheck() {
        addAction(delay(0.5f, run(() -> HudController.getInstance().reset())));
    }

    /**
     * Editor path on a win. It writes the level as JSON to the local file jsonLevels/<id>.json, or
     * <id>_pro.json in hard mode, then advances the matching level counter, saves and resets the
     * HUD. Grids are written first index, then second, the same order in which loadLevel placed
     * them.
     */
    public void saveLevelAndAdvance() {
        int id;
        String name = GameApp.getData().profile.typeGame;
        if (Objects.equals(name, "hard")) {
            id = GameApp.getData().profile.curIslandLevel;
        } else {
            id = GameApp.getData().profile.curLevel;
        }
        FileHandle jsonFile = Gdx.files.local("jsonLevels/" + id + "" + (Objects.equals(name, "hard") ? "_pro" : "") + ".json");
        StringBuilder strb = new StringBuilder();

        // The output has the form
        // {"lv":3,"map":[[...],...],"active":[...],"colors":[...],"merges":[...],"groups":[...],"moves":[n]},
        // and each grid row is a comma-joined list with no trailing comma.
        strb.append("{\"lv\":" + id + ",\"map\":[");
        for (int y = 0; y < tileGrid.length; y++) {
            strb.append("[");
            for (int x = 0; x < tileGrid[0].length; x++) {
                if (x != tileGrid[0].length - 1) {
                    strb.append(tileGrid[y][x]);
                    strb.append(",");
                } else {
                    strb.append(tileGrid[y][x]);
                }
            }
            if (y != tileGrid.length - 1) {
                strb.append("],");
            } else {
                strb.append("]");
            }
        }
        strb.append("],\"active\":[");
        for (int y = 0; y < activeGrid.length; y++) {
            strb.append("[");
            for (int x = 0; x < activeGrid[0].length; x++) {
                if (x != activeGrid[0].length - 1) {
                    // Values of 0 or below are written as -2, the no-counter value that buildBoard
                    // checks for.
                    strb.append(activeGrid[y][x] > 0 ? activeGrid[y][x] : -2);
                    strb.append(",");
                } else {
                    strb.append(activeGrid[y][x] > 0 ? activeGrid[y][x] : -2);
                }
            }
            if (y != activeGrid.length - 1) {
                strb.append("],");
            } else {
                strb.append("]");
            }
        }
        strb.append("],\"colors\":[");
        for (int y = 0; y < colorGrid.length; y++) {
            strb.append("[");
            for (int x = 0; x < colorGrid[0].length; x++) {
                if (x != colorGrid[0].length - 1) {
                    // Colours of 0 or below are also written as -2; outside hard mode the whole
                    // colour grid is still 0 and so becomes -2.
                    strb.append(colorGrid[y][x] > 0 ? colorGrid[y][x] : -2);
                    strb.append(",");
                } else {
                    strb.append(colorGrid[y][x] > 0 ? colorGrid[y][x] : -2);
                }
            }
            if (y != colorGrid.length - 1) {
                strb.append("],");
            } else {
                strb.append("]");
            }
        }

        // Arrays.deepToString prints nested int arrays in the form [[1, 2], [3, 4]], which JSON
        // accepts. moves is written plus 2 inside a one-element array, so 5 editor moves are saved
        // as [7].
        strb.append("],\"merges\":" + Arrays.deepToString(merges) + ",\"groups\":" + Arrays.deepToString(groups) + ",\"moves\":[" + (moves + 2) + "]}");
        // false overwrites any existing file rather than appending.
        jsonFile.writeString(strb.toString(), false);

        if (Objects.equals(name, "hard")) {
            GameApp.getData().profile.curIslandLevel++;
        } else {
            GameApp.getData().profile.curLevel++;
        }
        GameApp.saveData();
        HudController.getInstance().reset();
    }


    /**
     * Removes every cube, then every remaining boardGroup child; clear() also drops the group's
     * actions and listeners. The first loop does nothing while width is 0, as it is during the
     * constructor.
     */
    public void clearBoard() {
        for (int c = 0; c < width; c++) {
            for (int r = 0; r < height; r++) {
                if (tiles[c][r] != null) {
                    tiles[c][r].remove();
                }
            }
        }

        if (boardGroup != null) {
            if (boardGroup.hasChildren()) {
                for (Iterator<Actor> it = boardGroup.getChildren().iterator(); it.hasNext(); ) {
                    Actor actor = it.next();
                    actor.remove();
                    boardGroup.removeActor(actor);
                }
            }
            boardGroup.clear();

        }
    }

    /**
     * False while the next cube tap is reserved for the hammer.
     */
    public boolean isInputEnabled() {
        return !boosterTargetMode;
    }

    /**
     * Hammer targeting dims the background to 0.4, and leaving it restores 1.
     */
    public void setBoosterMode(boolean isBooster) {
        boosterTargetMode = isBooster;
        if (isBooster) {
            GameHudScreen.fadeBackground(0.4f, 0.4f);
        } else {
            GameHudScreen.fadeBackground(1f, 1f);
        }
    }

    /**
     * Targets up to six visible cubes, scanning tiles from the last slot backward, and charges the
     * profile first: a held rocket or 300 coins. Each target's cells are cleared at once. Its
     * rocket drops in, lights its trail, arcs onto the cube and is removed, while the cube breaks
     * 2.5 s plus its stagger later and only then leaves its dial. No history entry is made, and
     * the board is checked for win or fail after 3 s.
     */
    public void useRocketBooster() {
        rocketTargets = new MovingCube[6];
        int hitCount = 0;
        for (int c = width - 1; c >= 0; c--) {
            for (int r = height - 1; r >= 0; r--) {
                if (tiles[c][r] == null || !tiles[c][r].isVisible()) {
                    continue;
                }
                // break ends only the inner loop. The outer loop keeps running but adds nothing
                // more, because hitCount stays at 6.
                if (hitCount == 6) {
                    break;
                }
                if (hitCount < 6) {
                    rocketTargets[hitCount] = tiles[c][r];
                    hitCount++;
                }
            }
        }

        if (GameApp.getData().profile.rocket > 0) {
            GameApp.getData().profile.rocket--;
        } else {
            GameApp.getData().profile.coin -= 300;
        }
        GameApp.getData().dailyGift.quest7_use_booster++;
        GameApp.getData().dailyGift.quest9_use_boosters++;
        GameApp.saveData();
        GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
        GameApp.getHud().sendEvent("footerUIHandler", "changeRocket", 0, null);

        for (int target = 0; target < hitCount; target++) {
            MovingCube cube = rocketTargets[target];
            Rocket rocket = new Rocket();
            GameApp.getHud().addAligned(rocket, Align.bottom | Align.center);
            // Rockets sit side by side, centred on the screen. With a 1080-wide screen, 100-wide
            // rockets and 6 targets, xPos is 240 and rocket 2 goes to 240 + 200 + 20 = 460.
            float xPos = (ScreenUtils.getScreenWidth() / 2f) - (rocket.getWidth() * hitCount) / 2f;
            rocket.setPosition(xPos + (rocket.getWidth() * target) + 20, rocket.getHeight() + 250);
            // Each rocket drops 50 units with a swing, 0.1 s after the previous one.
            rocket.addAction(delay((0.1f * target), parallel(Actions.moveBy(0, -50, 0.3f, Interpolation.swing))));
            // A stagger of 0.05 s per rocket, since the first term is always 0. Rocket 5 starts
            // its arc at 2.25 s and its cube breaks at 2.75 s, before the 3 s board check.
            float delay = (0.0f * target) + (0.05f * target);
            int index = target;
            rocket.addAction(delay(1.2f + delay, ActCallbackAction.create((time, actor) -> {
                rocket.addTrailEffect();
                // Dust spawns only behind even-numbered rockets.
                if (index % 2 == 0) {
                    EffectActor.obtain("firedust.p").spawn(GameApp.getHud(), actor.getX(Align.right), actor.getY() - 20);
                }
                return true;
            })));
            rocket.addAction(delay(2f + delay, scaleTo(0.8f, 0.8f, 0.5f)));

            // A double also frees its second cell, as in useHammerBooster.
            if (cube.sizeParam != -1) {
                if (cube.direction == 1 || (cube.direction == 4)) {
                    tileValues[cube.column][cube.row + 1] = 0;
                    blockGrid[cube.column][cube.row + 1] = 0;
                }
                if (cube.direction == 2 || cube.direction == 3) {
                    tileValues[cube.column - 1][cube.row] = 0;
                    blockGrid[cube.column - 1][cube.row] = 0;
                }
            }

            tileValues[cube.column][cube.row] = 0;
            blockGrid[cube.column][cube.row] = 0;
            cube.playBreakDelayed(true, delay + 2.5f);
            // The dial detach waits until the break time, so the stick disappears together with
            // the cube.
            cube.addAction(delay(delay + 2.5f, run(() -> clearPendingBlock(cube))));
            // The cube's bottom-left corner in stage space is where the arc ends.
            Vector2 cubePos = ThemeColors.localToStageOffset(cube, 0, 0, Align.bottomLeft);
            // Arcs over 0.5 s through a random control point within 100 units of the rocket's x
            // and 50 below the cube, fading out over the last 0.2 s. finishRocketStrike then
            // spawns the hit, and the rocket is removed.
            rocket.addAction(delay(2f + delay, sequence(parallel(ArcAction.create(cubePos.x, cubePos.y, rocket.getX() + MathUtils.random(-100, 100), cubePos.y - 50, 0.5f, Interpolation.linear, true),
                    delay(0.3f, fadeOut(0.2f))),
                    ActCallbackAction.create((time, actor) -> finishRocketStrike(cube, time, actor)),
                    delay(0.2f, run(rocket::remove)))));
        }

        // Cancels earlier delayed checks on this board, so only this 3 s check runs.
        if (hasActions()) {
            clearActions();
        }


        addAction(delay(3f, run(() -> checkBoardState())));
    }

    /**
     * Logs the completion, then in easy mode grants a ticket when the finished level is a multiple
     * of 5 and advances curLevel before saving; finishing level 10 gives a ticket and sets 11.
     * Without fireworks, the win popup follows after 1 s. With them, a dark overlay and a tap
     * label fade in, 22 cube fireworks fly, and the popup opens on a tap or when the timer runs
     * out.
     */
    public void showWinOrContinue() {
        reportLevelComplete();
        if (!GameConfig.isShowFireWork()) {
            if (Objects.equals(GameApp.getData().profile.typeGame, "easy")) {
                if (GameApp.getData().profile.curLevel % 5 == 0) {
                    GameApp.getData().profile.ticket++;
                }
                GameApp.getData().profile.curLevel++;
            }
            GameApp.saveData();
            addAction(delay(1f, run(() -> {
                showWinScreen();
            })));
        } else {
            if (Objects.equals(GameApp.getData().profile.typeGame, "easy")) {
                if (GameApp.getData().profile.curLevel % 5 == 0) {
                    GameApp.getData().profile.ticket++;
                }
                GameApp.getData().profile.curLevel++;
            }
            GameApp.saveData();
            // The overlay is black at alpha 0.82 over the whole screen. Overlay and label start
            // transparent and fade in over 0.5 s after a 0.1 s delay.
            Image overlayImage = ImageBuilder.create().setOverlay(Color.BLACK.toString(), 0.82f).setOrigin(Align.center).setSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).build();
            Label message = LabelBuilder.create().setText("Tap to continue...").setOrigin(Align.center).setPositionAndLayer(0, 300, Align.center).build();
            GameApp.getHud().addAligned(overlayImage, Align.center);
            GameApp.getHud().addAligned(message, Align.bottom | Align.center);
            overlayImage.getColor().a = 0.0f;
            message.getColor().a = 0.0f;
            overlayImage.addAction(delay(0.1f, fadeIn(0.5f)));
            message.addAction(delay(0.1f, fadeIn(0.5f)));
            overlayImage.addListener(new ClickListener() {
                private void dismiss(Label message, Image overlay) {
                    message.remove();
                    clearBoard();
                    overlay.remove();
                    GameApp.getHud().sendEvent("winLevelUIHandler", "show", 0, null);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Clearing this board's actions cancels the timed dismiss queued below, so the
                    // tap path replaces the timed one. It also drops the victory sound if it has
                    // not played yet, and repeated taps keep only the latest 0.2 s dismiss.
                    LevelBoard.this.clearActions();
                    LevelBoard.this.addAction(delay(0.2f, run(() -> dismiss(message, overlayImage))));
                    super.clicked(event, x, y);
                }
            });
            // The sound's delay makes the parallel step last 1 s, while the spawn runs at once.
            // The dismiss then waits another 0.1 * 22 + 1.2 = 3.4 s, about 4.4 s in all. The last
            // firework launches at 2.7 s and lands near 3.3 s.
            addAction(sequence(parallel(delay(1f, run(() -> SoundPlayer.play("in_victory.mp3"))), run(()->{
                for(int i =0;i<22;i++){
                    int dir = MathUtils.random(1, 3);
                    Vector2 start = new Vector2();
                    Vector2 middle = new Vector2();
                    Vector2 end = new Vector2();

                    // Each firework starts off-screen below, left or right, and arcs through a
                    // middle point to a random end point at least 400 units up.
                    switch (dir) {
                        case 1: // Bottom
                            start.x = MathUtils.random(150, GameApp.getHud().getWidth() - 150);
                            start.y = -150;
                            middle.x = MathUtils.random(200, GameApp.getHud().getWidth() - 200);
                            middle.y = 200;
                            end.x = MathUtils.random(100, GameApp.getHud().getWidth() - 100);
                            end.y = MathUtils.random(400, GameApp.getHud().getHeight() - 100);
                            break;

                        case 2: // Left
                            start.x = MathUtils.random(-100, -50);
                            start.y = MathUtils.random(100, GameApp.getHud().getHeight() / 2 - 200);
                            middle.x = MathUtils.random(100, 200);
                            middle.y = MathUtils.random(200, GameApp.getHud().getHeight() / 2 - 100);
                            end.x = MathUtils.random(GameApp.getHud().getWidth() / 2 + 100, GameApp.getHud().getWidth() - 100);
                            end.y = MathUtils.random(400, GameApp.getHud().getHeight() - 100);
                            break;

                        case 3: // Right
                            start.x = MathUtils.random(GameApp.getHud().getWidth() + 50, GameApp.getHud().getWidth() + 100);
                            start.y = MathUtils.random(100, GameApp.getHud().getHeight() / 2 - 200);
                            middle.x = MathUtils.random(GameApp.getHud().getWidth() - 200, GameApp.getHud().getWidth() - 100);
                            middle.y = MathUtils.random(200, GameApp.getHud().getHeight() / 2 - 100);
                            end.x = MathUtils.random(100, GameApp.getHud().getWidth() / 2 - 100);
                            end.y = MathUtils.random(400, GameApp.getHud().getHeight() - 100);
                            break;
                    }

                    // clr picks both the cube image cube_1_clr<n> and the string passed to the
                    // child image's setColor.
                    int clr = MathUtils.random(1, 3);
                    String effectName = "";
                    switch (clr) {
                        case 1:  effectName = "F3E971"; break;
                        case 2:  effectName = "EE75CF"; break;
                        case 3:  effectName = "87BCFF"; break;
                    }

                    PressButton cube = ButtonBuilder.create().setImage("cube_1_clr" + clr).setSize(75f, 75f).setOrigin(Align.center)
                            .setScale(0.5f, 0.5f).addChildren(ImageBuilder.create().setRegionName("cube_effect").setRotation(-90f)
                                    .setColor(effectName)
                                    .setPositionAndLayer(0, -220f, Align.center).setScale(3.5f, 1f).setOrigin(Align.center).setGroupKey("cube_effect")).setParent(GameApp.getHud()).build();

                    // The cube's base image is raised above its trail child.
                    cube.getBaseImage().toFront();

                    cube.getChild("cube_effect", Image.class).getColor().a = 0.8f;

                    cube.setPosition(start.x, start.y, Align.center);

                    // Launches come 0.1 s apart after 0.6 s. Each cube fades during its 0.6 s arc,
                    // then a random burst effect from fwks2 to fwks5 spawns at the end point and
                    // the cube is removed.
                    cube.addAction(delay((i * 0.1f) + 0.6f, sequence(
                            parallel(sequence(alpha(0.8f, 0.5f), fadeOut(0.1f)),
                                   run(()->cube.getChild("cube_effect", Image.class).addAction(sequence(alpha(0.8f, 0.5f), fadeOut(0.1f)))  ), ArcAction.create(end.x, end.y, middle.x, middle.y, 0.6f, Interpolation.linear, true)),
                            run(()->{
                                EffectActor.obtain("fwks"+MathUtils.random(2,5)+".p").spawn(GameApp.getHud(), end.x, end.y);
                                cube.getChild("cube_effect", Image.class).remove();
                                cube.remove();
                            })
                    )));
                }
            })),delay(0.1f*22+1.2f, run(()->{
                dismissWinPopup(overlayImage, message);
            }))));

        }

    }

    /**
     * Sorts boardGroup children in ascending order of y, and of x when y is equal, so actors lower
     * on screen come first and are drawn below higher ones. The difference is cut to an int, so
     * values less than one unit apart compare as equal. Saws, then dials, then the hammer are
     * raised afterwards so they stay above the cubes.
     */
    public void sortLayers() {
        boardGroup.getChildren().sort((o1, o2) -> {
            float y1, y2;
            if (o1.getY() == o2.getY()) {
                y1 = o1.getX();
                y2 = o2.getX();
            } else {
                y1 = o1.getY();
                y2 = o2.getY();
            }
            return (int) (y1 - y2);
        });
        for (int m = 0; m < sawBlades.size; m++) {
            sawBlades.get(m).toFront();
        }
        for (int m = 0; m < movers.size; m++) {
            movers.get(m).toFront();
        }
        if (boosterActor != null) {
            boosterActor.toFront();
        }
    }



    /**
     * Pops one entry from each of the three stacks; with none, it returns before charging
     * anything. Otherwise it spends an undo, or 150 coins, and plays the move backward. A dial
     * turn sends the dial's saws and cubes back by -90 degrees to their previous cells, and a
     * slide sends each cube back to its origin cell. Restored cells are staged in nextValues and
     * committed at the end, so clearing one piece's current cell cannot erase another piece's
     * restored one.
     */
    public void undoLastMove() {
        if (moveHistory.isEmpty()) {
            return;
        }
        CubeGroup moveGroup = moveHistory.pop();
        String moveType = moveTypes.pop();
        Integer targetId = moveTileIds.pop();
        RotateDial mover = null;
        int[][] nextValues = new int[width][height];
        if (GameApp.getData().profile.undo > 0) {
            GameApp.getData().profile.undo--;
        } else {
            GameApp.getData().profile.coin -= 150;
        }
        GameApp.getData().dailyGift.quest7_use_booster++;
        GameApp.getData().dailyGift.quest9_use_boosters++;
        GameApp.saveData();
        GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
        GameApp.getHud().sendEvent("footerUIHandler", "changeUndo", 0, null);
        if (Objects.equals(moveType, "moveRotate")) {
            addAction(delay(0.3f, run(() -> SoundPlayer.play("in_booster_undo.mp3"))));
            // For moveRotate the stored id is a dial group, so a matching dial is expected; if
            // several dials match, the last one is used.
            for (int m = 0; m < movers.size; m++) {
                if (movers.get(m).selected == targetId) {
                    mover = movers.get(m);
                }
            }
            for (int j = 0; j < sawBlades.size; j++) {
                if (sawBlades.get(j).selected == targetId) {
                    PathMover sawBlade = sawBlades.get(j);
                    tileValues[sawBlade.col][sawBlade.row] = 0;
                    blockGrid[sawBlade.col][sawBlade.row] = 0;
                    // The default "right" stays for a saw on the dial's larger-row side, where
                    // only dd is set.
                    String rotationDir = "right";
                    int dd;
                    if (mover.column == sawBlade.col && (mover.row < sawBlade.row)) {
                        dd = Math.abs(sawBlade.row - mover.row);
                        rotationDir = "top";
                    } else if (mover.column > sawBlade.col && (mover.row == sawBlade.row)) {
                        dd = Math.abs(mover.column - sawBlade.col);
                        rotationDir = "left";
                    } else if (mover.column == sawBlade.col && (mover.row > sawBlade.row)) {
                        dd = Math.abs(mover.row - sawBlade.row);
                        rotationDir = "bot";
                    } else if (mover.column < sawBlade.col && (mover.row == sawBlade.row)) {
                        dd = Math.abs(sawBlade.col - mover.column);
                    } else {
                        rotationDir = "";
                        dd = 0;
                    }
                    mover.playTurnAnimation(0);
                    mover.rotateStick(sawBlade.stickName, -90f);
                    mover.slideDot(rotationDir, sawBlade.stickName, dd, -1);
                    sawBlade.undoMove();
                    // 5 is staged at the saw's previous cell; its current cell was cleared above.
                    nextValues[sawBlade.prevCol][sawBlade.prevRow] = 5;
                }
            }

            // Null slots come from saws whose landing cell held no cube.
            for (int i = 0; i < moveGroup.getCubes().length; i++) {
                MovingCube moveSet = moveGroup.getCubes()[i];
                if (moveSet != null) {
                    // A cube that broke on a saw outside the group sits on that saw's cell, which
                    // stays the saw's.
                    if (tileValues[moveSet.column][moveSet.row] != 5) {
                        tileValues[moveSet.column][moveSet.row] = 0;
                        blockGrid[moveSet.column][moveSet.row] = 0;
                    }
                    String sliderMode;
                    int slideAmount;

                    if (mover.column == moveSet.column && (mover.row < moveSet.row)) {
                        slideAmount = Math.abs(moveSet.row - mover.row);
                        sliderMode = "top";
                    } else if (mover.column > moveSet.column && (mover.row == moveSet.row)) {
                        slideAmount = Math.abs(mover.column - moveSet.column);
                        sliderMode = "left";
                    } else if (mover.column == moveSet.column && (mover.row > moveSet.row)) {
                        slideAmount = Math.abs(mover.row - moveSet.row);
                        sliderMode = "bot";
                    } else if (mover.column < moveSet.column && (mover.row == moveSet.row)) {
                        slideAmount = Math.abs(mover.column - moveSet.column);
                        sliderMode = "right";
                    } else {
                        sliderMode = "";
                        slideAmount = 0;
                    }
                    // Sticks reappear through fadeInNamed, including those hidden when the cube
                    // broke on an outside saw.
                    mover.fadeInNamed(moveSet.cubeKind);
                    mover.rotateStick(moveSet.cubeKind, -90f);
                    mover.slideDot(sliderMode, moveSet.cubeKind, slideAmount, -1);
                    moveSet.resumeMove();
                    // The cube's origin cell gets its direction back at commit.
                    nextValues[moveSet.originColumn][moveSet.originRow] = moveSet.direction;
                }
            }

            for (int m = 0; m < width; m++) {
                for (int n = 0; n < height; n++) {
                    if (nextValues[m][n] != 0) {
                        tileValues[m][n] = nextValues[m][n];
                        blockGrid[m][n] = -2;
                    }
                }
            }

        } else if (moveType.equals("moveTile")) {
            // For moveTile the id is -1 when the cube was on no dial. mover then stays null and is
            // used only when the id is not -1.
            for (int m = 0; m < movers.size; m++) {
                if (movers.get(m).selected == targetId) {
                    mover = movers.get(m);
                }
            }
            for (int i = 0; i < moveGroup.getCubes().length; i++) {
                MovingCube moveSet = moveGroup.getCubes()[i];
                // Frees both cells of a double at its current place before it moves back.
                if (moveSet.sizeParam != -1) {
                    if (moveSet.direction == 1 || (moveSet.direction == 4)) {
                        tileValues[moveSet.column][moveSet.row + 1] = 0;
                        blockGrid[moveSet.column][moveSet.row + 1] = 0;
                    }
                    if (moveSet.direction == 2 || moveSet.direction == 3) {
                        tileValues[moveSet.column - 1][moveSet.row] = 0;
                        blockGrid[moveSet.column - 1][moveSet.row] = 0;
                    }
                }
                tileValues[moveSet.column][moveSet.row] = 0;
                blockGrid[moveSet.column][moveSet.row] = 0;
                moveSet.resumeMove();
                // A double's second cell is staged beside its origin, following the same layout by
                // direction.
                if (moveSet.sizeParam != -1) {
                    if (moveSet.direction == 1 || (moveSet.direction == 4)) {
                        nextValues[moveSet.originColumn][moveSet.originRow + 1] = moveSet.direction;
                    }
                    if (moveSet.direction == 2 || moveSet.direction == 3) {
                        nextValues[moveSet.originColumn - 1][moveSet.originRow] = moveSet.direction;
                    }
                }
                nextValues[moveSet.originColumn][moveSet.originRow] = moveSet.direction;
                // A recorded group id means this move detached the cube from its dial. The stick
                // reappears and the cube rejoins the group.
                if (targetId != -1 && moveSet.initialStep != moveSet.step) {
                    mover.fadeInNamed(moveSet.cubeKind);
                    moveSet.initialStep = moveSet.step;
                }
            }
            // Commits the restored cells, marking each non-zero one as taken in blockGrid.
            for (int m = 0; m < width; m++) {
                for (int n = 0; n < height; n++) {
                    if (nextValues[m][n] != 0) {
                        tileValues[m][n] = nextValues[m][n];
                        blockGrid[m][n] = -2;
                    }
                }
            }
        }
    }
}
