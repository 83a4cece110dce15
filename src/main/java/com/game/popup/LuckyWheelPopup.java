/*
 * Shows a full-screen lucky-wheel popup whose first spin is free and whose later spins each need a
 * rewarded ad. buildUi lays out the dark overlay, title, coin bar, spin and back buttons, and then
 * the wheel, while registerHandlers routes the back and spin clicks into handleAction through the
 * HUD. A spin runs from handleAction("spin") to startSpin, either directly or through
 * watchAdForReward and spinAfterAd. startSpin locks input and turns the wheel, and the wheel's
 * listener then calls onSpinResult and updateSpinState("end"). The saved dailyGift.isReceiveSpin
 * flag decides between the free path and the ad path, and which spin-button look is shown.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.WheelDto;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.c.RewardInfo;
import com.core.utils.c.SpinListener;
import com.core.utils.c.WheelConfig;
import com.core.utils.c.WheelView;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.DrawableBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.leveleditor.LevelScreen;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheelPopup extends BasePopup implements EventHandler {
    PressButton coinLabel, spinButton;
    /**
     * Being static, this one WheelView is shared by every instance of the popup, and each
     * setupWheel call replaces it.
     */
    private static WheelView wheel;
    Image background;
    /**
     * Filled at the end of buildUi from the coin bar's top label, so the "show" handler can place
     * the label relative to a fixed point each time.
     */
    Vector2 coinLabelOrigin;
    /**
     * True from startSpin until onSpinResult, and while it is true a click on the overlay does not
     * close the popup.
     */
    boolean spinLocked = false;

    /**
     * Runs as the reward callback of watchAdForReward, logging a "video_ads" event with reason
     * ads_lucky_wheel before the spin starts.
     */
    private void spinAfterAd() {
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("reason", "ads_lucky_wheel");
        GameApp.getAnalytics().logEvent("video_ads", params);
        startSpin();
    }

    /**
     * Sets the spin button's look for three states: "show" hides the grayscale cover and picks the
     * free or ad look from isReceiveSpin, "start" shows the cover during a spin, and "end" records
     * the free spin and switches to the ad look; any other state changes nothing.
     */
    private void updateSpinState(String state) {
        switch (state) {
            case "show":
                spinButton.getChild("shaderIB", Image.class).setVisible(false);
                if (!GameApp.getData().dailyGift.isReceiveSpin) {
                    // The 30, 30, 40, 40 split matches the nine-patch that buildUi gives this
                    // button, so the swapped drawable stretches the same way.
                    spinButton.getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("not-tiny", "btn_vuong_xanhla"), 30, 30, 40, 40)));
                    spinButton.getChild("freeLb", Label.class).setVisible(true);
                    spinButton.getChild("adsLb", Label.class).setVisible(false);
                    spinButton.getChild("adsIb", Image.class).setVisible(false);
                } else {
                    spinButton.getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("not-tiny", "btn_vuong_xanhduong"), 30, 30, 40, 40)));
                    spinButton.getChild("freeLb", Label.class).setVisible(false);
                    spinButton.getChild("adsLb", Label.class).setVisible(true);
                    spinButton.getChild("adsIb", Image.class).setVisible(true);
                }
                break;
            case "start":
                spinButton.getChild("shaderIB", Image.class).setVisible(true);
                break;
            case "end":
                // The flag is saved before the look changes, so any later "spin" event, even after
                // the popup is reopened, goes through the ad path.
                GameApp.getData().dailyGift.isReceiveSpin = true;
                GameApp.saveData();
                LevelScreen.updateWheelIcon();
                spinButton.getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("not-tiny", "btn_vuong_xanhduong"), 30, 30, 40, 40)));
                spinButton.getChild("shaderIB", Image.class).setVisible(false);
                spinButton.getChild("freeLb", Label.class).setVisible(false);
                spinButton.getChild("adsLb", Label.class).setVisible(true);
                spinButton.getChild("adsIb", Image.class).setVisible(true);
                break;
        }
    }

    /**
     * Turns each WheelDto item into a RewardInfo with its icon from the "ui" atlas, its id, item
     * id, quantity, label and percent, then builds the WheelView from them and adds it centred
     * with the pointer arrow above.
     */
    private void setupWheel() {
        List<RewardInfo> rewards = new ArrayList<>();
        int totalPercentage = 0;
        for (int i = 1; i <= WheelDto.getItems().size; i++) {
            WheelDto item = WheelDto.getItems().get(i);
            TextureRegion iconTx = GameApp.getAssets().getRegion("ui", item.region);
            int reward = item.id;
            int type = item.itemID;
            int quantity = item.quantity;
            // A quantity of 3 gives the label "x3", and a quantity of 0 or less gives an empty
            // label.
            String labelText = item.quantity > 0 ? "x" + item.quantity : "";
            rewards.add(RewardInfo.create(iconTx, reward, type, quantity, labelText, item.percent));
            // The sum is handed to the wheel as percentTotal. For example, percents 10, 20 and 70
            // give 100.
            totalPercentage += item.percent;
        }

        WheelConfig config = new WheelConfig();
        config.wheelTexture = GameApp.getAssets().getRegion("ui", "wheel_2");
        config.pointerTexture = GameApp.getAssets().getRegion("ui", "dot_2");
        config.highlightTexture = GameApp.getAssets().getRegion("ui", "dot_1");
        config.tickSound = SoundPlayer.getSound("in_spin.mp3");
        config.font = GameApp.getAssets().getFont("font_blank.fnt");
        config.itemScale = 0.7f;
        config.percentTotal = totalPercentage;
        config.items = rewards;

        wheel = new WheelView(config);
        // onOutcome unlocks and hands out the reward through onSpinResult first, then marks the
        // free spin used through updateSpinState("end").
        wheel.setListener(new SpinListener() {

            @Override
            public void onOutcome(RewardInfo result) {
                onSpinResult(result);
                updateSpinState("end");
            }

            @Override
            public void onError(String message) {
                System.out.println("wheel error");
            }
        });
        // init must run before loadTexture, and both must run before the wheel is added to the
        // popup.
        wheel.init();
        wheel.loadTexture();
        addAligned(wheel, Align.center);

        // The arrow image sits at offset (0, 330) on layer 1 under the group key wheel_arrow.
        ImageBuilder.create().setRegionName("wheel_3").setLayer(1).setPosition(0, 330).setGroupKey("wheel_arrow").setParent(this).build();
    }

    /**
     * Disables btnBack and btnSpin and sets spinLocked before the wheel turns, so neither a back
     * press, an overlay click nor a second spin can start mid-spin; it needs buildUi to have run
     * so the wheel and those children exist.
     */
    public void startSpin() {
        spinLocked = true;
        getChild("btnBack", Actor.class).setTouchable(Touchable.disabled);
        getChild("btnSpin", Actor.class).setTouchable(Touchable.disabled);
        updateSpinState("start");
        wheel.spin();
    }

    /**
     * Undoes the lock from startSpin, then queues the result with the claim handler under code -1
     * and only afterwards asks that handler to show.
     */
    public void onSpinResult(RewardInfo result) {
        spinLocked = false;
        getChild("btnBack", Actor.class).setTouchable(Touchable.enabled);
        getChild("btnSpin", Actor.class).setTouchable(Touchable.enabled);
        GameApp.getHud().sendEvent("claimItemHandler", "addReward", -1, result);
        GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);
    }

    @Override
    public void handleAction(Actor act, String event, int params, Object extra) {
        switch (event) {
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                returnToHome();
                break;

            case "show":
                // The popup sound plays 0.07 seconds after the show event rather than at once.
                addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_popup_show.mp3"))));
                // Counts above 999 use a smaller font and move the label 2 units down and left;
                // 1000 coins gives scale 0.7 at origin minus 2, and 999 gives 0.8 at the origin,
                // and since both branches start from coinLabelOrigin the offset never builds up
                // over repeated shows.
                if (GameApp.getData().profile.coin > 999) {
                    coinLabel.getTopLabel().setFontScale(0.7f);
                    coinLabel.getTopLabel().setX(coinLabelOrigin.x - 2);
                    coinLabel.getTopLabel().setY(coinLabelOrigin.y - 2);
                } else {
                    coinLabel.getTopLabel().setFontScale(0.8f);
                    coinLabel.getTopLabel().setX(coinLabelOrigin.x);
                    coinLabel.getTopLabel().setY(coinLabelOrigin.y);
                }
                updateSpinState("show");
                GameApp.getHud().addPositioned(this, 0, 0, Align.center);
                coinLabel.setText(GameApp.getData().profile.coin + "");
                animateIn();
                // childrenOnly lets the overlay and buttons take touches while the popup group
                // itself does not.
                setTouchable(Touchable.childrenOnly);
                break;

            case "spin":
                // The spin is free only while isReceiveSpin is false; once it is set, each spin
                // first plays a rewarded ad.
                if (!GameApp.getData().dailyGift.isReceiveSpin) {
                    startSpin();
                } else {
                    watchAdForReward(() -> spinAfterAd());
                }
                break;
            case "changeCoin":
                coinLabel.setText(GameApp.getData().profile.coin + "");
                break;
        }
    }

    @Override
    protected void registerHandlers() {
        // The paths luckyWheelUI/btnBack and luckyWheelUI/btnSpin resolve to the group keys that
        // buildUi gives the back and spin buttons.
        GameApp.getHud().putChild("luckyWheelUI", this);
        GameApp.getHud().registerHandler("luckyWheelUIHandler", this);
        GameApp.getHud().bindClick("luckyWheelUI/btnBack", "luckyWheelUIHandler", "hide", 0, null);
        GameApp.getHud().bindClick("luckyWheelUI/btnSpin", "luckyWheelUIHandler", "spin", 0, null);
    }

    @Override
    protected void buildUi() {
        setSize(GameApp.getHud().getWidth(), GameApp.getHud().getHeight());
        setOrigin(Align.center);

        // The overlay is 100 units larger than the screen in each direction and is centred, so no
        // edge of the screen is left uncovered.
        background = (Image) ImageBuilder.create().setOverlay(Color.BLACK.toString(), 0.82f).setSize(ScreenUtils.getScreenWidth() + 100, ScreenUtils.getScreenHeight() + 100).setParent(this).build();
        background.setOrigin(Align.center);
        background.setPosition(GameApp.getHud().getWidth() / 2, GameApp.getHud().getHeight() / 2, Align.center);
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // While a spin is running a tap on the overlay is swallowed, so the popup cannot
                // close before the result arrives.
                if (spinLocked) return;
                returnToHome();
                super.clicked(event, x, y);
            }
        });

        LabelBuilder.create().setText("LUCKY SPIN!").setFontName("font_title").setPositionAndLayer(0, 100, 3).setParent(this).build();

        coinLabel = (PressButton) ButtonBuilder.create().setImage("coin_bar_2").setLabel(GameApp.getData().profile.coin + "", "font_blank", 8, 8, Align.center).setLabelScale(0.8f).setTint("315c9e").setPositionAndLayer(110, 50, 18).setGroupKey("btnCoinBar").setParent(this).build();

        // The children shaderIB, freeLb, adsIb and adsLb are looked up by those keys in
        // updateSpinState, and only freeLb starts visible.
        spinButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                .setSize(220, 100)
                .addChildren(DrawableBuilder.create()
                                .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                                .setDrawableName("grayscale")
                                .setTouchListener(sp -> sp.setUniformf("u_grayness", 1f))
                                .setTiled(true).setSize(220, 100).setVisible(false)
                                .setPositionAndLayer(0, 0, 1).setGroupKey("shaderIB"),
                        LabelBuilder.create().setFontName("font_blank_stroke").setFontScale(1.2f).setText("SPIN").setPositionAndLayer(0, 15, Align.center).setGroupKey("freeLb"),
                        ImageBuilder.create().setRegionName("ic_ads").setPositionAndLayer(25, 10, Align.center | Align.left).setVisible(false).setGroupKey("adsIb"),
                        LabelBuilder.create().setFontName("font_blank_stroke").setFontScale(1.2f).setText("SPIN").setPositionAndLayer(25, 15, Align.center | Align.right).setVisible(false).setGroupKey("adsLb")).setLayer(1).setPositionAndLayer(0, 170, Align.bottom | Align.center).setParent(this).setGroupKey("btnSpin").build();

        // Back button placed 20 units in from the top-left corner.
        ButtonBuilder.create().setImage("btn_vuong_tim").setTopImage("ic_back", 0, 5, Align.center).setLayer(1).setPositionAndLayer(20, 20, Align.top | Align.left).setParent(this).setGroupKey("btnBack").build();

        // setupWheel runs after the buttons exist. BasePopup binds the btnBack and btnSpin group
        // keys once buildUi returns.
        setupWheel();
        // Read only after every child is built, so it holds the coin label's final laid-out
        // position.
        coinLabelOrigin = new Vector2();
        coinLabelOrigin.x = coinLabel.getTopLabel().getX();
        coinLabelOrigin.y = coinLabel.getTopLabel().getY();
    }
}
