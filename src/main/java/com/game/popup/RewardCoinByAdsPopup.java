/*
 * Shows a fixed-size popup that offers coins for watching a rewarded ad, and routes its HUD events
 * through handleAction. registerHandlers publishes the popup as "rewardCoinByAdsUI" and binds two
 * clickable children by the group keys set in buildUi, so "watch" and "btnClose" must stay in step
 * with those bind paths. When an ad completes, giveAdReward credits the coins and saves. It then
 * notifies the header and collection handlers, logs analytics, and hands off to the claim popup
 * before dismissing.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.config.GameConfig;

public class RewardCoinByAdsPopup extends BasePopup implements EventHandler {
    PressButton watchButton;

    @Override
    public void handleAction(Actor owner, String event, int v, Object d) {
        switch (event) {
            case "locale_change":
                reloadBundle();
                break;
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                // Closing sends "setPause" with value 0 to the header handler before this popup
                // dismisses itself.
                GameApp.getHud().sendEvent("headerUIHandler", "setPause", 0,null );
                dismiss();
                break;
            case "show":
                // The show sound is queued as an action on this popup, so it plays 0.07 seconds
                // after the popup is added and shown.
                addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_popup_show.mp3"))));
                GameApp.getHud().addPositioned(this, 0,0, 1);
                show();
                break;
            case "watchAds":
                SoundPlayer.play("ui_click.mp3");
                // The click alone does not touch the profile. Coins are granted only inside the
                // callback passed to watchAdForReward.
                watchAdForReward(() -> {
                    giveAdReward();
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void registerHandlers() {
        GameApp.getHud().putChild("rewardCoinByAdsUI", this);
        GameApp.getHud().registerHandler("rewardCoinByAdsUIHandler", this);

        GameApp.getHud().bindClick("rewardCoinByAdsUI/watch", "rewardCoinByAdsUIHandler", "watchAds", 0, null); // Xem quảng cáo
        GameApp.getHud().bindClick("rewardCoinByAdsUI/btnClose", "rewardCoinByAdsUIHandler", "hide", 0, null);
    }

    @Override
    protected void buildUi() {
        setSize(600, 500);
        setOrigin(Align.center);
        // Nền popup
        ImageBuilder.create()
                .setNinePatch("popup_title", 90, 90, 130, 110)
                .setSize(getWidth(), getHeight())
                .setOrigin(Align.center)
                .setPositionAndLayer(0, 0,1)
                .setParent(this)
                .build();

        LabelBuilder.create().setText("Get Coins")
                .setFontName("font_title")
                .setFontColor("fde046").setFontScale(1.2f)
                .setPositionAndLayer(0, -25, 3)
                .setParent(this)
                .build();

        ImageBuilder.create().
                setRegionName("btn_x")
                .setLayer(18)
                .setPosition(30, 35)
                .setParent(this)
                .setGroupKey("btnClose")
                .build();

        ImageBuilder.create().
                setRegionName("coin_7")
                .setScale(1.5f,1.5f)
                .setPositionAndLayer(0, 0, 1)
                .setParent(this)
                .build();

        // The amount text is fixed when buildUi runs, and nothing in this class updates it
        // afterward.
        LabelBuilder.create()
                .setText("+" + GameConfig.getRewardCoinAds())
                .setFontColor("9A531E")
                .setPositionAndLayer(125, 25, 1)
                .setParent(this)
                .build();

        watchButton = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40)
                .setTopImage("ic_ads", 20, 5, 9)
                .setLabel("Get!", "font_blank", 20, 12, 1)
                .setTint(String.valueOf(Color.WHITE))
                .setSize(218, 88)
                .setPositionAndLayer(0,50, 5)
                .setParent(this)
                .setGroupKey("watch")
                .build();
    }

    private void giveAdReward() {
        // Coins are credited and saved before the HUD events go out, so both changeCoin events
        // carry the new total. For example, 500 coins plus a reward of 100 sends 600.
        GameApp.getData().profile.coin += GameConfig.getRewardCoinAds();
        GameApp.saveData();

        GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", GameApp.getData().profile.coin, null);
        GameApp.getHud().sendEvent("collectionUIHandler", "changeCoin", GameApp.getData().profile.coin, null);

        // The analytics payload records the reward amount, the total after crediting, and a fixed
        // reason string.
        ObjectMap<String, Object> params = new ObjectMap<>();
        params.put("reward", GameConfig.getRewardCoinAds());
        params.put("totalCoin", GameApp.getData().profile.coin);
        params.put("reason", "ads_coin");
        GameApp.getAnalytics().logEvent("video_ads", params);

        // the reward slot differs between the home screen and the play screen
        int slot;
        // The slot is -3 only when the home screen is current; any other screen gets -4.
        if(GameApp.getCurrentScreen() == GameApp.getHomeScreen()){
            slot = -3;
        }else{
            slot = -4;
        }

        GameApp.getHud().sendEvent("claimItemHandler", "addReward", slot, null);
        GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);

        // The claim popup is asked to show before this popup dismisses itself.
        dismiss();
    }
}
