/*
 * Shows the four daily quests listed in dailyGift.quests, each as a row with a name, a progress
 * bar and a claim button, plus the player's coin total. buildUi builds the rows under the keys
 * "mapGroup1" to "mapGroup4". On "show" the coin label is scaled and placed by the coin count, and
 * updateQuestProgress refills names, bars and claim states. "claim" records the quest id in
 * dailyGift.questsClaim and passes the quest to "claimItemHandler". Both building and refreshing
 * read four entries of dailyGift.quests, with row i taken from index i - 1.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.AchievementsDto;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.ProgressBar;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.DrawableBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ScrollBuilder;
import com.core.utils.hud.builder.SliderBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;

public class QuestPopup extends BasePopup implements EventHandler {

    /**
     * Single-column grid whose entries are keyed "mapGroup1" to "mapGroup4".
     */
    private ActorScrollPane questGrid;
    /**
     * Coin bar button; its top label shows profile.coin.
     */
    PressButton coinLabel;

    /**
     * Top label position captured at the end of buildUi. "show" always sets the position from this
     * base rather than shifting the current one, so repeated shows do not drift.
     */
    Vector2 coinBarPosition;

    /**
     * Returns with nothing changed when no quests are stored. Otherwise it gives each of the four
     * rows its quest's name and a fill taken from the matching daily counter divided by the
     * quest's quantity. It then shows either the claim button or the gray claimed look.
     */
    private void updateQuestProgress() {
        if (GameApp.getData().dailyGift.quests == null || GameApp.getData().dailyGift.quests.size <= 0) return;

        for (int i = 1; i <= 4; i++) {
            int questId = GameApp.getData().dailyGift.quests.get(i - 1);
            AchievementsDto quests = AchievementsDto.getAchievements().get(questId);
            // Path: row "mapGroup<i>" in the grid, then its "button" child, which holds the name,
            // pbb, claim, claimed and claimLb children.
            PressButton questGroup = questGrid.getNamedActor("mapGroup" + i, NamedGroup.class).getChild("button", PressButton.class);
            questGroup.getChild("name", Label.class).setText(quests.getName());
            ProgressBar pb = questGroup.getChild("pbb", ProgressBar.class);
            float progress = 0f;

            // The quest icon name chooses which daily counter to read. An icon not listed here
            // leaves progress at 0.
            switch (quests.getIcon()) {
                case "quest8_watch_ads":

                    progress = (GameApp.getData().dailyGift.quest8_watch_ads) / quests.getQuantity();
                    break;
                case "quest9_use_boosters":

                    progress = (GameApp.getData().dailyGift.quest9_use_boosters) / quests.getQuantity();
                    break;
                case "quest5_win_level":

                    progress = (GameApp.getData().dailyGift.quest5_win_level) / quests.getQuantity();
                    break;
                case "quest1_play_level":

                    progress = (GameApp.getData().dailyGift.quest1_play_level) / quests.getQuantity();
                    break;
                case "quest2_play_guess":

                    progress = (GameApp.getData().dailyGift.quest2_play_guess) / quests.getQuantity();
                    break;
                case "quest3_play_level":

                    progress = (GameApp.getData().dailyGift.quest3_play_level) / quests.getQuantity();
                    break;
                case "quest4_watch_ads":

                    progress = (GameApp.getData().dailyGift.quest4_watch_ads) / quests.getQuantity();
                    break;
                case "quest7_use_booster":

                    progress = (GameApp.getData().dailyGift.quest7_use_booster) / quests.getQuantity();
                    break;
                case "quest6_login":

                    // Logging in counts as done, so this quest is always full and claimable unless
                    // it was already claimed.
                    progress = (float) (1);
                    break;
            }

            // No completed step yet: show a random partial fill
            if (progress == 0) {
                // A new value from 0.25 to 0.5 is drawn on every refresh, so the fill can differ
                // each time the popup opens.
                progress = MathUtils.random(0.25f, 0.5f);
            }
            // setRatio takes a percentage. For example, progress 0.4 fills 40.
            pb.setRatio(progress * 100, true);
            System.out.println("process" + progress);
            // Only an exact 1 enables claiming. Anything lower, including the random fill, hides
            // the claim button, makes it untouchable and shows the gray "claimed" art instead.
            if (progress == 1) {
                questGroup.getChild("claim", PressButton.class).setTouchable(Touchable.enabled);
                questGroup.getChild("claim", PressButton.class).setVisible(true);
                questGroup.getChild("claimed", Actor.class).setVisible(false);

            } else {

                questGroup.getChild("claim", PressButton.class).setTouchable(Touchable.disabled);
                questGroup.getChild("claim", PressButton.class).setVisible(false);
                questGroup.getChild("claimed", Actor.class).setVisible(true);

            }
            // The label goes back to "Claim" at scale 0.8 on every refresh, because a row shown as
            // claimed earlier had it changed to "Claimed" at 0.6.
            questGroup.getChild("claimLb", Label.class).setFontScale(0.8f);

            questGroup.getChild("claimLb", Label.class).setText("Claim");
            questGroup.getChild("claimLb", Label.class).setVisible(true);
            System.out.println(GameApp.getData().dailyGift.questsClaim.contains(quests.id, true));
            // An already claimed quest overrides the progress result, even at progress 1: button
            // off, gray art on, and the label reads "Claimed" at 0.6.
            if (GameApp.getData().dailyGift.questsClaim.contains(quests.id, true)) {
                questGroup.getChild("claim", PressButton.class).setTouchable(Touchable.disabled);
                questGroup.getChild("claim", PressButton.class).setVisible(false);
                questGroup.getChild("claimed", Actor.class).setVisible(true);
                questGroup.getChild("claimLb", Label.class).setText("Claimed");

                questGroup.getChild("claimLb", Label.class).setVisible(true);
                questGroup.getChild("claimLb", Label.class).setFontScale(0.6f);
            }

        }

    }

    @Override
    public void handleAction(Actor source, String method, int intParam, Object objectParam) {
        switch (method) {
            // Both the back button and a tap on the dark backdrop lead to returnToHome.
            case "hide": {
                SoundPlayer.play("ui_click.mp3");
                returnToHome();
            }
            break;
            case "claim": {
                SoundPlayer.play("ui_click.mp3");
                // intParam is the value bound to this claim button in registerHandlers. It is used
                // both as the 1-based position in dailyGift.quests and as the row number in the
                // child paths below.
                int questId = GameApp.getData().dailyGift.quests.get(intParam - 1);
                AchievementsDto quests = AchievementsDto.getAchievements().get(questId);

                // A quest already in questsClaim returns here before any UI change or reward
                // event, so a second tap gives no second reward.
                if (!GameApp.getData().dailyGift.questsClaim.contains(quests.id, true)) {
                    GameApp.getData().dailyGift.questsClaim.add(quests.id);
                } else return;
                getChild("grid/mapGroup" + intParam + "/button/claim", Actor.class).setVisible(false);
                getChild("grid/mapGroup" + intParam + "/button/claimed", Actor.class).setVisible(true);
                getChild("grid/mapGroup" + intParam + "/button/claimLb", Label.class).setFontScale(0.6f);

                getChild("grid/mapGroup" + intParam + "/button/claimLb", Label.class).setText("Claimed");

                // The quest is sent to "addReward" before "show" is sent to the same handler.
                GameApp.getHud().sendEvent("claimItemHandler", "addReward", 2, quests);
                GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);

            }

            break;
            case "changeCoin":
                // Updates only the text, without the scale and position rules that "show" applies.
                coinLabel.setText("" + GameApp.getData().profile.coin);

                break;
            case "show":
                this.addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_popup_show.mp3"))));

                // Above 999 (four or more digits) the label shrinks to 0.7 and sits 2 units left
                // and down from the stored position; otherwise it is 0.8 at the stored position.
                // For example, 1250 coins gets the smaller form and 999 the larger one.
                if (GameApp.getData().profile.coin > 999) {
                    coinLabel.getTopLabel().setFontScale(0.7f);
                    coinLabel.getTopLabel().setX(coinBarPosition.x - 2);
                    coinLabel.getTopLabel().setY(coinBarPosition.y - 2);

                } else {
                    coinLabel.getTopLabel().setFontScale(0.8f);
                    coinLabel.getTopLabel().setX(coinBarPosition.x);
                    coinLabel.getTopLabel().setY(coinBarPosition.y);

                }

                // The popup is added to the HUD before its rows are refreshed and it animates in.
                GameApp.getHud().addPositioned(this, 0, 0, Align.center);
                coinLabel.setText("" + GameApp.getData().profile.coin);
                updateQuestProgress();
                animateIn();

                break;
        }
    }

    @Override
    public void registerHandlers() {
        // Publishes the popup as "questUI", binds the back button, and binds one claim button per
        // row. The claim path and the intParam both come from achievement ids 1 to 4 of the
        // achievement table, not from dailyGift.quests.
        GameApp.getHud().putChild("questUI", this);
        GameApp.getHud().registerHandler("questUIHandler", this);
        GameApp.getHud().bindClick("questUI/btnClose", "questUIHandler", "hide", 0, null);

        for (int i = 1; i <= 4; i++) {
            AchievementsDto quests = AchievementsDto.getAchievements().get(i);
            GameApp.getHud().bindClick("questUI/grid/mapGroup" + quests.id + "/button/claim", "questUIHandler", "claim", quests.getId(), null);


        }

    }

    @Override
    public void buildUi() {
        // The popup is as large as the whole HUD, so the backdrop below can cover the screen.
        setSize(GameApp.getHud().getWidth(), GameApp.getHud().getHeight());

        setOrigin(Align.center);
        // Black overlay at 0.82 opacity, 100 larger than the screen in each direction and
        // centered, so no edge shows through.
        Image bg = ImageBuilder.create().setOverlay(Color.BLACK.toString(), 0.82f).setSize(ScreenUtils.getScreenWidth() + 100, ScreenUtils.getScreenHeight() + 100).setParent(this).build();
        bg.setOrigin(Align.center);
        bg.setPosition(GameApp.getHud().getWidth() / 2f, GameApp.getHud().getHeight() / 2f, Align.center);
        bg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                returnToHome();

                super.clicked(event, x, y);
            }
        });

        coinLabel = ButtonBuilder.create().setImage("coin_bar_2")
                .setLabel("" + GameApp.getData().profile.coin, "font_blank", 8, 8, Align.center).setLabelScale(0.8f).setTint("315c9e").setPositionAndLayer(110, 50, Align.right | Align.top).setGroupKey("btnCoinBar").setParent(this).build();

        ImageBuilder.create().setRegionName("tit_quest").setPositionAndLayer(0, 460, Align.center).setParent(this).build();
        ButtonBuilder.create().setImage("btn_vuong_tim").setTopImage("ic_back", 0, 5, Align.center)
                .setOrigin(Align.center).setPositionAndLayer(20, 20, Align.left | Align.top).setParent(this).setGroupKey("btnClose").build();
        ImageBuilder.create().setNinePatch("popup_title", 90, 90, 130, 110).setSize(650, 900).setOrigin(Align.center)
                .setPositionAndLayer(0, -70, Align.center).setParent(this).build();
        LabelBuilder.create().setText("DAILY QUEST!").setFontName("font_title").setColor("fde046")
                .setPositionAndLayer(0, 340, Align.center).setParent(this).build();
        ImageBuilder.create().setNinePatch("board_popup", 30, 30, 22, 22).setSize(550, 690)
                .setPositionAndLayer(0, -110, Align.center).setParent(this).build();
        questGrid = ScrollBuilder.create().setColumns(1).setScrollingDisabled(false, false)
                .setAlign(Align.center).setSpacing(20).setSize(550, 680)
                .setPositionAndLayer(0, -105, Align.center).setOrigin(Align.center).setGroupKey("grid").setParent(this).build();
        // Rows are built only after questGrid exists; buildQuestRows reads dailyGift.quests, which
        // must hold at least four ids at this point.
        buildQuestRows();
        // Captured after the coin button is built, so "show" can offset from the label's original
        // place.
        coinBarPosition = new Vector2();

        coinBarPosition.x = coinLabel.getTopLabel().getX();
        coinBarPosition.y = coinLabel.getTopLabel().getY();

    }

    /**
     * Clears the grid first, so calling it again replaces the rows instead of adding to them. Each
     * row is a 155-high nine-patch button holding an icon, the name, the claim button, a grayscale
     * twin "claimed" of the same size and place (hidden at first), the claim label, and a progress
     * slider starting at 0.
     */
    void buildQuestRows() {
        questGrid.clearEntries();
        for (int i = 1; i <= 4; i++) {
            int questId = GameApp.getData().dailyGift.quests.get(i - 1);
            AchievementsDto quests = AchievementsDto.getAchievements().get(questId);
            NamedGroup rewardRow = GroupBuilder.create().setSize(questGrid.getWidth() - 50, 150)
                    .addChildren(
                            ButtonBuilder.create().setNinePatch("shop_popup_7", 40, 40, 40, 40).setSize(questGrid.getWidth() - 50, 155)
                                    .setPositionAndLayer(0, 0, Align.center)
                                    .addChildren(
                                            ImageBuilder.create().setRegionName("ic_dailyquest").setPositionAndLayer(4, 0, Align.left | Align.center),
                                            LabelBuilder.create().setText(quests.getName()).setFontName("font_blank").setColor("9A531E")
                                                    .setFontScale(0.8f).setPositionAndLayer(120, -5, Align.left | Align.top).setGroupKey("name").setEnabled(false),
                                            ButtonBuilder.create().setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40).setSize(130, 80)
                                                    .setPositionAndLayer(20, -17, Align.right | Align.center).setGroupKey("claim"),
                                            DrawableBuilder.create().setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                                                    .setDrawableName("grayscale").setTouchListener(shader -> shader.setUniformf("u_grayness", 1f))
                                                    .setTiled(true).setSize(130, 80).setVisible(false).setPositionAndLayer(20, -17, Align.right | Align.center).setGroupKey("claimed"),

                                            LabelBuilder.create().setText("Claim").setFontName("font_blank_stroke").setFontScale(0.8f)
                                                    .setPositionAndLayer(40, -4, Align.right | Align.center).setEnabled(false).setGroupKey("claimLb"),
                                            SliderBuilder.create().setUpRegionName("progress_board")
                                                    .setDownRegionName("progress_green").setRegion(36, 36, 20, 20).setSize(220, 40).setFillPercent(0)
                                                    .setPositionAndLayer(120, -17, Align.left | Align.center).setGroupKey("pbb").setEnabled(false)
                                    ).setGroupKey("button")
                    ).setEnabled(true).build();

            // The row button is not animated and is touchable only through its children, so taps
            // reach the claim button rather than the row itself.
            rewardRow.getChild("button", PressButton.class).setAnimated(false);
            rewardRow.getChild("button", PressButton.class).setTouchable(Touchable.childrenOnly);
            // The key "mapGroup" + i is what updateQuestProgress and the claim paths look up.
            questGrid.addEntry(rewardRow, "mapGroup" + i);

        }
    }
}
