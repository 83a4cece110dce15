/*
 * Drives the real game screen through Headless: each test starts a fresh game whose level keys
 * 1..12 all point at one named level file, taps cubes, dials and HUD buttons through the stage,
 * and steps the fixed clock until animations settle. It then asserts on the board's tile values,
 * the profile's counters and which popups are attached to the stage. The board helpers read the
 * live LevelBoard from the HudController singleton's panel, so they only work once a start has
 * reached the game screen. The editor flag and the level keys written to preferences are static
 * state shared across tests, reset after each test and after the class.
 */
package com.game.board;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.core.model.composite.Profile;
import com.core.utils.hud.PressButton;
import com.game.GameApp;
import com.game.Headless;
import com.game.config.GameConfig;
import com.game.controller.HudController;
import game.actor.EffectActor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Method;

import static org.junit.jupiter.api.Assertions.*;

/** Plays levels on the real game screen: fixtures in test resources stand in for every level. */
class PlayTest {

    /**
     * Fetched on every call, so an assertion reads whatever profile GameApp holds at that moment,
     * including after launch has restarted the game.
     */
    static Profile p() {
        return GameApp.getData().profile;
    }

    /**
     * With fresh false the restart keeps the saved session, which is how tests check that coins,
     * hearts, levels and settings persist; editor mode is always off here.
     */
    static void launch(boolean fresh) {
        Headless.start(fresh, false);
    }

    /**
     * Every test that goes through this helper starts at curLevel 2, so a win shows up as curLevel
     * 3 in the assertions.
     */
    static void play(String level) {
        Headless.play(level, 2);
    }

    static LevelBoard board() {
        // Scans only the panel's direct children and returns the first LevelBoard, or null;
        // callers dereference the result, so they fail with a NullPointerException when no board
        // is attached.
        for (Actor a : HudController.getInstance().panel.getChildren()) if (a instanceof LevelBoard) return (LevelBoard) a;
        return null;
    }

    /** The dial or the visible cube on a logical cell. */
    static Actor at(int col, int row) {
        // Dials are checked before cubes, so a cell holding both yields the dial.
        for (RotateDial d : board().movers) if (d.column == col && d.row == row) return d;
        // Invisible cubes are skipped because a cube that left the board or broke stays in tiles
        // with visibility off (see tiles[2][1] in the slide test); with no match the result is
        // null.
        for (MovingCube[] line : board().tiles)
            for (MovingCube c : line) if (c != null && c.isVisible() && c.column == col && c.row == row) return c;
        return null;
    }

    static int cell(int col, int row) {
        // tileValues is indexed [col][row], the reverse of the editor's tileGrid[row][col].
        return board().tileValues[col][row];
    }

    static void tap(Actor actor, float seconds) {
        // Headless.tap already plays one frame; step then adds about seconds / STEP more, e.g.
        // roughly 36 frames for 1.2 s at 1/30 s.
        Headless.tap(actor);
        Headless.step(seconds);
    }

    static void tap(int col, int row, float seconds) {
        tap(at(col, row), seconds);
    }

    static void tap(String path, float seconds) {
        // The slash path is resolved by the HUD's getChild from its root, e.g. "footerUI/btnUndo".
        tap(GameApp.getHud().getChild(path, Actor.class), seconds);
    }

    static void key(int keycode, float seconds) {
        // Calls the screen's keyDown directly, so the key reaches the game even though no stage
        // actor has keyboard focus.
        GameApp.getCurrentScreen().keyDown(keycode);
        Headless.step(seconds);
    }

    static boolean shown(String name) {
        Actor a = GameApp.getHud().getChild(name, Actor.class);
        // An actor counts as shown only while attached to a stage; a closed popup can still be
        // found in the HUD tree, so a non-null lookup alone would give false positives.
        return a != null && a.getStage() != null;
    }

    static String text(String path) {
        // Reads the button's top label, which holds the number drawn on header bars such as moves,
        // coins and hearts.
        return GameApp.getHud().getChild(path, PressButton.class).getTopLabel().getText().toString();
    }

    static boolean notEnoughCoin() {
        // A refused purchase is recognised by a visible footer Label whose text begins with "Not
        // enough"; only direct children of footerUI are searched.
        for (Actor a : GameApp.getHud().getChild("footerUI", Group.class).getChildren())
            if (a instanceof Label && a.isVisible() && ((Label) a).getText().toString().startsWith("Not enough")) return true;
        return false;
    }

    /** Closes the claim popup the way a player does: one tap starts the flight, the next closes. */
    static void claim() {
        // At most four taps of 1.5 s each, stopping as soon as the popup leaves the stage; the
        // assertion then fails if four taps were not enough.
        for (int i = 0; i < 4 && shown("claimItem"); i++) tap("claimItem", 1.5f);
        assertFalse(shown("claimItem"));
    }

    @AfterEach
    void editorOff() {
        // isEditorMode is static and outlives the GameApp, so a test that switches it on would
        // otherwise start the next test in editor mode.
        GameApp.isEditorMode = false;
    }

    @AfterAll
    static void leaveNoFixtureBehind() {
        // play writes keys "1".."12" into the shared preferences; removing them keeps later runs
        // from loading these test levels.
        for (int i = 1; i <= 12; i++) GameApp.getPreferences().remove("" + i);
        GameApp.getPreferences().flush();
    }

    @Test
    void aCubeSlidesToItsBlockerOrLeavesTheBoardForACoin() {
        play("slide");
        // The cube at (0,0) slides to (1,0), which then holds 4, and earns no coin; the cube
        // tapped next leaves the board and pays exactly one.
        tap(0, 0, 1.2f);
        assertEquals(4, cell(1, 0));
        assertEquals(0, cell(0, 0));
        assertEquals(0, p().coin);
        tap(0, 1, 1.2f);
        assertEquals(0, cell(0, 1));
        assertFalse(board().tiles[2][1].isVisible());
        assertEquals(1, p().coin);
    }

    @Test
    void aNumberedCubeWaitsForItsCounter() {
        play("count");
        // The first tap leaves (0,1) in place; once (0,0) has gone, the same tap clears it, and
        // the two exits pay one coin each, 2 in total.
        tap(0, 1, 1.2f);
        assertEquals(1, cell(0, 1));
        tap(0, 0, 1.2f);
        tap(0, 1, 1.2f);
        assertEquals(0, cell(0, 1));
        assertEquals(2, p().coin);
    }

    @Test
    void aSawBreaksTheCubeThatRunsIntoIt() {
        play("saw");
        MovingCube cube = (MovingCube) at(0, 0);
        // A cube broken this way pays nothing, yet the level still counts as won and curLevel
        // moves from 2 to 3.
        tap(cube, 1.5f);
        assertFalse(cube.isVisible());
        assertEquals(0, p().coin);
        assertEquals(3, p().curLevel);
    }

    @Test
    void aDialTurnsItsGroupForNoMoveAndUndoTurnsItBack() {
        play("dial");
        // Tapping the dial at (1,1) carries the value 1 from (0,1) to (1,0) while the header still
        // reads 5; undo carries it back and leaves the undo counter at 0.
        tap(1, 1, 1.2f);
        assertEquals(1, cell(1, 0));
        assertEquals(0, cell(0, 1));
        assertEquals("5", text("headerUI/btnMoveBar"));
        tap("footerUI/btnUndo", 1.2f);
        assertEquals(1, cell(0, 1));
        assertEquals(0, cell(1, 0));
        assertEquals(0, p().undo);
    }

    @Test
    void aCubeTurnedOntoAStraySawBreaksAndUndoKeepsTheSaw() {
        play("dialSaw");
        // After 0.5 s (0,1) is empty; undo brings the 1 back while the 5 at (1,0) stays, and the
        // following tap wins the level.
        tap(1, 1, 0.5f);
        assertEquals(0, cell(0, 1));
        tap("footerUI/btnUndo", 1.5f);
        assertEquals(1, cell(0, 1));
        assertEquals(5, cell(1, 0));
        tap(1, 1, 2);
        assertEquals(3, p().curLevel);
    }

    @Test
    void undoingASlideAfterTheCubeLeftItsDialKeepsItOffTheDial() {
        play("dialLeave");
        // The third slide moves a cube that has already left its dial; after undo and the move
        // from (2,0), the test expects 3 at (2,2) and nothing at (0,0).
        tap(2, 1, 1.2f);
        tap(2, 3, 1.2f);
        tap(2, 2, 1.2f);
        tap("footerUI/btnUndo", 1.2f);
        tap(2, 0, 1.2f);
        assertEquals(3, cell(2, 2));
        assertEquals(0, cell(0, 0));
    }

    @Test
    void movesCountDownInTheHeaderAndUpInTheEditor() {
        play("slide");
        tap(0, 1, 1.2f);
        assertEquals("4", text("headerUI/btnMoveBar"));
        // Switching the static flag alone changes nothing on screen; the HUD reset rebuilds the
        // header so it counts up from 0.
        GameApp.isEditorMode = true;
        HudController.getInstance().reset();
        Headless.step(1);
        assertEquals("0", text("headerUI/btnMoveBar"));
        tap(0, 1, 1.2f);
        assertEquals("1", text("headerUI/btnMoveBar"));
    }

    @Test
    void clearingTheBoardWinsPaysTheMultiplierAndGoesOnAfterTheAd() {
        // Starting at level 7, the win advances curLevel to 8 before the ad; the watched ad
        // multiplies the reward, and any of +20, +30 or +50 coins is accepted because the test
        // does not fix which multiplier comes up.
        Headless.play("count", 7);
        tap(0, 0, 1.2f);
        tap(0, 1, 1.2f);
        assertEquals(8, p().curLevel);
        Headless.until(() -> GameApp.getHud().getChild("winLevelUI/watch", Actor.class).isVisible());
        Headless.step(1);
        int coins = p().coin;
        tap("winLevelUI/watch", 4);
        assertTrue(p().coin == coins + 20 || p().coin == coins + 30 || p().coin == coins + 50, "" + p().coin);
        assertFalse(shown("winLevelUI"));
        // A 1 at (0,0) shows the next level, read from the same file, is already on the board; the
        // non-fresh relaunch proves level 8 was saved.
        assertEquals(1, cell(0, 0));
        launch(false);
        assertEquals(8, p().curLevel);
    }

    @Test
    void aStuckBoardBumpsTowardTheBlockerAndOpensTheFailPopup() {
        play("stuck");
        MovingCube cube = (MovingCube) at(0, 0);
        float y = cube.getY();
        // After only 0.1 s the cube has moved down from where it started; the popup appears after
        // 1.5 s more, and no heart has been taken yet.
        tap(cube, 0.1f);
        assertTrue(cube.getY() < y, "a cube heading down bumps down");
        Headless.step(1.5f);
        assertTrue(shown("failLevelUI"));
        assertEquals(5, p().heart);
    }

    @Test
    void doubleCubesBlockedInTheirPartnerLaneAreStuck() {
        play("doubles");
        // Tapping (1,0) leaves no legal move, so the fail popup opens within 2 s.
        tap(1, 0, 2);
        assertTrue(shown("failLevelUI"));
    }

    @Test
    void aSingleCubeWithAFreeCellBesideADoubleCubeCanStillMove() {
        play("doubleBeside");
        // The single cube at (0,1) can still move, so no popup; after (0,0) is tapped the board is
        // stuck.
        tap(0, 1, 2);
        assertFalse(shown("failLevelUI"));
        tap(0, 0, 2);
        assertTrue(shown("failLevelUI"));
    }

    @Test
    void outOfMovesSellsFiveMovesForCoinsOrAnAd() {
        play("short");
        p().coin = 98;
        // The cube's exit raises 98 to 99, below the price, so the first pay tap changes nothing;
        // at 100 the purchase empties the purse, so five moves cost 100 coins.
        tap(0, 0, 2);
        assertTrue(shown("outOfMoveUI"));
        tap("outOfMoveUI/btnPayCoin", 0.5f);
        assertEquals(99, p().coin);
        p().coin = 100;
        tap("outOfMoveUI/btnPayCoin", 0.5f);
        claim();
        assertEquals(0, p().coin);
        assertEquals("5", text("headerUI/btnMoveBar"));
        // Reopens the popup through its handler event; the ad then adds five more moves (5 to 10),
        // counts one quest4 ad, and the next move drops the header to 9.
        GameApp.getHud().sendEvent("outOfMoveUIHandler", "show", 0, null);
        Headless.step(1);
        tap("outOfMoveUI/btnWatchAds", 0.5f);
        claim();
        assertEquals(1, GameApp.getData().dailyGift.quest4_watch_ads);
        assertEquals("10", text("headerUI/btnMoveBar"));
        tap(0, 1, 1.2f);
        assertEquals("9", text("headerUI/btnMoveBar"));
    }

    @Test
    void givingUpOnMovesLeadsThroughTheFailPopupToTheMapForAHeart() {
        play("short");
        tap(0, 0, 2);
        // Closing the moves offer leads to the fail popup; its close is tapped twice, and only
        // after the second is one heart (5 to 4) spent and the map shown.
        tap("outOfMoveUI/btnClose", 1);
        assertTrue(shown("failLevelUI"));
        tap("failLevelUI/btnClose", 1);
        tap("failLevelUI/btnClose", 2);
        assertEquals(4, p().heart);
        assertSame(GameApp.getHomeScreen(), GameApp.getCurrentScreen());
    }

    @Test
    void theFailPopupReplaysForAnAdOrCoinsAndTryingAgainCostsAHeart() {
        play("stuck");
        tap(0, 0, 2);
        // With no coins the pay tap keeps the popup; the ad replays the level by attaching a new
        // LevelBoard instance, without spending a heart.
        tap("failLevelUI/btnPayCoin", 1);
        assertTrue(shown("failLevelUI"));
        LevelBoard first = board();
        tap("failLevelUI/btnWatchAds", 1);
        assertNotSame(first, board());
        assertEquals(5, p().heart);
        p().coin = 100;
        tap(0, 0, 2);
        tap("failLevelUI/btnPayCoin", 1);
        // At 100 coins the same replay costs all 100 and closes the popup.
        assertEquals(0, p().coin);
        assertFalse(shown("failLevelUI"));
        tap(0, 0, 2);
        tap("failLevelUI/btnClose", 1);
        tap("failLevelUI/btnTryAgain", 1);
        // Try again costs one heart and stays on the game screen while hearts remain; at 1 heart
        // it spends the last and sends the player to the map.
        assertEquals(4, p().heart);
        assertSame(GameApp.getGameScreen(), GameApp.getCurrentScreen());
        p().heart = 1;
        tap(0, 0, 2);
        tap("failLevelUI/btnClose", 1);
        tap("failLevelUI/btnTryAgain", 1);
        assertEquals(0, p().heart);
        assertSame(GameApp.getHomeScreen(), GameApp.getCurrentScreen());
    }

    @Test
    void theHammerSmashesTheTappedCubeOnBooster3sSmashEvent() {
        play("slide");
        tap("footerUI/btnHammer", 0.5f);
        // Arming the hammer disables board input until a cube is tapped.
        assertFalse(board().isInputEnabled());
        MovingCube cube = (MovingCube) at(2, 0);
        tap(cube, 0.35f);
        assertEquals("booster_3", board().boosterActor.skeleton.getData().getName());
        assertEquals("smash", board().boosterActor.animation);
        // At 0.35 s the booster_3 skeleton is in its smash animation and the hammer is still 1;
        // 0.2 s later it is charged and the booster quest counts one use.
        assertEquals(1, p().hammer, "charged on the smash event, not before");
        Headless.step(0.2f);
        assertEquals(0, p().hammer);
        assertEquals(1, GameApp.getData().dailyGift.quest7_use_booster);
        Headless.step(0.5f);
        assertFalse(cube.isVisible());
        assertEquals(0, cell(2, 0));
        // The hammer's coin price is 200: at 199 it is refused, input stays enabled and the
        // message shows; at 200 it smashes (0,1) and empties the purse.
        p().coin = 199;
        tap("footerUI/btnHammer", 0.5f);
        assertTrue(board().isInputEnabled());
        assertTrue(notEnoughCoin());
        p().coin = 200;
        tap("footerUI/btnHammer", 0.5f);
        tap(0, 1, 2);
        assertEquals(0, p().coin);
        assertEquals(0, cell(0, 1));
    }

    @Test
    void theRocketBreaksUpToSixCubesForARocketOrCoins() {
        play("row");
        // The rocket clears rows 1..6 of column 0 and keeps the cube at (0,0); bought with 300
        // coins, it then finishes the level.
        tap("footerUI/btnMissile", 3.5f);
        assertEquals(0, p().rocket);
        assertNotNull(at(0, 0));
        for (int r = 1; r < 7; r++) assertNull(at(0, r));
        p().coin = 299;
        tap("footerUI/btnMissile", 0.5f);
        assertTrue(notEnoughCoin());
        Headless.step(3);
        assertNotNull(at(0, 0));
        p().coin = 300;
        tap("footerUI/btnMissile", 4);
        assertEquals(0, p().coin);
        assertEquals(3, p().curLevel);
    }

    @Test
    void undoRestoresTheLastMoveByButtonOrKeyZ() {
        play("slide");
        tap(0, 0, 1.2f);
        tap(0, 1, 1.2f);
        // The first undo comes from the stock of undos and also gives the move back (header 4);
        // the next one through key Z costs 150 coins.
        tap("footerUI/btnUndo", 1);
        assertEquals(1, cell(0, 1));
        assertEquals(0, p().undo);
        assertEquals("4", text("headerUI/btnMoveBar"));
        p().coin = 150;
        key(Input.Keys.Z, 1);
        assertEquals(4, cell(0, 0));
        assertEquals(0, cell(1, 0));
        assertEquals(0, p().coin);
        p().coin = 150;
        // With nothing left to undo, Z charges nothing; at 148 coins the undo is refused and (0,1)
        // stays empty.
        key(Input.Keys.Z, 1);
        assertEquals(150, p().coin, "nothing to undo, nothing charged");
        p().coin = 148;
        tap(0, 1, 1.2f);
        tap("footerUI/btnUndo", 1);
        assertEquals(0, cell(0, 1));
        assertTrue(notEnoughCoin());
    }

    @Test
    void keyWWinsAtOnceForFree() {
        play("slide");
        key(Input.Keys.W, 2);
        assertEquals(3, p().curLevel);
        assertEquals(0, p().coin);
        assertTrue(shown("winLevelUI"));
    }

    @Test
    void aLostHeartComesBackOnePerConfiguredInterval() {
        play("stuck");
        tap(0, 0, 2);
        tap("failLevelUI/btnClose", 1);
        tap("failLevelUI/btnTryAgain", 3);
        assertEquals(4, p().heart, "not back before the interval");
        // Backdates the timer by one interval plus 2 s; e.g. with an interval of T s, start = now
        // - (T + 2) * 1000 ms, and after the refill timePreserve is start + T * 1000, so the 2
        // extra seconds carry into the next interval.
        long start = System.currentTimeMillis() - (GameConfig.getTimePreserve() + 2) * 1000L;
        p().timePreserve = start;
        Headless.step(3);
        assertEquals(5, p().heart);
        assertEquals(start + GameConfig.getTimePreserve() * 1000L, p().timePreserve);
    }

    @Test
    void tutorialsOpenOnceOnLevels1468() {
        Headless.play("slide", 2);
        // Each pair gives a level and whether its tutorial opens; level 2 has none and the second
        // visit to level 1 opens nothing, and all four first-open flags end false.
        int[] levels = {1, 2, 4, 6, 8, 1};
        boolean[] opens = {true, false, true, true, true, false};
        for (int i = 0; i < levels.length; i++) {
            p().curLevel = levels[i];
            HudController.getInstance().reset();
            Headless.step(1);
            assertEquals(opens[i], shown("tutorialUI"), "level " + levels[i]);
            if (opens[i]) tap("tutorialUI/btnClose", 1);
        }
        assertFalse(p().isFirstOpenTut1 || p().isFirstOpenTut4 || p().isFirstOpenTut6 || p().isFirstOpenTut8);
    }

    @Test
    void theLevel4TutorialAfterTheLevel1OneSoundsAndSmashesOnce() throws ReflectiveOperationException {
        Headless.play("slide", 2);
        int[] sounds = {0};
        // The loaded sound is unloaded and a MockSound that counts its plays is registered under
        // the same name through AssetManager's private addAsset.
        GameApp.getAssets().unload("sound/ui_popup_show.mp3");
        Method addAsset = AssetManager.class.getDeclaredMethod("addAsset", String.class, Class.class, Object.class);
        addAsset.setAccessible(true);
        addAsset.invoke(GameApp.getAssets(), "sound/ui_popup_show.mp3", Sound.class, new MockSound() {
            @Override
            public long play() {
                sounds[0]++;
                return 0;
            }
        });
        p().curLevel = 1;
        HudController.getInstance().reset();
        Headless.step(1);
        tap("tutorialUI/btnClose", 1);
        p().curLevel = 4;
        HudController.getInstance().reset();
        Headless.step(1.5f);
        // Two plays and three EffectActors under tutorialUI are expected once the level 4 tutorial
        // follows the level 1 one.
        assertEquals(2, sounds[0]);
        assertEquals(3, Headless.find(GameApp.getHud().getChild("tutorialUI", Group.class), EffectActor.class).size());
    }

    @Test
    void rateUsOpensOnceOnItsLevelAndKeepsTheStars() {
        // Starting on the configured rate-us level opens the popup at once; the chosen 4 stars are
        // stored, and after the HUD reset the popup stays closed.
        Headless.play("slide", GameConfig.getLevelShowRateUs());
        assertTrue(shown("rateUsUI"));
        tap("rateUsUI/rate_star_4", 0.5f);
        assertEquals(4, p().rateUs);
        tap("rateUsUI/btnClose", 1);
        HudController.getInstance().reset();
        Headless.step(1);
        assertFalse(shown("rateUsUI"));
        assertFalse(p().isFirstOpenRate);
    }

    @Test
    void settingsOnTheGameScreenSwitchAndLeave() {
        play("slide");
        tap("headerUI/btnSettings", 1);
        tap("settingUI/mgMusic/btnMusic", 0.2f);
        tap("settingUI/mgSound/btnSound", 0.2f);
        tap("settingUI/mgVibrate/btnVibrate", 0.2f);
        assertFalse(GameApp.getData().musicOn() || GameApp.getData().soundOn() || GameApp.getData().vibrateOn());
        // With all three switched off, btnPlay only closes the settings popup.
        tap("settingUI/btnPlay", 1);
        assertFalse(shown("settingUI"));
        tap("headerUI/btnSettings", 1);
        tap("settingUI/btnHome", 2);
        // Before any move, home leaves straight away; after a move, it opens the fail popup, where
        // resume returns to the game and quit costs a heart.
        assertSame(GameApp.getHomeScreen(), GameApp.getCurrentScreen(), "no move yet: straight home");
        tap("btnPlay", 4);
        tap(0, 1, 1.2f);
        tap("headerUI/btnSettings", 1);
        tap("settingUI/btnHome", 1);
        tap("failLevelUI/btnResume", 1);
        assertFalse(shown("failLevelUI"));
        assertSame(GameApp.getGameScreen(), GameApp.getCurrentScreen());
        tap("headerUI/btnSettings", 1);
        tap("settingUI/btnHome", 1);
        tap("failLevelUI/btnQuit", 2);
        assertEquals(4, p().heart);
        assertSame(GameApp.getHomeScreen(), GameApp.getCurrentScreen());
        launch(false);
        // Vibrate is not checked after the relaunch, only music and sound.
        assertFalse(GameApp.getData().musicOn() || GameApp.getData().soundOn());
    }

    @Test
    void theCountsShownMatchTheSavedSessionAfterARestart() {
        play("stuck");
        tap(0, 0, 2);
        tap("failLevelUI/btnClose", 1);
        tap("failLevelUI/btnTryAgain", 1);
        tap("footerUI/btnHammer", 0.5f);
        // Uses the armed hammer on (0,0), then slides (1,0), so the saved session holds 1 coin and
        // 0 hammers; the relaunch must show those counts.
        tap(0, 0, 2);
        tap(1, 0, 1.2f);
        launch(false);
        Headless.toGameScreen();
        assertEquals(1, p().coin);
        assertEquals(0, p().hammer);
        assertEquals("1", text("headerUI/btnCoinBar"));
        assertEquals("1", GameApp.getHud().getChild("footerUI/btnUndo/numberLb", Label.class).getText().toString());
        assertEquals("1", GameApp.getHud().getChild("footerUI/btnMissile/numberLb", Label.class).getText().toString());
        assertTrue(GameApp.getHud().getChild("footerUI/btnHammer/coinLb", Label.class).isVisible());
        tap("headerUI/btnSettings", 1);
        // The heart spent by try again is still spent after the restart, and the header bar shows
        // it.
        tap("settingUI/btnHome", 2);
        assertEquals(4, p().heart);
        assertEquals("4", text("headerUI/btnHeartBar"));
    }
}
