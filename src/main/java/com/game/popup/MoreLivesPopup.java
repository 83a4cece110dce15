/*
 * Shows a 600 by 600 popup that restores hearts either by paying coins or by watching a rewarded
 * ad. The "show" event stores a difficulty from its int parameter, and both restore paths later
 * turn it into typeGame "easy" or "hard". Each path then saves data, dismisses the popup, resets
 * the game screen's initialized flag and switches to that screen. The countdown text is pushed in
 * from outside through the "setTimer" event.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.config.GameConfig;
import com.game.GameApp;

public class MoreLivesPopup extends BasePopup implements EventHandler {
    Label timerLabel;
    PressButton payButton;
    PressButton watchAdsButton;
    /**
     * Set from the int parameter of "show": 0 gives "easy" and any other value gives "hard", and
     * it stays 0 if "show" never ran.
     */
    int difficulty = 0;

    /**
     * Reward callback of the ad path; it sets heart to exactly 1 rather than adding one, stores
     * the difficulty, saves, then dismisses the popup and restarts the game screen.
     */
    private void refillLives() {
        GameApp.getData().profile.heart = 1;
        if (difficulty == 0) {
            GameApp.getData().profile.typeGame = "easy";
        } else {
            GameApp.getData().profile.typeGame = "hard";
        }
        GameApp.saveData();
        dismiss();
        // The initialized flag is cleared before changeScreen so the screen is entered with it
        // false.
        GameApp.getGameScreen().initialized = false;
        GameApp.getGame().changeScreen(GameApp.getGameScreen());
    }

    @Override
    public void handleAction(Actor actor, String eventName, int intParam, Object objectParam) {
        switch (eventName) {
            case "show":
                addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_popup_show.mp3"))));
                GameApp.getHud().addPositioned(this, 0, 0, Align.center);
                difficulty = intParam;
                show();
                break;

            case "hide":
                SoundPlayer.play("in_click.mp3");
                dismiss();
                break;

            case "setTimer":
                // objectParam is joined to the text as a string, so whatever time value the sender
                // passes is shown as is.
                timerLabel.setText("Time to next life: " + objectParam);
                break;

            case "watchAds":
                SoundPlayer.play("in_click.mp3");
                watchAdForReward(() -> refillLives());
                break;

            case "payCoin":
                SoundPlayer.play("in_click.mp3");
                // A balance exactly equal to the price is enough; with a price of 100, 100 coins
                // pays and leaves 0, while 99 opens the videoNotReady popup instead.
                if (GameApp.getData().profile.coin < GameConfig.getHeartPrice()) {
                    GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 0, null);
                } else {
                    GameApp.getData().profile.coin -= GameConfig.getHeartPrice();
                    // Paying fills hearts to 5 and stamps timePreserve with the current time in
                    // milliseconds before the game restarts.
                    GameApp.getData().profile.heart = 5;
                    GameApp.getData().profile.timePreserve = System.currentTimeMillis();
                    if (difficulty == 0) {
                        GameApp.getData().profile.typeGame = "easy";
                    } else {
                        GameApp.getData().profile.typeGame = "hard";
                    }
                    GameApp.saveData();
                    dismiss();
                    GameApp.getGameScreen().initialized = false;
                    GameApp.getGame().changeScreen(GameApp.getGameScreen());
                }
                break;
        }
    }

    @Override
    protected void registerHandlers() {
        GameApp.getHud().putChild("moreLifesUI", this);
        GameApp.getHud().registerHandler("moreLifesUIHandler", this);
        // The paths point at the group keys btnPayCoin, btnWatchAds and btnClose set in buildUi.
        GameApp.getHud().bindClick("moreLifesUI/btnPayCoin", "moreLifesUIHandler", "payCoin", 0, null);
        GameApp.getHud().bindClick("moreLifesUI/btnWatchAds", "moreLifesUIHandler", "watchAds", 0, null);
        GameApp.getHud().bindClick("moreLifesUI/btnClose", "moreLifesUIHandler", "hide", 0, null);
    }

    @Override
    protected void buildUi() {
        setSize(600, 600);
        setOrigin(Align.center);

        // The nine-patch background is stretched over the popup's full 600 by 600 area.
        ImageBuilder.create().setNinePatch("popup_title", 90, 90, 130, 110).setSize(getWidth(), getHeight()).setOrigin(Align.center).setPositionAndLayer(0, 0, 1).setParent(this).build();
        LabelBuilder.create().setText("MORE LIFE").setFontName("font_title").setFontColor("fde046").setPositionAndLayer(0, -15, 3).setParent(this).build();
        ImageBuilder.create().setRegionName("btn_x").setPositionAndLayer(30, 30, Align.top | Align.right).setParent(this).setGroupKey("btnClose").build();


        ImageBuilder.create().setRegionName("heart").setPositionAndLayer(0, 90, Align.center).setScale(0.5f, 0.5f).setParent(this).build();
        timerLabel = (Label) LabelBuilder.create().setText("Time to next life: ").setFontName("font_blank").setFontColor("9A531E").setPosition(0, 10).setLayer(1).setParent(this).build();

        // The price label on the pay button is read from GameConfig.getHeartPrice once, when the
        // UI is built.
        payButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40).setTopImageScaled("coin_1", 70, 7, Align.center, 0.7f, 0.7f)
                .setLabel("Full Vitality", "font_blank_stroke", 20, 12, Align.center | Align.left).setTint(Color.WHITE + "")
                .addChildren(LabelBuilder.create().setText(GameConfig.getHeartPrice() + "").setFontName("font_blank_stroke").setPositionAndLayer(20, 12, Align.center | Align.right)).setSize(400, 100)
                .setPositionAndLayer(0, -90, 1).setParent(this).setGroupKey("btnPayCoin").build();

        watchAdsButton = (PressButton) ButtonBuilder.create().setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40).setTopImage("ic_ads", 50, 5, Align.center | Align.left).setLabel("Free Lives", "font_blank_stroke", 50, 12, Align.center | Align.right).setTint(Color.WHITE + "").setSize(400, 100).setPositionAndLayer(0, -200, 1).setParent(this).setGroupKey("btnWatchAds").build();
    }
}
