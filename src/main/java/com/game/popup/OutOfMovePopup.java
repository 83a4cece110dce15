/*
 * Shows a popup when the player runs out of moves, offering 5 extra moves for a rewarded ad or for
 * 100 coins. Closing it opens the fail-level popup with "replay" instead. Both reward paths send
 * addMove 5 to the header, then call resumeAfterReward, which queues the claim popup and
 * re-enables the header, footer and panel, and then dismiss the popup. The "show" event disables
 * the backdrop's touch, so tapping outside cannot close the popup.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.DrawableBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.controller.HudController;
import com.game.GameApp;

public class OutOfMovePopup extends BasePopup implements EventHandler {
    Label messageLabel;
    PressButton watchAdsButton;
    PressButton payCoinButton;

    // Watch ads
    private void watchAdsAddMoves() {
        // Reward callback of the ad path; it logs a "video_ads" event with reason ads_add_moves
        // before adding the moves.
        SoundPlayer.play("ui_click.mp3");
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("reason", "ads_add_moves");
        GameApp.getAnalytics().logEvent("video_ads", params);
        GameApp.getHud().sendEvent("headerUIHandler", "addMove", 5, null);
        resumeAfterReward();
        dismiss();
    }

    /**
     * Shared by the coin and ad paths: it queues reward code -2 with no item, shows the claim
     * popup, then sends Touchable.enabled to the header and footer handlers and enables the HUD
     * panel both through enableTouch and setTouchable.
     */
    private void resumeAfterReward() {
        GameApp.getHud().sendEvent("claimItemHandler", "addReward", -2, null);
        GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);

        // Unlock UI
        GameApp.getHud().sendEvent("headerUIHandler", "touch", 0, Touchable.enabled);
        GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled);
        HudController.getInstance().panel.enableTouch();
        HudController.getInstance().panel.setTouchable(Touchable.enabled);
    }

    @Override
    public void handleAction(Actor controller, String eventName, int intParam, Object objectParam) {
        switch (eventName) {
            case "show":
                addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("fail_level.mp3"))));
                GameApp.getHud().addPositioned(this, 0, 0, Align.center);
                // backdrop may be null, so the check keeps "show" from failing when there is none.
                if (backdrop != null) {
                    backdrop.setTouchable(Touchable.disabled);
                }
                show();
                break;

            case "close":
                SoundPlayer.play("ui_click.mp3");
                // In this sequence the fail-level popup is asked to show with "replay" before this
                // popup is dismissed.
                addAction(Actions.sequence(
                        Actions.run(() -> GameApp.getHud().sendEvent("failLevelUIHandler", "show", 0, "replay")),
                        Actions.run(this::dismiss)
                ));
                break;

            case "watch_ads":
                watchAdForReward(() -> watchAdsAddMoves());
                break;

            case "pay_coin":
                // The price of 100 matches the "100" label on the pay button; 150 coins leaves 50,
                // and the header is told to redraw its coin count after saving, while fewer than
                // 100 opens the videoNotReady popup instead.
                if (GameApp.getData().profile.coin >= 100) {
                    SoundPlayer.play("ui_click.mp3");
                    GameApp.getData().profile.coin -= 100;
                    GameApp.saveData();
                    GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
                    GameApp.getHud().sendEvent("headerUIHandler", "addMove", 5, null);
                    resumeAfterReward();
                    dismiss();
                } else {
                    GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 0, null);
                }
                break;
        }
    }

    @Override
    protected void registerHandlers() {
        GameApp.getHud().putChild("outOfMoveUI", this);
        GameApp.getHud().registerHandler("outOfMoveUIHandler", this);
        // These clicks send the snake_case event names close, watch_ads and pay_coin that
        // handleAction switches on.
        GameApp.getHud().bindClick("outOfMoveUI/btnClose", "outOfMoveUIHandler", "close", 0, null);
        GameApp.getHud().bindClick("outOfMoveUI/btnWatchAds", "outOfMoveUIHandler", "watch_ads", 0, null);
        GameApp.getHud().bindClick("outOfMoveUI/btnPayCoin", "outOfMoveUIHandler", "pay_coin", 0, null);
    }


    @Override
    protected void buildUi() {
        setSize(600, 440);
        setOrigin(Align.center);

        // The cheer-up title image sits at offset -185 on layer 3, above the background on layer
        // 1.
        ImageBuilder.create().setRegionName("tit_cheerup").setPositionAndLayer(0, -185, 3).setParent(this).build();
        ImageBuilder.create().setNinePatch("popup_title", 90, 90, 130, 110).setSize(getWidth(), getHeight()).setOrigin(Align.center).setPositionAndLayer(0, 0, 1).setParent(this).build();
        LabelBuilder.create().setText("OUT OF MOVE").setFontName("font_title").setFontColor("fde046").setPositionAndLayer(0, -15, 3).setParent(this).build();
        ImageBuilder.create().setRegionName("btn_x").setPositionAndLayer(30, 30, Align.top | Align.right).setParent(this).setGroupKey("btnClose").build();

        messageLabel = (Label) LabelBuilder.create().setText("Free 5 moves\nand play on").setFontName("font_blank").setFontColor("7e58e0").setFontScale(1.2f).setPositionAndLayer(0, 30, 1).setParent(this).build();

        // The ad button and the pay button sit side by side at x offsets -120 and 120 with the
        // same 220 by 100 size.
        watchAdsButton = (PressButton) ButtonBuilder.create().setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40).setTopImage("ic_ads", 30, 5, Align.center | Align.left).setLabel("Free", "font_blank", 36, 12, Align.center | Align.right).setTint(Color.WHITE + "").setSize(220, 100).setPositionAndLayer(-120, 55, 5).setParent(this).setGroupKey("btnWatchAds").build();

        // Besides its coin icon and "100" label, the pay button carries a hidden grayscale copy of
        // itself under the key shaderIB, as the lucky-wheel spin button does.
        payCoinButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40).setTopImageScaled("coin", -15, 5, Align.center | Align.left, 0.33f, 0.33f)
                .setLabel("100", "font_blank", 36, 12, Align.center | Align.right).setTint(Color.WHITE + "")
                .addChildren(DrawableBuilder.create().setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40).setDrawableName("grayscale").setTouchListener(sp -> sp.setUniformf("u_grayness", 1f)).setTiled(true).setSize(220, 100).setVisible(false).setPositionAndLayer(0, 0, 1).setGroupKey("shaderIB"))
                .setSize(220, 100).setPositionAndLayer(120, 55, 5)
                .setParent(this).setGroupKey("btnPayCoin").build();
    }
}
