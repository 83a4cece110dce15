/*
 * Bottom navigation bar for the home screen with three tabs, home, collection and shop. It opens
 * or dismisses the matching screens and animates which tab is selected. Clicks arrive through the
 * handler registered as "footerHomeUIHandler". Each tab event plays a click sound, dismisses the
 * other screens that may be open, shows the requested one and calls updateTabs. updateTabs uses
 * tabCenter, captured from the home tab in buildUi, as the vertical reference for every tab, so
 * buildUi must run before any tab switch. show() slides the whole bar up from below.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.core.util.SoundPlayer;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.leveleditor.LevelScreen;

import java.util.Objects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class FooterHomeMenu extends BasePopup implements EventHandler {
    // Variable
    NamedGroup homeTab;
    NamedGroup collectionTab;
    NamedGroup shopTab;
    Image menuBarImage;
    /**
     * Only its y is read, as the base from which every tab's icon, label and selection image are
     * offset.
     */
    Vector2 tabCenter;

    /**
     * All three tabs first return to the idle look. Each gets its unselected icon, the icon moves
     * to tabCenter.y + 20, and the selection image and label fade out while dropping to -100 and
     * -20. The chosen tab then gets its selected icon and slides icon, label and selection to +80,
     * +20 and -60 while fading in. Only that tab is made untouchable, so it cannot be tapped
     * again. Any other string leaves every tab idle and touchability unchanged.
     */
    private void updateTabs(String currentTab) {
        // Lấy các thành phần con từ từng NamedGroup
        Image homeSelect = homeTab.getChild("select", Image.class);
        Image homeIcon = homeTab.getChild("icon", Image.class);
        Label homeLabel = homeTab.getChild("lb", Label.class);

        Image collectionSelect = collectionTab.getChild("select", Image.class);
        Image collectionIcon = collectionTab.getChild("icon", Image.class);
        Label collectionLabel = collectionTab.getChild("lb", Label.class);

        Image shopSelect = shopTab.getChild("select", Image.class);
        Image shopIcon = shopTab.getChild("icon", Image.class);
        Label shopLabel = shopTab.getChild("lb", Label.class);

        // Cập nhật trạng thái ban đầu: ẩn các thành phần về vị trí ban đầu
        homeIcon.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "ic_main_1")));
        // Icons only move and never fade, so idle tabs stay visible. parallel wraps a single
        // action here.
        homeIcon.addAction(parallel(
            moveTo(homeIcon.getX(), tabCenter.y + 20f, 0.2f)
        ));
        slideOutTab(homeSelect, homeSelect.getX(), tabCenter.y - 100f, 0.2f);
        slideOutTab(homeLabel, homeLabel.getX(), tabCenter.y - 20f, 0.2f);

        collectionIcon.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "ic_collection_1")));
        collectionIcon.addAction(parallel(
            moveTo(collectionIcon.getX(), tabCenter.y + 20f, 0.2f)
        ));
        slideOutTab(collectionSelect, collectionSelect.getX(), tabCenter.y - 100f, 0.2f);
        slideOutTab(collectionLabel, collectionLabel.getX(), tabCenter.y - 20f, 0.2f);

        shopIcon.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "ic_shop_1")));
        shopIcon.addAction(parallel(
            moveTo(shopIcon.getX(), tabCenter.y + 20f, 0.2f)
        ));
        slideOutTab(shopSelect, shopSelect.getX(), tabCenter.y - 100f, 0.2f);
        slideOutTab(shopLabel, shopLabel.getX(), tabCenter.y - 20f, 0.2f);

        // Hiển thị tab được chọn với hiệu ứng trượt lên
        if (Objects.equals(currentTab, "shop")) {
            shopIcon.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "ic_shop_2")));
            slideInTab(shopIcon, shopIcon.getX(), tabCenter.y + 80f, 0.2f);
            slideInTab(shopLabel, shopLabel.getX(), tabCenter.y + 20f, 0.2f);
            slideInTab(shopSelect, shopSelect.getX(), tabCenter.y - 60f, 0.2f);
            collectionTab.setTouchable(Touchable.enabled);
            shopTab.setTouchable(Touchable.disabled);
            homeTab.setTouchable(Touchable.enabled);
        } else if (Objects.equals(currentTab, "collection")) {
            collectionIcon.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "ic_collection_2")));
            slideInTab(collectionIcon, collectionIcon.getX(), tabCenter.y + 80f, 0.2f);
            slideInTab(collectionLabel, collectionLabel.getX(), tabCenter.y + 20f, 0.2f);
            slideInTab(collectionSelect, collectionSelect.getX(), tabCenter.y - 60f, 0.2f);
            collectionTab.setTouchable(Touchable.disabled);
            shopTab.setTouchable(Touchable.enabled);
            homeTab.setTouchable(Touchable.enabled);
        } else if (Objects.equals(currentTab, "home")) {
            homeIcon.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "ic_main_2")));
            slideInTab(homeIcon, homeIcon.getX(), tabCenter.y + 80f, 0.2f);
            slideInTab(homeLabel, homeLabel.getX(), tabCenter.y + 20f, 0.2f);
            slideInTab(homeSelect, homeSelect.getX(), tabCenter.y - 60f, 0.2f);
            homeTab.setTouchable(Touchable.disabled);
            shopTab.setTouchable(Touchable.enabled);
            collectionTab.setTouchable(Touchable.enabled);
        }
        // Island locks are refreshed on every call, whichever tab was chosen.
        LevelScreen.refreshIslandLocks();
    }

    /**
     * Movement and fade share one duration. The actor ends with alpha 0 but still visible.
     */
    private void slideOutTab(Actor actor, float targetX, float targetY, float duration) {
        actor.addAction(parallel(
            moveTo(targetX, targetY, duration),
            fadeOut(duration)
        ));
    }

    /**
     * Counterpart of slideOutTab. It also forces the actor visible, so it works on actors that
     * were hidden elsewhere.
     */
    private void slideInTab(Actor actor, float targetX, float targetY, float duration) {
        actor.getColor().a = 0f; // Đặt màu ban đầu để fadeIn hoạt động
        actor.setVisible(true);
        actor.addAction(parallel(
            moveTo(targetX, targetY, duration),
            fadeIn(duration)
        ));
    }

    @Override
    public void handleAction(Actor source, String event, int code, Object data) {
        // Both screens are looked up again on each event and are null until the HUD holds them.
        var collectionUI = GameApp.getHud().getChild("collectionUI", CollectionScreen.class);
        var shopUI = GameApp.getHud().getChild("shopUI", ShopPopup.class);
        switch (event) {
            case "show_home":
                SoundPlayer.play("ui_click.mp3");
                if (collectionUI != null) {
                    collectionUI.dismiss();
                }
                if (shopUI != null) {
                    shopUI.dismiss();
                }

                updateTabs("home");
                break;
            case "show_collection":
                SoundPlayer.play("ui_click.mp3");
                if (shopUI != null) {
                    shopUI.dismiss();
                }

                // The screen is created when the HUD has none yet, then shown through its own
                // handleAction.
                if (collectionUI == null) {
                    collectionUI = new CollectionScreen();
                }
                collectionUI.handleAction(null, "show", 0, null);
                // The bar is raised to the front of its parent after the screen is shown, so it
                // stays above that screen when both share a parent.
                this.toFront();
                updateTabs("collection");
                break;
            case "show_shop":
                SoundPlayer.play("ui_click.mp3");
                if (collectionUI != null) {
                    collectionUI.dismiss();
                }
                if (shopUI == null) {
                    shopUI = new ShopPopup();
                }
                shopUI.handleAction(null, "show", 0, null);
                this.toFront();
                updateTabs("shop");
                break;
            case "touch":
                // data must be a Touchable; any other type fails the cast.
                setTouchable((Touchable) data);
                break;
            case "show":
                // Home is selected on every show, before the bar is added to the HUD and animated
                // in.
                updateTabs("home");
                GameApp.getHud().addPositioned(this, 0, 0, 5);
                show();
                break;
            case "hideUI":
                // Code 0 makes the bar fully transparent through Color.CLEAR, and any other code
                // restores white. Touchability comes from data, as in "touch".
                if (code == 0) {
                    setColor(Color.CLEAR);
                } else {
                    setColor(Color.WHITE);
                }
                setTouchable((Touchable) data);
                break;
        }
    }

    @Override
    public void show() {
        // Starts two heights below, which is y = -240 for the 120-high bar, and fully transparent.
        // It then moves to (0, 100) while fading in over 0.5 s. The base show() is never called.
        setPosition(0, -getHeight() * 2.0f);
        getColor().a = 0.0f;
        addAction(parallel(
            Actions.moveTo(0, 100, 0.5f),
            Actions.fadeIn(0.5f)
        ));
    }

    @Override
    public void registerHandlers() {
        // The click paths use the tab group keys "home", "btnShop" and "collection", so a key
        // changed in buildUi must change here too.
        GameApp.getHud().putChild("footerHomeUI", this);
        GameApp.getHud().registerHandler("footerHomeUIHandler", this);
        GameApp.getHud().bindClick("footerHomeUI/home", "footerHomeUIHandler", "show_home", 0, null);
        GameApp.getHud().bindClick("footerHomeUI/btnShop", "footerHomeUIHandler", "show_shop", 0, null);
        GameApp.getHud().bindClick("footerHomeUI/collection", "footerHomeUIHandler", "show_collection", 0, null);
    }

    @Override
    public void buildUi() {
        // UI tab footer
        this.setSize(GameApp.getHud().getWidth(), 120);
        // The bar is the full HUD width and 120 high, with a centered origin (Align.center). Each
        // tab is a third of that width.
        this.setOrigin(1);

        // tabCenter must exist before the home tab is built so that its center can be copied in.
        this.tabCenter = new Vector2();
        // menuBar
        menuBarImage = ImageBuilder.create()
            .setNinePatch("menu_bar", 240, 240, 40, 40)
            .setSize(this.getWidth(), this.getHeight() * 2)
            .setPositionAndLayer(0f, -75 + 5, 1)
            .setParent(this)
            .build();

        // Home is the only tab built with its selected icon, which matches the "home" tab that
        // show selects.
        this.homeTab = GroupBuilder.create()
            .setSize(this.getWidth() / 3f, 200)
            .addChildren(
                ImageBuilder.create()
                    .setRegionName("menu_bar_select")
                    .setPositionAndLayer(0, 40, 1)
                    .setGroupKey("select"),
                ImageBuilder.create()
                    .setRegionName("ic_main_2")
                    .setPositionAndLayer(0, 40, 1)
                    .setGroupKey("icon"),
                LabelBuilder.create()
                    .setFontName("font_blank_stroke")
                    .setText("Home")
                    .setPositionAndLayer(0, 0, 1)
                    .setGroupKey("lb")
            )
            .setPositionAndLayer(0, -75 + 5, 5)
            .setGroupKey("home")
            .setParent(this)
            .build();
        // Captured right after the home tab is placed. getX(1) and getY(1) give its center in this
        // bar's coordinates, and all three tabs share the same y of -75 + 5.
        tabCenter.x = this.homeTab.getX(1);
        tabCenter.y = this.homeTab.getY(1);

        this.collectionTab = GroupBuilder.create()
            .setSize(this.getWidth() / 3f, 200)
            .addChildren(
                ImageBuilder.create()
                    .setRegionName("menu_bar_select")
                    .setPositionAndLayer(0, 40, 1)
                    .setGroupKey("select"),
                ImageBuilder.create()
                    .setRegionName("ic_collection_1")
                    .setPositionAndLayer(0, 40, 1)
                    .setGroupKey("icon"),
                LabelBuilder.create()
                    .setFontName("font_blank_stroke")
                    .setText("Collection")
                    .setPositionAndLayer(0, 0, 1)
                    .setGroupKey("lb")
            )
            .setPositionAndLayer(0, -75 + 5, 20)
            .setGroupKey("collection")
            .setParent(this)
            .build();
        // Unlike the other two tabs, its group key is "btnShop", and it is built with
        // setEnabled(false).
        this.shopTab = GroupBuilder.create()
            .setSize(this.getWidth() / 3f, 200)
            .addChildren(
                ImageBuilder.create()
                    .setRegionName("menu_bar_select")
                    .setPositionAndLayer(0, 40, 1)
                    .setGroupKey("select"),
                ImageBuilder.create()
                    .setRegionName("ic_shop_1")
                    .setPositionAndLayer(0, 40, 1)
                    .setGroupKey("icon"),
                LabelBuilder.create()
                    .setFontName("font_blank_stroke")
                    .setText("Shop")
                    .setPositionAndLayer(0, 0, 1)
                    .setGroupKey("lb")
            )
            .setPositionAndLayer(0, -75 + 5, 12)
            .setGroupKey("btnShop")
            .setEnabled(false)
            .setParent(this)
            .build();
    }
}
