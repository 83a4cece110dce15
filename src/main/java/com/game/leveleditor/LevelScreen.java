/*
 * Builds the home map screen: a vertically scrolling column of twenty rows holding eighty islands,
 * side buttons with badge icons, drifting clouds and two reward effect groups, all as children of
 * the shared HUD. onShow clears the HUD, places the background and clouds, makes sure the popups
 * exist, then calls enterScene. enterScene plays a loading view, and about 1.7 seconds later
 * onEnter builds the grid and buttons and refreshes the badges. Clicks are bound by HUD path to
 * the "levelScreenHandler" key and come back through handleAction, which spends shovels and coins
 * to unlock islands, starts easy or hard games, or opens popups. The static fields let other code
 * call the badge, background and lock refresh methods, which expect the buttons to exist, and
 * pendingReward carries a reward code into the next onEnter.
 */
package com.game.leveleditor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.model.dto.AchievementsDto;
import com.core.model.dto.LevelIsLandDto;
import com.core.util.ActorTarget;
import com.core.util.BaseScreen;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.BoxBuilder;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.DrawableBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ScrollBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.board.LoadingView;
import com.game.config.ThemeColors;
import com.game.popup.CollectionScreen;
import com.game.popup.DailyRewardUi;
import com.game.popup.FooterHomeMenu;
import com.game.popup.GuessUi;
import com.game.popup.HeaderUI;
import com.game.popup.LuckyWheelPopup;
import com.game.popup.MoreLivesPopup;
import com.game.popup.ProfilePopup;
import com.game.popup.QuestPopup;
import com.game.popup.RewardCoinByAdsPopup;
import com.game.popup.RewardPopup;
import com.game.popup.SettingsPopup;
import com.game.popup.VideoNotReadyPopup;
import game.action.ArcAction;
import game.actor.AnimatedActor;
import game.actor.EffectActor;

import java.util.Objects;

/**
 * Registered as an EventHandler under one key, so every click bound in buildButtons arrives in
 * handleAction with an action name, an int and a data object.
 */
public class LevelScreen extends BaseScreen implements EventHandler {
    /**
     * Full-screen image built in onShow; it is static so updateBackground can swap its texture
     * without an instance.
     */
    static Image background;
    /**
     * HUD captured in the constructor; every static method reads children from it by key, so they
     * only work after a LevelScreen has been constructed.
     */
    static HudGroup hudStage;
    /**
     * Scroll pane holding one entry per island row, keyed "0" to "19"; it stays null until
     * buildButtons runs, which refreshIslandLocks checks before touching it.
     */
    static ActorScrollPane islandGrid;
    /**
     * Reward code consumed once by onEnter: -1 means none, 1 grants an avatar, 2 grants one shovel
     * and any other value grants two shovels.
     */
    static int pendingReward = -1;

    public LevelScreen() {
        // The handler key registered here is the target named by every bindClick call in
        // buildButtons.
        hudStage = GameApp.getHud();
        hudStage.registerHandler("levelScreenHandler", this);
    }

    /**
     * Builds one row group per index, fills it with its four islands and appends it to islandGrid,
     * which must already exist; buildButtons creates it first. Each island group is keyed by its
     * id and its children by the keys that handleAction and refreshIslandLocks look up later, so
     * renaming any key breaks those lookups and the click paths.
     */
    private void buildIslands() {
        for(int i = 0; i < 20; i++) {
            // The first and last rows are 900 tall and the rest 700, so the column totals 18 × 700
            // + 2 × 900 = 14400.
            float rowHeight = 700;
            if(i == 0 || i == 19)
                rowHeight = 900;
            NamedGroup rowGroup = GroupBuilder.create().setSize(hudStage.getWidth(), rowHeight)
                    .build();
            // Scans all eighty ids and keeps the four whose row (j - 1) / 4 equals i; for row 2
            // these are ids 9 to 12.
            for(int j = 1; j <= 80; j ++){
                int islandRow = (j - 1) / 4;
                if(islandRow != i)
                    continue;
                // The map is read by id from 1 to 80, and each id needs an entry because its
                // fields are read straight away.
                LevelIsLandDto dto = LevelIsLandDto.getLevelMaps().get(j);
                // The first island of each row (ids 1, 5, 9, ...) is drawn at full size and the
                // other three at half size; only these row heads get a bound price button.
                float  scale = 0.5f;
                if((dto.id - 1) % 4 == 0){
                    scale = 1f;
                }
                int _posX = dto.posX;
                // The stored y is lowered by 300, and this lowered value is used both for the
                // island group and for the mascot position below.
                int _posY = dto.posY - 300;

                // With forceUnlockLevels set and no saved list, a list holding 0 is created so the
                // list reads below have data; 0 matches no island id, since ids start at 1.
                if(forceUnlockLevels && GameApp.getData().profile.isLandLevelsUnlock == null){
                    GameApp.getData().profile.isLandLevelsUnlock = new Array<>();
                    GameApp.getData().profile.isLandLevelsUnlock.add(0);
                }
                boolean isUnlock = GameApp.getData().profile.getIsUnlockLevelIsland(dto.id);
                // rowHead marks slot 0 of a row, the same test as the scale choice above.
                boolean rowHead = (dto.id - 1) % 4 == 0;
                boolean showUnlock = false;
                // The island right after the last entry of the unlock list is the one offered for
                // unlocking; with no list or an empty one, island 1 is offered. For a list ending
                // in 8, island 9 shows its price button.
                if(GameApp.getData().profile.isLandLevelsUnlock != null && GameApp.getData().profile.isLandLevelsUnlock.size > 0){
                    if(dto.id == GameApp.getData().profile.isLandLevelsUnlock.get(GameApp.getData().profile.isLandLevelsUnlock.size - 1) + 1){
                        showUnlock = true;
                    }
                }else if(dto.id == 1){
                    showUnlock = true;
                }
                // True when either the shovel or the coin balance falls short of this island's
                // price, which shows the grey overlay on the price button; refreshIslandLocks
                // recomputes the same test later.
                boolean disableShader = !(GameApp.getData().profile.shovel >= dto.shovel && GameApp.getData().profile.coin >= dto.coin);
                boolean showQuestion = false;
                // Because i equals (dto.id - 1) / 4, the left side reduces to dto.id - 1. It
                // therefore matches only the island whose id is curIslandLevel + 2. For
                // curIslandLevel 3 that is island 5, and showQuestion then follows whether island
                // 4 is unlocked.
                if((dto.id - 1) % 4 + i * 4 == GameApp.getData().profile.curIslandLevel + 1){
                    showQuestion = GameApp.getData().profile.getIsUnlockLevelIsland(dto.id - 1);
                }
                // The mascot stands on the island whose id is the last entry of the unlock list,
                // so it moves with each unlock; a list holding only 0 shows no mascot.
                boolean showMascot = false;
                if(GameApp.getData().profile.isLandLevelsUnlock != null && GameApp.getData().profile.isLandLevelsUnlock.size > 0)
                    if(dto.id == GameApp.getData().profile.isLandLevelsUnlock.get(GameApp.getData().profile.isLandLevelsUnlock.size - 1))
                        showMascot = true;

                // Forcing shows every island as open and hides every price and play-island button,
                // because both buttons need showUnlock to be true.
                if(forceUnlockLevels){
                    isUnlock = true;
                    showUnlock = false;
                }
                // Island art cycles through five images by row: rows 0 to 3 use island_1 to
                // island_4, row 4 uses island_5, and row 5 starts again at island_1.
                String imgName = "island_" + ((i + 1) % 5 == 0 ? 5 : (i + 1) % 5);
                // Every island gets the same child set and only visibility differs: a colour image
                // when unlocked, a greyscale copy when locked, row decor numbered row + 1, the
                // mascot, a question mark on locked islands that are neither offered nor matched
                // by showQuestion, a price button and a play button. handleAction later toggles
                // these children instead of rebuilding the row.
                NamedGroup levelMap = GroupBuilder.create()
                        .setSize(352, 225)
                        .setPositionAndLayer(_posX, _posY, 1)
                        .setOrigin(Align.center)
                        .addChildren(
                                ImageBuilder.create()
                                        .setRegionName(imgName)
                                        .setPosition(0, 0)
                                        .setScale( scale, scale)
                                        .setLayer(1)
                                        .setOrigin(Align.center)
                                        .setVisible(isUnlock)
                                        .setGroupKey("iconIsland"),
                                DrawableBuilder.create()
                                        .setRegionName(imgName)
                                        .setDrawableName("grayscale")
                                        .setTouchListener(shader -> shader.setUniformf("u_grayness", 1f))
                                        .setTiled(true)
                                        .setLayer(1)
                                        .setScale( scale, scale)
                                        .setVisible(!isUnlock)
                                        .setGroupKey("shaderIsland"),
                                ImageBuilder.create()
                                        .setRegionName("decor_" + ((dto.id - 1) / 4 + 1))
                                        .setPosition(0, 128)
                                        .setScale( scale, scale)
                                        .setLayer(1)
                                        .setOrigin(Align.center)
                                        .setGroupKey("decor")
                                        .setVisible(rowHead && isUnlock),
                                BoxBuilder.create()
                                        .setValue("mascos")
                                        .setTitle("default")
                                        .setResourceName("idle")
                                        .setFlipped(true)
                                        .setScale(rowHead ? scale / 2f : scale, rowHead ? scale / 2f : scale)
                                        .setLayer(1)
                                        .setOrigin(Align.center)
                                        .setGroupKey("mascos")
                                        .setVisible(showMascot),
                                ImageBuilder.create()
                                        .setRegionName("ic_lquestion_mark")
                                        .setPosition(0, (dto.id - 1) % 4 == 0 ? 140 : 70)
                                        .setLayer(1)
                                        .setOrigin(Align.center)
                                        .setGroupKey("question")
                                        .setVisible(!isUnlock && !showQuestion && !showUnlock),
                                ButtonBuilder.create()
                                        .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                                        .addChildren(
                                                DrawableBuilder.create()
                                                        .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                                                        .setDrawableName("grayscale")
                                                        .setTouchListener(shader -> shader.setUniformf("u_grayness", 1f))
                                                        .setTiled(true)
                                                        .setSize(150, 120)
                                                        .setLayer(1)
                                                        .setVisible(disableShader)
                                                        .setGroupKey("shaderIsland"),
                                                LabelBuilder.create()
                                                        .setText("" + ((int) dto.coin))
                                                        .setFontName("font_blank_stroke")
                                                        .setPositionAndLayer(20, 35, 9),
                                                ImageBuilder.create()
                                                        .setRegionName("coin_1")
                                                        .setScale(0.6f, 0.6f)
                                                        .setPositionAndLayer(-15, 30, 17),
                                                LabelBuilder.create()
                                                        .setText("" + ((int) dto.shovel))
                                                        .setFontName("font_blank_stroke")
                                                        .setPositionAndLayer(45, -7, 9),
                                                ImageBuilder.create()
                                                        .setRegionName("booster_4")
                                                        .setScale(0.4f, 0.4f)
                                                        .setPositionAndLayer(-15, -20, 17)
                                        )
                                        .setSize(150, 120)
                                        .setPositionAndLayer(0, 100, 1)
                                        .setOrigin(Align.center)
                                        .setGroupKey("unlock")
                                        .setVisible(rowHead && showUnlock)
                                        .setEnabled(rowHead && showUnlock),
                                ButtonBuilder.create()
                                        .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                                        .setLabel("Play", "font_blank_stroke", 0, 15, 1)
                                        .setSize(120, 80)
                                        .setPositionAndLayer(0, 50, 1)
                                        .setGroupKey("playIsland")
                                        .setVisible(!rowHead && !isUnlock && showUnlock)
                                        .setEnabled(!rowHead && !isUnlock && showUnlock)
                        ).setGroupKey(dto.id + "").setParent(rowGroup).build();

                // mascot position depends on the island's slot within its row
                Vector2 mascotPos = new Vector2();
                // Slot 0 centres the mascot at x + 176, half of the 352-wide group, and 166 above
                // the lowered y.
                if((dto.id - 1) % 4 == 0){
                    mascotPos.x = dto.posX + 176;
                    mascotPos.y = _posY + 166;
                }else if((dto.id - 1) % 4 == 1){
                    // Slot 1 uses the absolute value of posX, so an island stored at -40 puts its
                    // mascot at 40 + 53.333336, about 93.3.
                    int _posX1 = dto.posX;
                    if(_posX1 < 0)
                        _posX1 *= -1;
                    mascotPos.x = _posX1 + 53.333336f;
                    mascotPos.y = _posY + 265.6f;
                }else if((dto.id - 1) % 4 == 2){
                    // Slot 2 also centres on x + 176, at 390.1 above the lowered y.
                    mascotPos.x = dto.posX + 176;
                    mascotPos.y = _posY + 390.09998f;
                }else {
                    // Slot 3 forces posX to be zero or negative: an island at posX 100 puts its
                    // mascot at -100 + 299.2 = 199.2, and one at -100 gives the same result.
                    int _posX1 = dto.posX;
                    if(_posX1 > 0)
                        _posX1 *= -1;
                    mascotPos.x = _posX1 + 299.2f;
                    mascotPos.y = _posY + 514.6f;
                }

                // The mascot child is fetched by key and cast to AnimatedActor, so the BoxBuilder
                // child must build that type.
                levelMap.getChild("mascos", AnimatedActor.class).setPosition(mascotPos.x, mascotPos.y);
            }
            // Rows are keyed by their index string; handleAction and refreshIslandLocks use this
            // key with getNamedActor, and it is the second segment of each island click path.
            islandGrid.addEntry(rowGroup, "" + i);
        }
    }

    /**
     * Each check looks up a popup's key on the HUD and constructs the popup only when nothing is
     * found; the new object is not stored here, so events and later checks reach it only through
     * the HUD. onShow calls this right after clearing the HUD.
     */
    private void ensurePopups() {
        if (hudStage.getChild("headerUI", HeaderUI.class) == null) {
            new HeaderUI();
        }
        if (hudStage.getChild("footerHomeUI", FooterHomeMenu.class) == null) {
            new FooterHomeMenu();
        }
        if (hudStage.getChild("claimItem", RewardPopup.class) == null) {
            new RewardPopup();
        }
        if (hudStage.getChild("profileUI", ProfilePopup.class) == null) {
            new ProfilePopup();
        }
        if (hudStage.getChild("settingUI", SettingsPopup.class) == null) {
            new SettingsPopup();
        }
        if (hudStage.getChild("luckyWheelUI", LuckyWheelPopup.class) == null) {
            new LuckyWheelPopup();
        }
        if (hudStage.getChild("guessUI", GuessUi.class) == null) {
            new GuessUi();
        }
        if (hudStage.getChild("dailyRewardUI", DailyRewardUi.class) == null) {
            new DailyRewardUi();
        }
        if (hudStage.getChild("questUI", QuestPopup.class) == null) {
            new QuestPopup();
        }
        if (hudStage.getChild("moreLifesUI", MoreLivesPopup.class) == null) {
            new MoreLivesPopup();
        }
        if (hudStage.getChild("collectionUI", CollectionScreen.class) == null) {
            new CollectionScreen();
        }
        if (hudStage.getChild("rewardCoinByAdsUI", RewardCoinByAdsPopup.class) == null) {
            new RewardCoinByAdsPopup();
        }
        if (hudStage.getChild("videoNotReadyUI", VideoNotReadyPopup.class) == null) {
            new VideoNotReadyPopup();
        }
    }

    /**
     * Order matters: the grid must exist before buildIslands fills it, the buttons must exist
     * before the bindClick calls name them, and onShow must already have set the cloud fields that
     * the drift actions read. Badges are built with a starting visibility that onEnter then resets
     * through the update methods.
     */
    private void buildButtons() {
        // One column with horizontal scrolling disabled, sized to the HUD minus 444 in height and
        // placed at the origin; its key "grid_chapter" is the first segment of every island click
        // path.
        islandGrid = ScrollBuilder.create()
                .setColumns(1)
                .setAlign(3)
                .setScrollingDisabled(true, false)
                .setFocusOnHover(true)
                .setSize(hudStage.getWidth(), hudStage.getHeight() - 444)
                .setPosition(0, 0)
                .setLayer(3)
                .setParent(hudStage)
                .setGroupKey("grid_chapter")
                .build();
        buildIslands();
        // Header and footer are shown through their handler keys, with Touchable.enabled passed as
        // the data object.
        GameApp.getHud().sendEvent("headerUIHandler", "showLevelScreen", 0, Touchable.enabled);
        GameApp.getHud().sendEvent("footerHomeUIHandler", "show", 0, Touchable.enabled);
        // The play button's label reads curLevel when it is built, so a later level change shows
        // only after the screen is rebuilt.
        ButtonBuilder.create()
                .setNinePatch("btn_vuong_tim", 30, 30, 40, 40)
                .setSize(280, 140)
                .addChildren(
                        LabelBuilder.create()
                                .setText("PLAY")
                                .setFontName("font_blank_stroke")
                                .setFontScale(1.4f)
                                .setPositionAndLayer(0, 40, 1),
                        LabelBuilder.create()
                                .setText("Level " + GameApp.getData().profile.curLevel)
                                .setFontName("font_blank_stroke")
                                .setFontColor("fde046")
                                .setPositionAndLayer(0, -10, 1)
                )
                .setParent(hudStage)
                .setPositionAndLayer(0, 280, 5)
                .setGroupKey("btnPlay")
                .build();
        // The daily reward, quest, wheel and guess buttons share one layout: a board image, a top
        // icon, a label plate and an "ic_cta" badge that the update methods reach by the path
        // "<button>/ic_cta".
        ButtonBuilder.create()
                .setImage("booster_board")
                .setTopImage("ic_dailyreward", 0, 15, 1)
                .setSize(123, 126)
                .addChildren(
                        ImageBuilder.create()
                                .setNinePatch("board_ic", 30, 30, 22, 22)
                                .setSize(100, 55)
                                .setPositionAndLayer(0, -35, 5),
                        ImageBuilder.create()
                                .setRegionName("ic_cta")
                                .setPositionAndLayer(0, 0, 18)
                                .setVisible(!GameApp.getData().dailyGift.isReceiveGift)
                                .setGroupKey("ic_cta"),
                        LabelBuilder.create()
                                .setText("Daily\nReward")
                                .setFontName("font_blank")
                                .setFontScale(0.5f)
                                .setPositionAndLayer(0, -35, 5)
                )
                .setParent(hudStage)
                .setPositionAndLayer(20, 20, 9)
                .setGroupKey("btnDaiLyReward")
                .build();

        // The quest badge starts hidden; updateQuestIcon, called from onEnter, decides whether it
        // shows.
        ButtonBuilder.create()
                .setImage("booster_board")
                .setTopImage("ic_dailyquest", 0, 15, 1)
                .setSize(123, 126)
                .addChildren(
                        ImageBuilder.create()
                                .setNinePatch("board_ic", 30, 30, 22, 22)
                                .setSize(100, 55)
                                .setPositionAndLayer(0, -35, 5),
                        ImageBuilder.create()
                                .setRegionName("ic_cta")
                                .setPositionAndLayer(0, 0, 18)
                                .setVisible(false)
                                .setGroupKey("ic_cta"),
                        LabelBuilder.create()
                                .setText("Daily\nQuest")
                                .setFontName("font_blank")
                                .setFontScale(0.5f)
                                .setPositionAndLayer(0, -35, 5)
                )
                .setParent(hudStage)
                .setPositionAndLayer(20, 20, 17)
                .setGroupKey("btnQuest")
                .build();

        // The remove-ads button is built hidden and has no badge, yet its click is still bound
        // below.
        ButtonBuilder.create()
                .setImage("booster_board")
                .setTopImage("ic_no_ads", 0, 15, 1)
                .setSize(123, 126)
                .addChildren(
                        ImageBuilder.create()
                                .setNinePatch("board_ic", 30, 30, 22, 22)
                                .setSize(100, 55)
                                .setPositionAndLayer(0, -35, 5),
                        LabelBuilder.create()
                                .setText("Remove\nAds")
                                .setFontName("font_blank")
                                .setFontScale(0.5f)
                                .setPositionAndLayer(0, -35, 5)
                )
                .setParent(hudStage)
                .setPositionAndLayer(20, 280, 17)
                .setGroupKey("btnNoAds")
                .setVisible(false)
                .build();

        ButtonBuilder.create()
                .setImage("booster_board")
                .setTopImage("ic_wheel", 0, 15, 1)
                .setSize(123, 126)
                .addChildren(
                        ImageBuilder.create()
                                .setNinePatch("board_ic", 30, 30, 22, 22)
                                .setSize(100, 55)
                                .setPositionAndLayer(0, -35, 5),
                        ImageBuilder.create()
                                .setRegionName("ic_cta")
                                .setPositionAndLayer(0, 0, 18)
                                .setVisible(!GameApp.getData().dailyGift.isReceiveSpin)
                                .setGroupKey("ic_cta"),
                        LabelBuilder.create()
                                .setText("Lucky\nSpin")
                                .setFontName("font_blank")
                                .setFontScale(0.5f)
                                .setPositionAndLayer(0, -35, 5)
                )
                .setParent(hudStage)
                .setPositionAndLayer(20, 280, 9)
                .setGroupKey("btnWheel")
                .build();

        ButtonBuilder.create()
                .setImage("booster_board")
                .setTopImage("ic_card", 0, 15, 1)
                .setSize(123, 126)
                .addChildren(
                        ImageBuilder.create()
                                .setNinePatch("board_ic", 30, 30, 22, 22)
                                .setSize(100, 55)
                                .setPositionAndLayer(0, -35, 5),
                        ImageBuilder.create()
                                .setRegionName("ic_cta")
                                .setPositionAndLayer(0, 0, 18)
                                .setVisible(GameApp.getData().profile.ticket > 0)
                                .setGroupKey("ic_cta"),
                        LabelBuilder.create()
                                .setText("Guess the\nPrize")
                                .setFontName("font_blank")
                                .setFontScale(0.5f)
                                .setPositionAndLayer(0, -35, 5)
                )
                .setParent(hudStage)
                .setPositionAndLayer(20, 280, 17)
                .setGroupKey("btnGuess")
                .build();

        // Each binding routes a click on a key to handleAction under the given action name, with 0
        // as the int and null as data.
        GameApp.getHud().bindClick("btnPlay", "levelScreenHandler", "play", 0, null);
        GameApp.getHud().bindClick("btnDaiLyReward", "levelScreenHandler", "showDailyReward", 0, null);
        GameApp.getHud().bindClick("btnWheel", "levelScreenHandler", "showLuckyWheel", 0, null);
        GameApp.getHud().bindClick("btnGuess", "levelScreenHandler", "showGuess", 0, null);
        GameApp.getHud().bindClick("btnNoAds", "levelScreenHandler", "showNoAds", 0, null);
        GameApp.getHud().bindClick("btnQuest", "levelScreenHandler", "showQuest", 0, null);

        // Binds the island buttons by the path row/id/child. Only slot-0 islands get "unblock",
        // with the row as the int and the id as data. The other three get "playIsland", whose int
        // is j - i - 1: for id 6 in row 1 that is 4, which handleAction stores as curIslandLevel.
        for (int i = 0; i < 20; i++) {
            for (int j = 1; j <= 80; j++) {
                int islandRow = (j - 1) / 4;
                if (islandRow != i)
                    continue;

                if ((j - 1) % 4 == 0)
                    GameApp.getHud().bindClick("grid_chapter/" + i + "/" + j + "/unlock", "levelScreenHandler", "unblock", i, j);

                if ((j - 1) % 4 != 0) {
                    GameApp.getHud().bindClick("grid_chapter/" + i + "/" + j + "/playIsland", "levelScreenHandler", "playIsland", j - i - 1, null);
                }
            }
        }

        // Scrolls only when the unlock list has more than one entry, so a fresh profile keeps the
        // pane's starting position.
        scrollToLastUnlocked();

        // MathUtils.random with int bounds returns a whole number within both bounds, so each
        // cloud pass lasts a whole number of seconds, 25 to 30 for cloud 1.
        float cloud1Duration = MathUtils.random(25, 30);
        float cloud2Duration = MathUtils.random(27, 32);
        float cloud3Duration = MathUtils.random(29, 34);

        // Each pass moves the cloud past the left edge, then syncCloud1 snaps it back to its start
        // x beyond the right edge. cloud1Pos must already be set, which onShow does.
        hudStage.getChild("cloud1", Image.class).addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(-hudStage.getWidth() / 1.5f, cloud1Pos.y, cloud1Duration, Interpolation.slowFast),
                Actions.run(this::syncCloud1)
        )));

        // Clouds 2 and 3 repeat the same loop with their own y and duration range, so the three
        // drift out of step.
        hudStage.getChild("cloud2", Image.class).addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(-hudStage.getWidth() / 1.5f, cloud2Pos.y, cloud2Duration, Interpolation.slowFast),
                Actions.run(this::syncCloud2)
        )));

        hudStage.getChild("cloud3", Image.class).addAction(Actions.forever(Actions.sequence(
                Actions.moveTo(-hudStage.getWidth() / 1.5f, cloud3Pos.y, cloud3Duration, Interpolation.slowFast),
                Actions.run(this::syncCloud3)
        )));

        // The win glow is two overlapping light images in an 816 by 648 group, built disabled and
        // at alpha 0 so nothing shows until showReward fades it in.
        winEffect = GroupBuilder.create()
                .setSize(816, 648)
                .addChildren(
                        ImageBuilder.create()
                                .setRegionName("win_effect")
                                .setLayer(1)
                                .setGroupKey("eff_light1"),
                        ImageBuilder.create()
                                .setRegionName("win_effect")
                                .setLayer(1)
                                .setGroupKey("eff_light2")
                ).setLayer(1)
                .setParent(hudStage)
                .setEnabled(false)
                .build();
        winEffect.getColor().a = 0f;

        // The reward pop shows the granted icon with a "+" label below; it starts hidden and
        // transparent, and showReward swaps the image and text on each call.
        rewardEffect = GroupBuilder.create()
                .setSize(300, 300)
                .addChildren(
                        ImageBuilder.create()
                                .setRegionName("ava_2")
                                .setPositionAndLayer(0, 0, 1)
                                .setGroupKey("reward"),
                        LabelBuilder.create()
                                .setText("+")
                                .setFontName("font_blank")
                                .setFontColor("7e58e0")
                                .setFontScale(1.7f)
                                .setPositionAndLayer(0, -120, 1)
                                .setGroupKey("lb")
                ).setGroupKey("selected")
                .setLayer(1)
                .setVisible(false)
                .setParent(hudStage)
                .build();
        rewardEffect.getColor().a = 0f;
    }

    /**
     * Runs at the end of the enterScene sequence, after the loading view is dismissed; building
     * comes first because each update method looks up a badge that buildButtons creates.
     */
    private void onEnter(){
        buildButtons();
        updateWheelIcon();
        updateGuessIcon();
        updateDailyRewardIcon();
        updateQuestIcon();
        updateBackground();
        // The guess popup opens by itself once at level 6, and the flag is cleared so it does not
        // open again; this change is not saved here.
        if(GameApp.getData().profile.curLevel == 6 && GameApp.getData().profile.isFirstOpenGuess){
            GameApp.getHud().sendEvent("guessUIHandler", "show", 0, null);
            GameApp.getData().profile.isFirstOpenGuess = false;
        }
        // Example: pendingReward 2 plays showReward(1, "booster_4"), adding one shovel; the code
        // is then reset to -1 so a later entry does not grant it again.
        if(LevelScreen.pendingReward != -1){
            if(LevelScreen.pendingReward == 1){
                showReward(0, "ava");
            }else if(LevelScreen.pendingReward == 2){
                showReward(1, "booster_4");
            }else{
                showReward(2, "booster_4");
            }
            LevelScreen.pendingReward = -1;
        }
    }

    /**
     * Cloud images made in onShow; the sync methods move them back to the start point after each
     * drift pass.
     */
    Image cloud1;
    Image cloud2;
    Image cloud3;
    /**
     * Restart points for the clouds: x is HUD width + 100 and y is the centre plus 300, 0 and
     * -300. The drift actions read the y values when they are built, so these must be set before
     * buildButtons runs.
     */
    Vector2 cloud1Pos;
    Vector2 cloud2Pos;
    Vector2 cloud3Pos;
    /**
     * Glow and reward pop groups, rebuilt by buildButtons on each entry and animated by
     * showReward.
     */
    NamedGroup winEffect;
    NamedGroup rewardEffect;

    /**
     * setPosition without an alignment places the cloud's bottom-left corner at the stored point,
     * whereas onShow placed its centre.
     */
    private void syncCloud1() {
        cloud1.setPosition(cloud1Pos.x, cloud1Pos.y);
    }

    private void syncCloud2() {
        cloud2.setPosition(cloud2Pos.x, cloud2Pos.y);
    }

    private void syncCloud3() {
        cloud3.setPosition(cloud3Pos.x, cloud3Pos.y);
    }

    /**
     * Run at the end of the glow sequence so the group stops drawing once it has faded out.
     */
    private void hideWinEffect() {
        winEffect.setVisible(false);
    }

    /**
     * Each light child ends its own fade sequence, so each one hides itself from that sequence.
     */
    private void hideLightEffect1() {
        winEffect.getChild("eff_light1", Actor.class).setVisible(false);
    }

    private void hideLightEffect2() {
        winEffect.getChild("eff_light2", Actor.class).setVisible(false);
    }

    /**
     * Besides hiding the pop, this tells the header to refresh its item display, which then shows
     * any shovels showReward added.
     */
    private void hideRewardEffect() {
        rewardEffect.setVisible(false);
        GameApp.getHud().sendEvent("headerUIHandler", "changeItem", 0, null);
    }

    /**
     * When true, buildIslands draws every island as unlocked and hides all price and play-island
     * buttons; nothing in this class sets it.
     */
    boolean forceUnlockLevels = false;

    private void scrollToLastUnlocked(){
        if(GameApp.getData().profile.isLandLevelsUnlock != null && GameApp.getData().profile.isLandLevelsUnlock.size > 1){
            // handleAction appends each new unlock at the end, so this is the latest island
            // unlocked there.
            int id = GameApp.getData().profile.isLandLevelsUnlock.get(GameApp.getData().profile.isLandLevelsUnlock.size - 1);
            int row = id / 4;
            // 14000 is 20 rows of 700, and the target is measured against the row of the last id.
            // For last id 9, row is 2 and scrollY is 14000 - 1400 + 400 = 13000.
            int scrollY = 14000 - (row * 700) + 400;
            islandGrid.scrollTo(0,  scrollY, islandGrid.getWidth(), islandGrid.getHeight());
        }
    }

    /**
     * Shows "texture/bg<bgId>.png" from the asset loader, which loads each file once; background
     * must already be built.
     */
    public static void updateBackground(){
        background.setDrawable(
                new TextureRegionDrawable(GameApp.getAssets().getTexture("bg" + GameApp.getData().profile.bgId + ".png"))
        );
    }
    /**
     * Odd counts paint the five main buttons Color.CLEAR and even counts Color.WHITE, so calling
     * with 1, 2, 3 and onward makes them flash; a count of 0 gives white, and the remove-ads
     * button is left out.
     */
    public static void blinkButtons(int toggleCount) {
        if(toggleCount % 2 != 0) {
            hudStage.getChild("btnPlay",  PressButton.class).setColor(Color.CLEAR);
            hudStage.getChild("btnDaiLyReward",  PressButton.class).setColor(Color.CLEAR);
            hudStage.getChild("btnQuest",  PressButton.class).setColor(Color.CLEAR);
            hudStage.getChild("btnWheel",  PressButton.class).setColor(Color.CLEAR);
            hudStage.getChild("btnGuess",  PressButton.class).setColor(Color.CLEAR);
        }else {
            hudStage.getChild("btnPlay",  PressButton.class).setColor(Color.WHITE);
            hudStage.getChild("btnDaiLyReward",  PressButton.class).setColor(Color.WHITE);
            hudStage.getChild("btnQuest",  PressButton.class).setColor(Color.WHITE);
            hudStage.getChild("btnWheel",  PressButton.class).setColor(Color.WHITE);
            hudStage.getChild("btnGuess",  PressButton.class).setColor(Color.WHITE);
        }
    }

    /**
     * The badge shows while today's gift is unclaimed; the path reaches the "ic_cta" child built
     * in buildButtons.
     */
    public static void updateDailyRewardIcon() {
        hudStage.getChild("btnDaiLyReward/ic_cta",  Image.class).setVisible(!GameApp.getData().dailyGift.isReceiveGift);
    }

    /**
     * The badge shows while at least one ticket is held.
     */
    public static void updateGuessIcon() {
        hudStage.getChild("btnGuess/ic_cta",  Image.class).setVisible(GameApp.getData().profile.ticket > 0);
    }

    /**
     * Shows the quest badge when any of the first four daily quests is complete but not yet
     * claimed. A non-empty quest list must hold at least four ids, and each must be present in the
     * achievements map.
     */
    public static void updateQuestIcon() {
        boolean hasUnclaimed = false;
        if(GameApp.getData().dailyGift.quests != null && GameApp.getData().dailyGift.quests.size > 0){
            for (int i = 1; i <= 4; i++){
                int questId = GameApp.getData().dailyGift.quests.get(i - 1);
                AchievementsDto dto = AchievementsDto.getAchievements().get(questId);
                // f is progress as the quest's counter divided by its quantity. Only an exact 1
                // counts as complete, the login quest always counts, and an icon name that matches
                // no case leaves f at 0. Example: 3 of 3 levels gives 1 and can light the badge,
                // and 2 of 3 does not.
                float f = 0;
                switch (dto.getIcon()){
                    case "quest1_play_level":
                        f = GameApp.getData().dailyGift.quest1_play_level / dto.getQuantity();
                        break;
                    case "quest2_play_guess":
                        f = GameApp.getData().dailyGift.quest2_play_guess / dto.getQuantity();
                        break;
                    case "quest3_play_level":
                        f = GameApp.getData().dailyGift.quest3_play_level / dto.getQuantity();
                        break;
                    case "quest4_watch_ads":
                        f = GameApp.getData().dailyGift.quest4_watch_ads / dto.getQuantity();
                        break;
                    case "quest5_win_level":
                        f = GameApp.getData().dailyGift.quest5_win_level / dto.getQuantity();
                        break;
                    case "quest6_login":
                        f = 1;
                        break;
                    case "quest7_use_booster":
                        f = GameApp.getData().dailyGift.quest7_use_booster / dto.getQuantity();
                        break;
                    case "quest8_watch_ads":
                        f = GameApp.getData().dailyGift.quest8_watch_ads / dto.getQuantity();
                        break;
                    case "quest9_use_boosters":
                        f = GameApp.getData().dailyGift.quest9_use_boosters / dto.getQuantity();
                        break;
                }
                if(f == 1){
                    // A complete quest lights the badge only if its achievement id is not already
                    // in the claimed list.
                    if(!GameApp.getData().dailyGift.questsClaim.contains(dto.id, true)){
                        hasUnclaimed = true;
                    }
                }
            }
        }
        hudStage.getChild("btnQuest/ic_cta",  Image.class).setVisible(hasUnclaimed);
    }

    /**
     * The badge shows while today's spin is unused.
     */
    public static void updateWheelIcon() {
        hudStage.getChild("btnWheel/ic_cta",  Image.class).setVisible(!GameApp.getData().dailyGift.isReceiveSpin);
    }

    /**
     * The stored code is read and cleared by the next onEnter; see pendingReward for what each
     * value grants.
     */
    public static void setPendingReward(int reward) {
        pendingReward = reward;
    }

    /**
     * The actor starts invisible at scale 0. After one second it fades in over 0.3 seconds while
     * growing to 1.1 and settling at 1, so an actor popped in during an unlock appears a second
     * after the click.
     */
    private void popInActor(Actor actor){
        actor.setScale(0);
        actor.getColor().a = 0f;
        actor.setVisible(true);
        actor.addAction(
                Actions.sequence(
                        Actions.delay(1),
                        Actions.parallel(
                                Actions.fadeIn(0.3f),
                                Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1f, 1f, 0.1f))
                        )
                )
        );
    }

    /**
     * Resets and replays the glow and the reward pop. Each call first clears the running actions,
     * so a second reward restarts the animation instead of stacking on the first.
     */
    private void showReward(int shovel, String item){
        String icon = "booster_4";
        // For an avatar, both the icon and the newly unlocked avatar are the last unlocked avatar
        // id plus one: with last id 3 the pop shows ava_4 and avatar 4 is unlocked. The list must
        // not be empty.
        if(Objects.equals(item, "ava")){
            icon = "ava_" + (GameApp.getData().profile.unlockAvaId.get(GameApp.getData().profile.unlockAvaId.size - 1) + 1);
            GameApp.getData().profile.unblockAvaId(GameApp.getData().profile.unlockAvaId.get(GameApp.getData().profile.unlockAvaId.size - 1) + 1);
        }
        // The children's actions must be cleared too, because each light keeps a forever rotation
        // that never finishes by itself.
        winEffect.clearActions();
        rewardEffect.clearActions();
        winEffect.setScale(0);
        rewardEffect.setScale(0);
        winEffect.getColor().a = 0f;
        rewardEffect.getColor().a = 0f;
        winEffect.setVisible(true);

        winEffect.getChild("eff_light1", Actor.class).clearActions();
        winEffect.getChild("eff_light1", Actor.class).setVisible(true);
        winEffect.getChild("eff_light2", Actor.class).clearActions();
        winEffect.getChild("eff_light2", Actor.class).setVisible(true);
        rewardEffect.setVisible(true);

        // Glow timeline: 0.4 seconds in while growing to 1.2 and turning 16 degrees, a 1.4 second
        // hold, then 0.4 seconds out to scale 0 before hiding, 2.2 seconds in all.
        winEffect.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1.2f, 1.2f, 0.4f), Actions.rotateBy(16, 0.4f)),
                Actions.delay(1.4f),
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0f, 0f, 0.4f)),
                Actions.run(this::hideWinEffect)
        ));
        // Each light spins endlessly, 16 degrees every 0.4 seconds with the second light turning
        // the other way, alongside the same fade timeline, which hides it at the end.
        winEffect.getChild("eff_light1", Actor.class).addAction(Actions.parallel(Actions.forever(Actions.rotateBy(16, 0.4f)), Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1.2f, 1.2f, 0.4f)),
                Actions.delay(1.4f),
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0f, 0f, 0.4f)),
                Actions.run(this::hideLightEffect1)
        )));
        winEffect.getChild("eff_light2", Actor.class).addAction(Actions.parallel(Actions.forever(Actions.rotateBy(-16, 0.4f)), Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1.2f, 1.2f, 0.4f)),
                Actions.delay(1.4f),
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0f, 0f, 0.4f)),
                Actions.run(this::hideLightEffect2)
        )));

        // The icon is a region of the "ui" atlas named by icon, either "ava_<n>" or "booster_4".
        rewardEffect.getChild("reward", Image.class).setDrawable(
                new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", icon))
        );
        if(Objects.equals(item, "ava")){
            rewardEffect.getChild("lb", Label.class).setVisible(false);
        }else {
            // Non-avatar rewards add the shovel count to the profile and show it, for example "+
            // 2"; avatar rewards hide the label and add nothing.
            rewardEffect.getChild("lb", Label.class).setText("+ " + shovel);
            GameApp.getData().profile.shovel += shovel;
            rewardEffect.getChild("lb", Label.class).setVisible(true);
        }
        // Saved straight away, before the animation runs, so the granted reward is stored even if
        // the screen is left mid-animation.
        GameApp.saveData();
        // The reward sound plays as the pop starts fading in, and hideRewardEffect refreshes the
        // header when the 2.2 second timeline ends.
        rewardEffect.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1.2f, 1.2f, 0.4f), Actions.run(() -> SoundPlayer.play("ui_reward.mp3"))),
                Actions.delay(1.4f),
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0f, 0f, 0.4f)),
                Actions.run(this::hideRewardEffect)
        ));
    }

    /**
     * Recomputes, for every island, whether the grey overlay on its price button should show for
     * the current balances, and can be called whenever balances change while the grid exists.
     * Every island was built with a price button and overlay, hidden or not, so the lookups below
     * find them.
     */
    public static void refreshIslandLocks() {
        if (islandGrid == null) return;   // LevelScreen chưa build, bỏ qua

        for (int i = 0; i < 20; i++) {
            // Rows and islands are found by the same keys buildIslands gave them.
            NamedGroup rowGroup = islandGrid.getNamedActor(i + "", NamedGroup.class);
            for (int j = 1; j <= 80; j++) {
                if ((j - 1) / 4 != i) continue;

                LevelIsLandDto dto = LevelIsLandDto.getLevelMaps().get(j);
                NamedGroup levelMap = rowGroup.getChild(dto.id + "", NamedGroup.class);

                boolean disableShader = !(GameApp.getData().profile.shovel >= dto.shovel
                        && GameApp.getData().profile.coin >= dto.coin);

                levelMap.getChild("unlock", PressButton.class)
                        .getChild("shaderIsland", Actor.class)
                        .setVisible(disableShader);

                // Touch is switched on only when the overlay ends up visible; when it is hidden,
                // touchability is left as it was.
                if (levelMap.getChild("unlock", PressButton.class)
                        .getChild("shaderIsland", Actor.class).isVisible()) {
                    levelMap.setTouchable(Touchable.enabled);
                    levelMap.getChild("unlock", PressButton.class)
                            .setTouchable(Touchable.enabled);
                }
            }
        }
    }


    /**
     * Timeline from the call: the loading view shows at 0.5 seconds, begins a 0.3 second dismiss
     * at 1.2 seconds, and onEnter runs at 1.7 seconds, since each delay in the sequence starts
     * after the step before it. Home music starts 2.5 seconds after the call, from an action on
     * the screen root.
     */
    private void enterScene() {
        // The platform is told false before the loading view appears.
        GameApp.getPlatform().setActive(false);
        LoadingView loadingView = LoadingView.getInstance();
        // The shared LoadingView instance is added on top of the HUD children that onShow built.
        hudStage.addActor(loadingView);

        hudStage.addAction(Actions.sequence(
                Actions.delay(0.5f, Actions.run(() -> {
                    loadingView.show(() -> {

                    });
                })),
                Actions.delay(0.7f, Actions.run(() -> {
                    loadingView.dismiss(0.3f, () -> {

                    });
                })),
                Actions.delay(0.5f, Actions.run(this::onEnter))));
        ScreenUtils.getRoot().addAction(Actions.delay(2.5f, Actions.run(
                ()-> SoundPlayer.playMusic("ui_home.mp3")
        )));
    }

    /**
     * After 0.2 seconds the actor fades and shrinks to nothing over 0.3 seconds; it stays visible
     * and keeps its touchable state, so it vanishes only through alpha and scale.
     */
    private void popOutActor(final Actor actor) {
        actor.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.fadeOut(0.3f),
                        Actions.scaleTo(0, 0, 0.3f))
        ));
    }

    /**
     * Dispatches HUD clicks by action name. For "unblock", i is the row and data is the boxed
     * island id; for "playIsland", i is the level index from buildButtons; the other actions
     * ignore both.
     */
    @Override
    public void handleAction(Actor actor, String action, int i, Object data) {
        switch (action){
            case "unblock":
                // data is unboxed to the island id, which keys the same map that buildIslands
                // read.
                LevelIsLandDto levelIsLandDto = LevelIsLandDto.getLevelMaps().get((int)data);
                // An island that cannot be afforded returns silently before any change;
                // refreshIslandLocks greys such buttons.
                if(!(GameApp.getData().profile.shovel >= levelIsLandDto.shovel)){
                 return;
                }
                if(!(GameApp.getData().profile.coin >= levelIsLandDto.coin)){
                  return;
                }
                SoundPlayer.play("ui_click.mp3");
                // Both prices are paid only after both checks pass, so a shortfall in either
                // leaves the balances untouched.
                GameApp.getData().profile.shovel -= levelIsLandDto.shovel;
                GameApp.getData().profile.coin -= levelIsLandDto.coin;
                if(GameApp.getData().profile.isLandLevelsUnlock == null){
                    GameApp.getData().profile.isLandLevelsUnlock = new Array<>();
                }
                // The new id goes to the end of the list, which is where buildIslands,
                // scrollToLastUnlocked and the mascot test read the latest unlock.
                GameApp.getData().profile.isLandLevelsUnlock.add((int) data);
                GameApp.getHud().sendEvent("headerUIHandler", "changeItem", 0, null);
                GameApp.saveData();
                NamedGroup rowGroup = islandGrid.getNamedActor(i + "", NamedGroup.class);
                // The head of row i has id 4i + 1, so id - 1 is the last island of the row above,
                // where the mascot stood. Unlocking 9 shrinks and hides the mascot on island 8 in
                // row 1, and row 0 skips this step.
                if(i - 1 >= 0){
                    NamedGroup previousRowGroup = islandGrid.getNamedActor(i - 1 + "", NamedGroup.class);
                    if((int)data - 1 > 0){
                        NamedGroup levelMap = previousRowGroup.getChild(((int)data - 1) + "", NamedGroup.class);
                        if(levelMap != null){
                            levelMap.getChild("mascos", AnimatedActor.class)
                                    .addAction(
                                            Actions.sequence(
                                                    Actions.parallel(
                                                            Actions.scaleTo(0, 0, 0.5f),
                                                            Actions.fadeOut(0.5f)
                                                    ),
                                                    Actions.run(
                                                            ()-> {
                                                                levelMap.getChild("mascos", AnimatedActor.class).setVisible(false);
                                                            }
                                                    )
                                            )
                                    );
                        }
                    }
                }

                NamedGroup levelMap = rowGroup.getChild(data + "", NamedGroup.class);
                // Five particle effects start at the top centre of the HUD, the first after 0.2
                // seconds and the rest 0.08 seconds apart. Each is rotated 180 degrees and sent
                // along an arc toward the stage point that ThemeColors.localToStageOrigin gives
                // for the island. Fireworks follow at the row's centre 0.7 seconds after the last
                // one, about 1.22 seconds after the click.
                hudStage.addAction(
                        Actions.sequence(
                                Actions.delay(0.2f, Actions.run(()-> {
                                    {
                                        EffectActor particleActor = EffectActor.obtain("open_island.p");
                                        EffectActor effect = particleActor.spawn(hudStage, hudStage.getWidth() / 2f,  hudStage.getHeight() - 60);
                                        effect.setScale(0.9f);
                                        effect.setLooping(false);
                                        effect.setRotation(180);
                                        effect.addAction(
                                                ArcAction.create(
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x + 20,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y + 20, 0.7f, Interpolation.fastSlow, true)
                                        );
                                    }}
                                )),
                                Actions.delay(0.08f, Actions.run(()-> {
                                    {
                                        EffectActor particleActor = EffectActor.obtain("open_island.p");
                                        EffectActor effect = particleActor.spawn(hudStage, hudStage.getWidth() / 2f,  hudStage.getHeight() - 60);
                                        effect.setScale(0.9f);
                                        effect.setLooping(false);
                                        effect.setRotation(180);
                                        effect.addAction(
                                                ArcAction.create(
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x + 20,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y + 20, 0.7f, Interpolation.fastSlow, true)
                                        );
                                    }}
                                )),
                                Actions.delay(0.08f, Actions.run(()-> {
                                    {
                                        EffectActor particleActor = EffectActor.obtain("open_island.p");
                                        EffectActor effect = particleActor.spawn(hudStage, hudStage.getWidth() / 2f,  hudStage.getHeight() - 60);
                                        effect.setScale(0.9f);
                                        effect.setLooping(false);
                                        effect.setRotation(180);
                                        effect.addAction(
                                                ArcAction.create(
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x + 20,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y + 20, 0.7f, Interpolation.fastSlow, true)
                                        );
                                    }}
                                )),
                                Actions.delay(0.08f, Actions.run(()-> {
                                    {
                                        EffectActor particleActor = EffectActor.obtain("open_island.p");
                                        EffectActor effect = particleActor.spawn(hudStage, hudStage.getWidth() / 2f,  hudStage.getHeight() - 60);
                                        effect.setScale(0.9f);
                                        effect.setLooping(false);
                                        effect.setRotation(180);
                                        effect.addAction(
                                                ArcAction.create(
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x + 20,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y + 20, 0.7f, Interpolation.fastSlow, true)
                                        );
                                    }}
                                )),
                                Actions.delay(0.08f, Actions.run(()-> {
                                    {
                                        EffectActor particleActor = EffectActor.obtain("open_island.p");
                                        EffectActor effect = particleActor.spawn(hudStage, hudStage.getWidth() / 2f,  hudStage.getHeight() - 60);
                                        effect.setScale(0.9f);
                                        effect.setLooping(false);
                                        effect.setRotation(180);
                                        effect.addAction(
                                                ArcAction.create(
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).x + 20,
                                                        ThemeColors.localToStageOrigin(levelMap, 1).y + 20, 0.7f, Interpolation.fastSlow, true)
                                        );
                                    }}
                                )),
                                Actions.delay(0.7f, Actions.run(()-> {
                                    EffectActor.obtain("fireWork2.p").spawn(rowGroup, rowGroup.getWidth() / 2f, rowGroup.getHeight() / 2f);
                                    EffectActor.obtain("INFO_EF01_1.p").spawn(rowGroup, rowGroup.getWidth() / 2f, rowGroup.getHeight() / 2f);
                                }))
                        )
                );
                // These changes start at once, alongside the particles: the price button and grey
                // copy fade out, the colour island and mascot show immediately, and the decor pops
                // in after one second.
                popOutActor(levelMap.getChild("unlock", PressButton.class));
                popOutActor(levelMap.getChild("shaderIsland", Actor.class));
                levelMap.getChild("iconIsland", Image.class).setVisible(true);
                levelMap.getChild("mascos", AnimatedActor.class).setVisible(true);
                popInActor(levelMap.getChild("decor", Image.class));
                // data + 1 is the second island of the same row, so this lookup stays inside
                // rowGroup. Its question mark goes away and its play button appears.
                NamedGroup secondIsland = rowGroup.getChild((int)data + 1 + "", NamedGroup.class);
                // The play button gets touch enabled directly, because popInActor changes only
                // visibility, scale and alpha.
                popOutActor(secondIsland.getChild("question", Image.class));
                popInActor(secondIsland.getChild("playIsland", Actor.class));
                secondIsland.getChild("playIsland", Actor.class).setTouchable(Touchable.enabled);
                break;
            // Both branches store hard mode and the level index and save them. With no hearts
            // left, the lives popup opens with 1 and "hard" instead of switching screens.
            case  "playIsland":
                SoundPlayer.play("ui_click.mp3");
                if(GameApp.getData().profile.heart == 0){
                    GameApp.getData().profile.typeGame = "hard";
                    GameApp.getData().profile.curIslandLevel = i;
                    GameApp.saveData();
                    GameApp.getHud().sendEvent("moreLifesUIHandler", "show", 1, "hard");
                    return;
                }
                GameApp.getData().profile.typeGame = "hard";
                GameApp.getData().profile.curIslandLevel = i;
                GameApp.saveData();
                GameApp.getGameScreen().initialized = false;
                GameApp.getGame().changeScreen(GameApp.getGameScreen());
                break;
            // Same flow as playIsland but in easy mode: it sends 0 and "easy" to the lives popup
            // and leaves curIslandLevel as it was.
            case "play":
                SoundPlayer.play("ui_click.mp3");
                if(GameApp.getData().profile.heart == 0){
                    GameApp.getData().profile.typeGame = "easy";
                    GameApp.saveData();
                    GameApp.getHud().sendEvent("moreLifesUIHandler", "show", 0, "easy");
                    return;
                }
                GameApp.getData().profile.typeGame = "easy";
                GameApp.saveData();
                GameApp.getGameScreen().initialized = false;
                GameApp.getGame().changeScreen(GameApp.getGameScreen());
                break;
            // Each popup opener also disables touch on the footer through its handler, except the
            // remove-ads opener.
            case "showDailyReward":
                SoundPlayer.play("ui_click.mp3");
                GameApp.getHud().sendEvent("dailyRewardUIHandler", "show", 0, null);
                GameApp.getHud().sendEvent("footerHomeUIHandler", "touch", 0, Touchable.disabled);
                break;
            case "showLuckyWheel":
                SoundPlayer.play("ui_click.mp3");
                GameApp.getHud().sendEvent("luckyWheelUIHandler", "show", 0, null);
                GameApp.getHud().sendEvent("footerHomeUIHandler", "touch", 0, Touchable.disabled);
                break;
            case "showGuess":
                SoundPlayer.play("ui_click.mp3");
                GameApp.getHud().sendEvent("guessUIHandler", "show", 0, null);
                GameApp.getHud().sendEvent("footerHomeUIHandler", "touch", 0, Touchable.disabled);
                break;
            case "showNoAds":
                SoundPlayer.play("ui_click.mp3");
                GameApp.getHud().sendEvent("noAdsUIHandler", "show", 0, null);
                break;
            case "showQuest":
                SoundPlayer.play("ui_click.mp3");
                GameApp.getHud().sendEvent("questUIHandler", "show", 0, null);
                GameApp.getHud().sendEvent("footerHomeUIHandler", "touch", 0, Touchable.disabled);
                break;
        }
    }

    /**
     * Rebuilds the screen from an empty HUD. The cloud fields are set before enterScene because
     * buildButtons, reached later from onEnter, reads them.
     */
    @Override
    public void onShow() {
        hudStage.clearChildren();
        // The background fills the HUD and is centred; its texture name follows bgId, the same
        // rule updateBackground uses.
        background = ImageBuilder.create()
                .setTexture("bg" + GameApp.getData().profile.bgId + ".png")
                .setLayer(1)
                .setOrigin(Align.center)
                .setGroupKey("bg")
                .setParent(hudStage)
                .build();
        background.setSize(hudStage.getWidth(), hudStage.getHeight());
        background.setPosition(hudStage.getWidth() / 2f, hudStage.getHeight() / 2f, Align.center);
        cloud1 = ImageBuilder.create()
                .setTexture("cloud.png")
                .setLayer(1)
                .setOrigin(Align.center)
                .setGroupKey("cloud1")
                .setParent(hudStage)
                .build();
        // Each cloud starts centred half a width past the right edge; clouds 2 and 3 use cloud1's
        // width for that offset.
        cloud1.setPosition(hudStage.getWidth() + cloud1.getWidth() / 2f, hudStage.getHeight() / 2f + 300, Align.center);
        cloud2 = ImageBuilder.create()
                .setTexture("cloud.png")
                .setLayer(1)
                .setOrigin(Align.center)
                .setGroupKey("cloud2")
                .setScale(0.7f, 0.7f)
                .setParent(hudStage)
                .build();
        cloud2.setPosition(hudStage.getWidth() + cloud1.getWidth() / 2f, hudStage.getHeight() / 2f, Align.center);

        cloud3 = ImageBuilder.create()
                .setTexture("cloud.png")
                .setLayer(1)
                .setOrigin(Align.center)
                .setGroupKey("cloud3")
                .setScale(0.5f, 0.5f)
                .setParent(hudStage)
                .build();
        cloud3.setPosition(hudStage.getWidth() + cloud1.getWidth() / 2f, hudStage.getHeight() / 2f - 300, Align.center);

        // Restart points sit 100 past the right edge, at the same three heights as the starting
        // positions.
        cloud1Pos = new Vector2();
        cloud1Pos.x = hudStage.getWidth() + 100;
        cloud1Pos.y = hudStage.getHeight() / 2f + 300;
        cloud2Pos = new Vector2();
        cloud2Pos.x = hudStage.getWidth() + 100;
        cloud2Pos.y = hudStage.getHeight() / 2f;
        cloud3Pos = new Vector2();
        cloud3Pos.x = hudStage.getWidth() + 100;
        cloud3Pos.y = hudStage.getHeight() / 2f - 300;

        // Runs after clearChildren, so the popup lookups see only what remains on the cleared HUD.
        ensurePopups();
        enterScene();
        // The HUD joins the ui layer right after enterScene has queued its timed sequence on it.
        ScreenUtils.addToLayer(ActorTarget.ui, hudStage);
    }

    /**
     * Nothing is released here, and the static references to the HUD, grid and background stay
     * set.
     */
    @Override
    public void dispose() {

    }

    @Override
    public void onPause() {
    }
}
