/*
 * Builds a full-screen shop that slides in from the left over a backdrop and offers four items in
 * a three-column scroll grid. buildUi sizes the popup to the HUD and fills the grid through
 * buildItems, which names the entries theme1 to theme4. registerHandlers binds those same entry
 * names and passes each item's index as v. handleAction routes on that index: the first item plays
 * a rewarded ad, and each of the others checks coins against a GameConfig price before asking the
 * claim handler to add the reward. dismiss and show are overridden so that the slide animations
 * also add and remove the backdrop.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.SoundPlayer;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ScrollBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.config.GameConfig;

public class ShopPopup extends BasePopup implements EventHandler {

    /**
     * The grid is kept as a field so the "show" event can make it visible again and buildItems can
     * refill it.
     */
    ActorScrollPane itemGrid;
    @Override
    public void handleAction(Actor owner, String event, int v, Object d) {
        switch (event) {
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                dismiss();
                break;
            case "show":
                // Clearing actions cancels any slide still running. Without it, a dismiss in
                // progress would still call closeShop and remove the popup just after it was shown
                // again.
                clearActions();
                addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_screen.mp3"))));
                GameApp.getHud().addPositioned(this, 0,0, 1);
                itemGrid.setVisible(true);
                clearState();
                show();
                break;
            case "setTheme":
                SoundPlayer.play("ui_click.mp3");
                // v is the item index from registerHandlers. Item 1 goes through an ad. Items 2 to
                // 4 compare coins against the undo, rocket and hammer prices. The labels built in
                // buildItems (150, 300, 200) are separate literals, not read from GameConfig.
                if(v == 1){
                    watchAdForReward(() -> {
                        // For purchases, the item number goes in the data argument with v set to
                        // 0. The ad item passes 0, and the coin items pass 1, 2 and 3.
                        GameApp.getHud().sendEvent("claimItemHandler", "addReward", 0, 0);
                        GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);

                        ObjectMap<String, Object> params = new ObjectMap<>();
                        params.put("reward", GameConfig.getRewardCoinAds());
                        params.put("totalCoin", GameApp.getData().profile.coin);
                        params.put("reason", "ads_coin");
                        GameApp.getAnalytics().logEvent("video_ads", params);
                    });
                } else if (v == 2) {
                    // The check is a strict less-than, so a balance equal to the price goes to the
                    // claim branch. A lower balance shows the video-not-ready handler's popup.
                    if(GameApp.getData().profile.coin < GameConfig.getUndoPrice()){
                        GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 0, null);
                    }else{
                        // No coins are deducted in this class; the claim handler receives only the
                        // item number.
                        GameApp.getHud().sendEvent("claimItemHandler", "addReward", 0, 1);
                        GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);
                    }
                } else if (v == 3) {
                    if(GameApp.getData().profile.coin < GameConfig.getRocketPrice()){
                        GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 0, null);
                    }else{
                        GameApp.getHud().sendEvent("claimItemHandler", "addReward", 0, 2);
                        GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);
                    }
                } else if (v == 4) {
                    if(GameApp.getData().profile.coin < GameConfig.getHammerPrice()){
                        GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 0, null);
                    }else{
                        GameApp.getHud().sendEvent("claimItemHandler", "addReward", 0, 3);
                        GameApp.getHud().sendEvent("claimItemHandler", "show", 0, null);
                    }
                }

                // "changeCoin" is sent with v set to 0 after every branch. For the ad item, this
                // happens as soon as the ad is requested, before its callback runs.
                GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
                break;
            default:
                break;
        }

    }

    @Override
    protected void dismiss() {
        // Unlike BasePopup's version, this slides the popup left to x = -width over 0.4 seconds
        // and only then calls closeShop to remove it.
        addAction(Actions.sequence(
                Actions.moveTo(-getWidth(), 0, 0.4f, Interpolation.smooth2),
                Actions.run(() -> closeShop())
        ));
    }

    @Override
    public void show() {
        // The backdrop is centered on the HUD and inserted before this popup, so it sits beneath
        // the popup in the draw order.
        backdrop.setPosition(GameApp.getHud().getWidth() / 2f, GameApp.getHud().getHeight() / 2f, Align.center);
        GameApp.getHud().addActorBefore(this, backdrop);
        // The popup starts one full width off-screen to the left and slides to x = 0 in 0.4
        // seconds. The parallel wrapper holds a single move.
        setPosition(-getWidth(), 0);
        addAction(Actions.parallel(
                Actions.moveTo(0, 0, 0.4f, Interpolation.smooth2)
        ));
    }

    private void closeShop() {
        // The popup and the backdrop are removed together, which undoes what show added.
        this.remove();
        backdrop.remove();
    }

    @Override
    public void registerHandlers() {
        GameApp.getHud().putChild("shopUI", this);
        GameApp.getHud().registerHandler("shopUIHandler", this);
        // The keys theme1 to theme4 must match the entry names added in buildItems. Both
        // loops run from 1 to 4.
        for (int i = 1; i <= 4; i++) {
            GameApp.getHud().bindClick("shopUI/gridThemes/theme" + i, "shopUIHandler", "setTheme", i, null);
        }
    }

    @Override
    public void buildUi() {
        // The size is taken from the HUD when buildUi runs and is also the distance the slides
        // travel.
        setSize(GameApp.getHud().getWidth(), GameApp.getHud().getHeight());
        setOrigin(Align.center);

        ImageBuilder.create()
                .setRegionName("shop_title")
                .setEnabled(false)
                .setPositionAndLayer(0, 0, 3)
                .setParent(this)
                .build();
        LabelBuilder.create().setText("Shop")
                .setFontName("font_title")
                .setPositionAndLayer(0, 70, 3)
                .setParent(this)
                .build();

        ImageBuilder.create()
                .setRegionName("shop_coin_title")
                .setEnabled(false)
                .setPositionAndLayer(0, 250, 3)
                .setParent(this)
                .build();
        LabelBuilder.create().setText("Coins")
                .setFontName("font_title")
                .setPositionAndLayer(-120, 295, 3)
                .setParent(this)
                .build();

        // The grid has three columns. setScrollingDisabled(true, false) turns off horizontal
        // scrolling and leaves vertical scrolling on.
        itemGrid = (ActorScrollPane) ScrollBuilder.create()
                .setColumns(3)
                .setSpacing(20f)
                .setScrollingDisabled(true, false)
                .setSize(getWidth(), 600)
                .setPositionAndLayer(0, 410, 3)
                .setOrigin(3)
                .setGroupKey("gridThemes")
                .setParent(this)
                .build();

        buildItems();

    }

    private void buildItems() {
        // Existing entries are cleared first, so calling buildItems again does not add duplicate
        // theme entries.
        itemGrid.clearEntries();
        String topImage = "coin_7";
        int price = 100;
        // Each index picks its top image and price label. The values before the loop match item 1.
        for (int i = 1; i <= 4; i++) {
            if(i == 1) {
                topImage = "coin_7";
                price = 100;
            }
            if(i == 2){
                topImage = "booster_1";
                price = 150;
            }
            if(i == 3){
                topImage = "booster_2";
                price = 300;
            }
            if(i == 4){
                topImage = "booster_3";
                price = 200;
            }

            // Each cell is one third of the width left after 150 is taken for spacing. For
            // example, a 720-wide HUD gives (720 - 150) / 3 = 190.
            NamedGroup item = (NamedGroup) GroupBuilder.create()
                    .setSize((this.getWidth() - 150) / 3f, 250)
                    .setPositionAndLayer(0, 0, 3)
                    .setOrigin(Align.center)
                    .addChildren(
                            // Nền theme
                            ButtonBuilder.create()
                                    .setNinePatch("shop_popup_6", 36, 36, 44, 44)
                                    .setSize((this.getWidth() - 150) / 3f, 250)
                                    .setPositionAndLayer(0, 0, 1)
                                    .setOrigin(Align.center)
                                    .addChildren(
                                            // Ảnh theme
                                            ImageBuilder.create()
                                                    .setRegionName(topImage)
                                                    .setPositionAndLayer(0, 40, 1),

                                            // Nút giá (xem quảng cáo nếu là theme đầu)
                                            ButtonBuilder.create()
                                                    .setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40)
                                                    .setTopImage("ic_ads", 20, 10 , 9)
                                                    .setLabel("1", "font_blank", 22, 15, 1)
                                                    .setSize(150, 80)
                                                    .setPositionAndLayer(0, -60, 1)
                                                    .setVisible(i == 1)
                                                    .setGroupKey("btnPrice"),

                                                    // Nút giá (mở bằng coin)
                                            ButtonBuilder.create()
                                                    .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                                                    .setTopImageScaled("coin_1", -15, 10, 9,0.7f,0.7f)
                                                    .setLabel(""+price, "font_blank", 22, 15, 1)
                                                    .setSize(150, 80)
                                                    .setPositionAndLayer(0, -60, 1)
                                                    .setVisible(i != 1)
                                                    .setGroupKey("btnPrice"),

                                            // Pick icon (dấu tick)
                                            ImageBuilder.create()
                                                    .setRegionName("ic_check")
                                                    .setPositionAndLayer(0, 10, 20)
                                                    .setGroupKey("check")
                                                    .setVisible(false) // mặc định ẩn
                                    )
                                    .setGroupKey("btn")
                    ).build();
            // The entry name "theme" + i is the path segment that registerHandlers binds under
            // "shopUI/gridThemes/".
            itemGrid.addEntry(item, "theme" + (i));
        }
    }
    private void clearState() {
    }

}
