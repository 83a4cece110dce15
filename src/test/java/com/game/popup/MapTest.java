/*
 * Drives the game headlessly from its island map and checks, through the player profile and
 * daily-gift data, what each popup reached from the map pays, charges or saves. The static helpers
 * share one running GameApp: map or restart boots it, paths such as "shopUI/gridThemes/theme2"
 * name HUD actors, and tap or collect press them and advance time by one second per tap. Each test
 * sets profile fields directly, taps through a flow, then asserts on the data; restart reloads
 * saved data, so asserts made after it check what was persisted.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.core.model.composite.DailyGift;
import com.core.model.composite.Profile;
import com.core.model.dto.DailyGiftDto;
import com.core.util.ScreenUtils;
import com.core.utils.hud.PressButton;
import com.game.GameApp;
import com.game.Headless;
import com.game.board.MovingCube;
import com.game.desktop.DesktopServices;
import lib.callback.BoolCallback;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The island map and the popups reached from it, driven as a player taps them. */
class MapTest {

    static Profile p() {
        return GameApp.getData().profile;
    }

    static DailyGift gift() {
        return GameApp.getData().dailyGift;
    }

    /**
     * adReloadMs is handed to Headless.startOnMap; the tests that pass 600_000 expect a second
     * video within the same test to be refused with "Video Ads Not Ready!", while 0 lets every
     * video play.
     */
    static void map(long adReloadMs) {
        Headless.startOnMap(adReloadMs);
    }

    static void enter() {
        // Waits until the home screen is current, then runs 2.5 s more so the map's entry
        // animations finish before any tap.
        Headless.until(() -> GameApp.getCurrentScreen() == GameApp.getHomeScreen());
        Headless.step(2.5f);
    }

    static void restart() {
        Headless.start(false, false);
        enter();
    }

    static <T extends Actor> T get(String path, Class<T> type) {
        return GameApp.getHud().getChild(path, type);
    }

    static boolean visible(String path) {
        Actor actor = get(path, Actor.class);
        // An actor can report itself visible after its popup has been removed from the stage, so
        // both checks are needed to mean shown on screen.
        return actor.isVisible() && actor.getStage() != null;
    }

    static void tap(String path) {
        Headless.tap(get(path, Actor.class));
        Headless.step(1);
    }

    /** The claim popup: a first tap sends the prize flying, a second closes it. */
    static void collect() {
        // Both taps go to the same path: the first sends the prize flying and the second closes
        // the popup, after which the asserts read the paid profile.
        tap("claimItem");
        tap("claimItem");
    }

    static void waitForClaim() {
        // The claim popup appears only after the wheel stops, so this polls until it is on a stage
        // and then waits one more second before collect.
        Headless.until(() -> get("claimItem", Actor.class).getStage() != null);
        Headless.step(1);
    }

    /** The text of the short message popup now on the HUD, or null. */
    static String toast() {
        for (Actor actor : GameApp.getHud().getChildren())
            if (actor instanceof VideoNotReadyPopup) return ((VideoNotReadyPopup) actor).message.getText().toString();
        return null;
    }

    static MovingCube cube() {
        // Returns the first visible MovingCube under the stage root, or null while none is shown
        // yet.
        for (MovingCube cube : Headless.find(ScreenUtils.getStage().getRoot(), MovingCube.class))
            if (cube.isVisible()) return cube;
        return null;
    }

    @Test
    void theMapOffersTheFirstIslandBadgesAndPlaysTheNextLevel() {
        map(0);
        assertTrue(visible("grid_chapter/0/1/unlock"));
        assertTrue(visible("grid_chapter/0/2/question"));
        assertTrue(visible("btnDaiLyReward/ic_cta"));
        assertTrue(visible("btnWheel/ic_cta"));
        // With the default profile the guess badge is off while the daily reward and wheel badges
        // are on.
        assertFalse(visible("btnGuess/ic_cta"));
        p().heart = 5;
        p().typeGame = "hard";
        tap("btnPlay");
        assertSame(GameApp.getGameScreen(), GameApp.getCurrentScreen());
        // The play button resets typeGame from "hard" to "easy", so island play is the only way
        // into hard mode.
        assertEquals("easy", p().typeGame);
    }

    @Test
    void anIslandUnlockedWithShovelsAndCoinsIsPlayedHardAndItsWinRewarded() {
        map(0);
        p().heart = 5;
        p().coin = 60;
        p().shovel = 1;
        GameApp.getPreferences().putString("1_pro", "oneCube").flush();
        // With 60 coins and only 1 shovel the unlock is refused: coins stay 60 and the unlocked
        // list stays null.
        tap("grid_chapter/0/1/unlock");
        assertEquals(60, p().coin);
        assertNull(p().isLandLevelsUnlock);
        p().shovel = 2;
        tap("grid_chapter/0/1/unlock");
        // With 2 shovels the unlock goes through and costs 50 coins and both shovels: 60 - 50 = 10
        // coins, 2 - 2 = 0 shovels.
        assertEquals(10, p().coin);
        assertEquals(0, p().shovel);
        assertEquals(Array.with(1), p().isLandLevelsUnlock);
        tap("grid_chapter/0/2/playIsland");
        assertEquals("hard", p().typeGame);
        assertEquals(1, p().curIslandLevel);
        // The saved "1_pro" value loaded earlier is read as the island level, and this waits until
        // it puts a visible cube on the board before tapping it to win.
        Headless.until(() -> cube() != null);
        Headless.step(2);
        Headless.tap(cube());
        Headless.until(() -> visible("winLevelUI/watch"));
        // Watching the win video unlocks island 2 and its avatar and shows the play button for
        // island 3 back on the map.
        tap("winLevelUI/watch");
        enter();
        assertEquals(Array.with(1, 2), p().isLandLevelsUnlock);
        assertTrue(p().getUnlockAvaId(2));
        assertTrue(visible("grid_chapter/0/3/playIsland"));
    }

    @Test
    void theShopSellsCoinsForAVideoAndBoostersForCoins() {
        map(0);
        p().coin = 550;
        int undo = p().undo, rocket = p().rocket, hammer = p().hammer;
        tap("footerHomeUI/btnShop");
        tap("shopUI/gridThemes/theme2");
        collect();
        tap("shopUI/gridThemes/theme3");
        collect();
        // Themes 2 and 3 together cost 450: 550 - 450 = 100, which is less than theme 4 needs, so
        // the next tap shows the toast and pays nothing.
        assertEquals(100, p().coin);
        tap("shopUI/gridThemes/theme4");
        assertEquals("Not enough coin!", toast());
        assertEquals(hammer, p().hammer);
        tap("shopUI/gridThemes/theme1");
        collect();
        // Theme 1 is the video item and adds 100 coins, bringing the total to 200.
        assertEquals(200, p().coin);
        tap("shopUI/gridThemes/theme4");
        collect();
        // Theme 4 costs 200 (200 - 200 = 0) and adds one undo, one rocket and one hammer.
        assertEquals(0, p().coin);
        assertEquals(undo + 1, p().undo);
        assertEquals(rocket + 1, p().rocket);
        assertEquals(hammer + 1, p().hammer);
    }

    @Test
    void theCollectionSellsUnlocksAndSelectsCubesAndThemes() {
        map(0);
        p().coin = 600;
        tap("footerHomeUI/collection");
        Label tab = get("collectionUI/btnCubes", PressButton.class).getTopLabel();
        // layout() makes the label build its glyph runs before they are counted; without it the
        // glyph layout may not reflect the tab text yet.
        tab.layout();
        assertEquals(5, tab.getGlyphLayout().runs.first().glyphs.size);
        tap("collectionUI/gridCubes/cube2");
        Headless.step(1.5f);
        // Cube 2 costs 200 (600 - 200 = 400); reselecting the already owned cube 1 next is free.
        assertEquals(400, p().coin);
        assertEquals(2, p().cubeId);
        tap("collectionUI/gridCubes/cube1");
        Headless.step(1.5f);
        assertEquals(400, p().coin);
        assertEquals(1, p().cubeId);
        tap("collectionUI/btnThemes");
        tap("collectionUI/gridThemes/theme2");
        Headless.step(1.5f);
        // Theme 2 costs the remaining 400 coins.
        assertEquals(0, p().coin);
        assertEquals(2, p().bgId);
        int textures = Texture.getNumManagedTextures();
        tap("collectionUI/gridThemes/theme2");
        // Tapping the selected theme again must not load another managed texture.
        assertEquals(textures, Texture.getNumManagedTextures());
        tap("collectionUI/btnCubes");
        tap("collectionUI/gridCubes/cube3");
        assertEquals("Not enough coin!", toast());
        Headless.step(1.5f);
        // Cube 4 is tapped with 0 coins, and after the restart it is still the selected cube,
        // while cube 3 stays locked.
        tap("collectionUI/gridCubes/cube4");
        restart();
        assertEquals(4, p().cubeId);
        assertEquals(2, p().bgId);
        assertTrue(p().unlockCubeId.containsKey(1) && p().unlockCubeId.containsKey(2));
        assertFalse(p().unlockCubeId.containsKey(3));
        assertTrue(p().unlockBgId.containsKey(2));
    }

    @Test
    void theDailyRewardIsClaimedOnceADayAndTheNextDayGivesTheNextGift() {
        map(0);
        tap("btnDaiLyReward");
        tap("dailyRewardUI/claim");
        collect();
        int day1 = DailyGiftDto.getGifts().get(1).getQty();
        assertEquals(day1, p().coin);
        assertTrue(gift().isReceiveGift);
        assertFalse(visible("btnDaiLyReward/ic_cta"));
        // After the day's claim, claimX2 pays nothing more.
        tap("dailyRewardUI/claimX2");
        assertEquals(day1, p().coin);
        restart();
        assertEquals(1, gift().dayGift);
        assertTrue(gift().isReceiveGift);
        // Moving lastOnline back 24 hours and saving makes the next boot count one new day, so
        // dayGift goes from 1 to 2 and the claim flag clears.
        p().lastOnline -= 24 * 3600 * 1000L;
        GameApp.saveData();
        restart();
        assertEquals(2, gift().dayGift);
        assertFalse(gift().isReceiveGift);
        assertTrue(visible("btnDaiLyReward/ic_cta"));
        tap("btnDaiLyReward");
        tap("dailyRewardUI/claimX2");
        collect();
        // The x2 claim pays twice the day 2 quantity on top of day 1 and counts one watched video
        // for quest 4.
        assertEquals(day1 + 2 * DailyGiftDto.getGifts().get(2).getQty(), p().coin);
        assertEquals(1, gift().quest4_watch_ads);

        // Forcing dayGift to 3 and moving back another day makes day 4 current, whose gift is paid
        // in undo boosters at double quantity.
        gift().dayGift = 3;
        p().lastOnline -= 24 * 3600 * 1000L;
        GameApp.saveData();
        restart();
        int undo = p().undo;
        tap("btnDaiLyReward");
        tap("dailyRewardUI/claimX2");
        collect();
        assertEquals(undo + 2 * DailyGiftDto.getGifts().get(4).getQty(), p().undo);
    }

    @Test
    void aPlainClaimWhileTheX2VideoPlaysIsTheOnlyPayment() throws ReflectiveOperationException {
        map(0);
        BoolCallback[] video = new BoolCallback[1];
        // The replacement services hold the video callback instead of answering it, so the video
        // stays unfinished while the plain claim is tapped.
        DesktopServices services = new DesktopServices(0) {
            @Override
            public void showVideo(BoolCallback onResult) {
                video[0] = onResult;
            }
        };
        // loadAds marks ads loaded, so with a reload of 0 the replacement reports a video as
        // ready.
        services.loadAds(null);
        Field field = GameApp.class.getDeclaredField("services");
        field.setAccessible(true);
        // GameApp keeps its services in a private static field, so it is swapped by reflection;
        // the null target works only because the field is static.
        field.set(null, services);
        tap("btnDaiLyReward");
        tap("dailyRewardUI/claimX2");
        tap("dailyRewardUI/claim");
        collect();
        // The video finishing after the plain claim must not pay again: coins equal one day 1
        // gift, not three.
        video[0].onResult(true);
        assertEquals(DailyGiftDto.getGifts().get(1).getQty(), p().coin);
    }

    @Test
    void theWheelSpinsFreeOnceADayThenForAVideoAndPaysItsPrize() {
        map(600_000);
        tap("btnWheel");
        // The first spin is free and the second needs a video; each spin pays either exactly one
        // booster with no coins, or coins and no booster.
        for (int spin = 0; spin < 2; spin++) {
            int coin = p().coin, boosters = p().undo + p().rocket + p().hammer;
            tap("luckyWheelUI/btnSpin");
            waitForClaim();
            collect();
            int won = p().undo + p().rocket + p().hammer - boosters;
            assertTrue(won == 1 && p().coin == coin || won == 0 && p().coin > coin);
            assertTrue(gift().isReceiveSpin);
            assertFalse(visible("btnWheel/ic_cta"));
        }
        assertEquals(1, gift().quest8_watch_ads);
        tap("luckyWheelUI/btnSpin");
        // The only video has been used and the next loads 600 s later, so a third spin is refused
        // and the back button stays usable.
        assertEquals("Video Ads Not Ready!", toast());
        assertEquals(Touchable.enabled, get("luckyWheelUI/btnBack", Actor.class).getTouchable());
    }

    @Test
    void aDailyQuestFollowsItsCounterAndPaysFiftyCoinsOnce() {
        map(0);
        // Set to 2 so the quest is not yet claimable; one coin-bar video raises it and shows the
        // quest badge.
        gift().quest4_watch_ads = 2;
        tap("btnQuest");
        assertFalse(visible("questUI/grid/mapGroup4/button/claim"));
        tap("questUI/btnClose");
        tap("headerUI/btnCoinBar");
        tap("rewardCoinByAdsUI/watch");
        collect();
        assertTrue(visible("btnQuest/ic_cta"));
        tap("btnQuest");
        tap("questUI/grid/mapGroup4/button/claim");
        collect();
        int coin = p().coin;
        tap("questUI/grid/mapGroup4/button/claim");
        assertEquals(coin, p().coin);
        assertEquals(Array.with(4), gift().questsClaim);
        // 100 from the video plus the quest's 50; the second claim tap pays nothing and
        // questsClaim still holds 4 only once.
        assertEquals(100 + 50, p().coin);
        tap("questUI/btnClose");
        assertFalse(visible("btnQuest/ic_cta"));
    }

    @Test
    void theProfileKeepsATypedNameAndAnUnlockedAvatarShownInTheHeader() {
        map(0);
        p().unlockAvaId.add(3);
        tap("headerUI/btnAva");
        tap("profileUI/mg_top/tfName");
        Stage stage = ScreenUtils.getStage();
        // Each pass types one backspace and one delete, clearing whatever name is there wherever
        // the cursor starts.
        for (int i = 0; i < 12; i++) {
            stage.keyTyped('\b');
            stage.keyTyped('\u007f');
        }
        for (char c : "Ann 7!".toCharArray()) stage.keyTyped(c);
        tap("profileUI/grid/2");
        // Avatar 2 is locked, so tapping it keeps avatar 1; avatar 3 was unlocked above and is
        // taken.
        assertEquals(1, p().avatarId);
        tap("profileUI/grid/3");
        tap("profileUI/btnClose");
        // The typed "!" is not kept in the saved name.
        assertEquals("Ann 7", p().name);
        assertEquals(3, p().avatarId);
        restart();
        assertEquals("Ann 7", p().name);
        TextureRegionDrawable ava = (TextureRegionDrawable) get("headerUI/btnAva", PressButton.class).getBaseImage().getDrawable();
        // After the restart the header button must draw the exact "ava_3" region from the ui
        // atlas.
        assertSame(GameApp.getAssets().getRegion("ui", "ava_3"), ava.getRegion());
    }

    @Test
    void settingsSwitchMusicSoundAndVibrationForGood() {
        map(0);
        tap("headerUI/btnSettings");
        tap("settingUI/mgMusic/btnMusic");
        tap("settingUI/mgSound/btnSound");
        tap("settingUI/mgVibrate/btnVibrate");
        tap("settingUI/btnClose");
        restart();
        assertFalse(GameApp.getData().setting.musicOn);
        assertFalse(GameApp.getData().setting.soundOn);
        assertFalse(GameApp.getData().setting.vibrateOn);
    }

    @Test
    void theCoinBarPaysAVideoReward() {
        map(0);
        tap("headerUI/btnCoinBar");
        tap("rewardCoinByAdsUI/watch");
        collect();
        assertEquals(100, p().coin);
        assertEquals("100", get("headerUI/btnCoinBar", PressButton.class).getTopLabel().getText().toString());
    }

    @Test
    void moreLivesGivesOneForAVideoAndFiveForCoins() {
        map(0);
        tap("btnPlay");
        tap("moreLifesUI/btnPayCoin");
        assertEquals("Not enough coin!", toast());
        // The new profile has no coins for the five-life pack, and the refused payment leaves
        // hearts at 0.
        assertEquals(0, p().heart);
        tap("moreLifesUI/btnWatchAds");
        assertEquals(1, p().heart);
        assertSame(GameApp.getGameScreen(), GameApp.getCurrentScreen());
        Headless.step(3);
        // The settings popup is opened by event from the game screen, and its home button leads
        // back to the map.
        GameApp.getHud().sendEvent("settingUIHandler", "show", 0, null);
        tap("settingUI/btnHome");
        enter();
        p().heart = 0;
        p().coin = 900;
        tap("btnPlay");
        tap("moreLifesUI/btnPayCoin");
        assertEquals(5, p().heart);
        // Five lives cost 800 coins: 900 - 800 = 100, and the game starts straight away.
        assertEquals(100, p().coin);
        assertSame(GameApp.getGameScreen(), GameApp.getCurrentScreen());
    }

    @Test
    void guessThePrizeTakesATicketOrAVideoAndPaysMatchedPairs() {
        map(0);
        p().ticket = 1;
        tap("btnGuess");
        tap("guessUI/btnPlay");
        Headless.step(1.5f);
        assertEquals(0, p().ticket);
        GuessUi guess = get("guessUI", GuessUi.class);
        int boosters = p().undo + p().rocket + p().hammer, pair = 0;
        // Scans all 9 cards and keeps the last value from 1 to 3, to be played as the third pair.
        for (int i = 0; i < 9; i++) if (guess.cardOrder.get(i) >= 1 && guess.cardOrder.get(i) <= 3) pair = guess.cardOrder.get(i);
        for (int prize : new int[]{6, 5, pair}) {
            // For each prize value, taps the first two cards holding it, left to right.
            for (int i = 0, picked = 0; i < 9 && picked < 2; i++)
                if (guess.cardOrder.get(i) == prize) {
                    tap("guessUI/grid/" + i);
                    picked++;
                }
        }
        // Values 6, 5 and the chosen pair pay 50 coins, shovels up to 4 and one booster in total.
        assertEquals(50, p().coin);
        assertEquals(4, p().shovel);
        assertEquals(boosters + 1, p().undo + p().rocket + p().hammer);
        Headless.step(4);
        // After 4 s the round ends; tapping the card with value 4 and playing again with no ticket
        // left starts a second round, which quest 2 counts.
        tap("guessUI/grid/" + guess.cardOrder.indexOf(4, false));
        tap("guessUI/btnPlay");
        assertEquals(0, p().ticket);
        assertEquals(2, gift().quest2_play_guess);
    }

    @Test
    void withNoVideoReadyTheMapSaysSoAndPaysNothing() {
        map(600_000);
        tap("headerUI/btnCoinBar");
        tap("rewardCoinByAdsUI/watch");
        collect();
        tap("headerUI/btnCoinBar");
        tap("rewardCoinByAdsUI/watch");
        assertEquals("Video Ads Not Ready!", toast());
        // The failed second video leaves coins at the 100 from the first.
        assertEquals(100, p().coin);
    }
}
