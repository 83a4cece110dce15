/*
 * Runs a full-screen collection popup that lists cubes and themes in two three-column scroll
 * grids. From there the player can select an owned item, buy one with coins, or unlock one whose
 * price is not positive through a rewarded video. buildUi creates every widget and grid entry, and
 * it must run before registerHandlers binds clicks to the paths it names and before any event
 * reaches handleAction. Clicks and HUD events arrive in handleAction as action strings; purchases
 * update the shared profile, save it, refresh the grid markers through refreshSelection and play
 * the unlock animation in showUnlockPopup. While a purchase runs, both grids stop taking touches
 * until a delayed action turns them back on.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.model.dto.BallDto;
import com.core.model.dto.ThemeDto;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.ScrollBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.leveleditor.LevelScreen;
import com.game.GameApp;

import java.util.Objects;

/**
 * Registered with the HUD as "collectionUIHandler"; the inherited backdrop is shown behind this
 * popup and removed with it.
 */
public class CollectionScreen extends BasePopup implements EventHandler {
    /**
     * Coin bar button; its top label shows the profile's coin count and is rescaled on each
     * "show".
     */
    PressButton coinLabel;
    PressButton cubesTab;
    PressButton themesTab;
    /**
     * Each grid holds one named entry per item, "themeN" or "cubeN" with N counting from 1, and
     * the click bindings in registerHandlers address these entries by path.
     */
    ActorScrollPane themesGrid;
    ActorScrollPane cubesGrid;
    /**
     * Holds the label position captured once at the end of buildUi, so the shift applied for
     * four-digit balances never adds up across repeated shows.
     */
    Vector2 coinPosition;
    /**
     * Glow shown behind the unlock popup; it holds two light layers keyed "eff_light1" and
     * "eff_light2".
     */
    NamedGroup winEffect;
    /**
     * Unlock popup whose "btn" child is redrawn with the item just unlocked.
     */
    NamedGroup popup;

    /**
     * Reward callback for a cube whose price is not positive. It unlocks the cube by its dto id,
     * selects it by grid index, saves and plays the unlock popup, then logs a "video_ads"
     * analytics event with reason "ads_unlock_skin".
     */
    private void unlockCubeWithAd(BallDto dto, int cubeId) {
        SoundPlayer.play("ui_click.mp3");
        GameApp.getData().profile.unblockCubeId(dto.getId());
        GameApp.getData().profile.cubeId = cubeId;
        GameApp.saveData();
        refreshSelection();
        showUnlockPopup(cubeId, "cube");
        ObjectMap<String, Object> param = new ObjectMap<>();
        param.put("reason", "ads_unlock_skin");
        GameApp.getAnalytics().logEvent("video_ads", param);
    }

    /**
     * Scheduled 2.3 s after a "setBall" click that did not hit an owned cube, just after the 2.2 s
     * unlock animation would end, so a second purchase cannot start mid-animation.
     */
    private void enableGridsAfterBall() {
        cubesGrid.setTouchable(Touchable.enabled);
        themesGrid.setTouchable(Touchable.enabled);
    }

    /**
     * Theme counterpart of unlockCubeWithAd; it also calls LevelScreen.updateBackground so the new
     * background shows at once, and it logs reason "ads_unlock_theme".
     */
    private void unlockThemeWithAd(ThemeDto dto, int themeId) {
        SoundPlayer.play("ui_click.mp3");
        GameApp.getData().profile.unblockBgId(dto.getId());
        GameApp.getData().profile.bgId = themeId;
        GameApp.saveData();
        refreshSelection();
        LevelScreen.updateBackground();
        showUnlockPopup(themeId, "theme");
        ObjectMap<String, Object> param = new ObjectMap<>();
        param.put("reason", "ads_unlock_theme");
        GameApp.getAnalytics().logEvent("video_ads", param);
    }

    /**
     * Same re-enable as enableGridsAfterBall, scheduled by "setTheme" instead.
     */
    private void enableGridsAfterTheme() {
        cubesGrid.setTouchable(Touchable.enabled);
        themesGrid.setTouchable(Touchable.enabled);
    }

    /**
     * End-of-animation callbacks: each one hides its actor once the fade-out and shrink to zero
     * scale have finished.
     */
    private void hideWinEffect() {
        winEffect.setVisible(false);
    }

    private void hideEffectLight1() {
        winEffect.getChild("eff_light1", Actor.class).setVisible(false);
    }

    private void hideEffectLight2() {
        winEffect.getChild("eff_light2", Actor.class).setVisible(false);
    }

    private void hidePopup() {
        popup.setVisible(false);
    }

    /**
     * Plays the unlock animation for grid index id. Tab "cube" shows the cube image on a shop
     * frame, and any other value treats id as a theme. Each part fades in for 0.4 s, holds for 1.4
     * s and fades out for 0.4 s, 2.2 s in all.
     */
    private void showUnlockPopup(int id, String tab) {
        // Refreshes both the local coin bar and, through the header handler, the header display,
        // because after a coin purchase the balance has changed.
        coinLabel.setText("" + GameApp.getData().profile.coin);
        GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
        String img;
        if (Objects.equals(tab, "cube")) {
            // Region names follow the grid cards: "cube_" plus the dto id for cubes, and "clt_bg"
            // plus the dto id for theme backgrounds.
            img = "cube_" + BallDto.getBalls().get(id).getId();
        } else {
            img = "clt_bg" + ThemeDto.getThemes().get(id).getId();
        }

        // Clearing actions and resetting scale and alpha to zero restarts the animation cleanly
        // when a new unlock arrives before the previous one has ended.
        winEffect.clearActions();
        popup.clearActions();
        winEffect.setScale(0.0f);
        popup.setScale(0.0f);
        winEffect.getColor().a = 0.0f;
        popup.getColor().a = 0.0f;
        winEffect.setVisible(true);
        // The lights carry forever-rotations that would otherwise pile up on each unlock; clearing
        // them drops the old spin before a new one is added.
        winEffect.getChild("eff_light1", Actor.class).clearActions();
        winEffect.getChild("eff_light1", Actor.class).setVisible(true);
        winEffect.getChild("eff_light2", Actor.class).clearActions();
        winEffect.getChild("eff_light2", Actor.class).setVisible(true);
        popup.setVisible(true);
        // The group itself also turns 16 degrees during its fade-in, on top of its children's own
        // spin.
        winEffect.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1.2f, 1.2f, 0.4f), Actions.rotateBy(16, 0.4f)),
                Actions.delay(1.4f),
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0.0f, 0.0f, 0.4f)),
                Actions.run(this::hideWinEffect))
        );
        // Both light layers use the same timing as winEffect but spin in opposite directions (+16
        // and -16 per 0.4 s) throughout.
        winEffect.getChild("eff_light1", Actor.class).addAction(Actions.parallel(Actions.forever(Actions.rotateBy(16, 0.4f)), Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1.2f, 1.2f, 0.4f)),
                Actions.delay(1.4f),
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0.0f, 0.0f, 0.4f)),
                Actions.run(this::hideEffectLight1)))
        );
        winEffect.getChild("eff_light2", Actor.class).addAction(Actions.parallel(Actions.forever(Actions.rotateBy(-16, 0.4f)), Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1.2f, 1.2f, 0.4f)),
                Actions.delay(1.4f),
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0.0f, 0.0f, 0.4f)),
                Actions.run(this::hideEffectLight2)))
        );
        // For a cube, the frame stays the shop nine-patch and the cube image is set and shown. For
        // a theme, the background itself becomes the nine-patch frame and the cube image is
        // hidden.
        if (Objects.equals(tab, "cube")) {
            // The inset values match the grid cards, so the popup frame stretches the same way as
            // the card it reflects.
            popup.getChild("btn", PressButton.class).getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("not-tiny", "shop_popup_6"), 36, 36, 44, 44)));
            popup.getChild("btn", PressButton.class).getChild("cube", Image.class).setVisible(true);
            popup.getChild("btn", PressButton.class).getChild("cube", Image.class).setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", img)));
        } else {
            popup.getChild("btn", PressButton.class).getBaseImage().setDrawable(new NinePatchDrawable(new NinePatch(GameApp.getAssets().getRegion("ui", img), 36, 36, 44, 44)));
            popup.getChild("btn", PressButton.class).getChild("cube", Image.class).setVisible(false);
        }
        // The reward sound fires at the start of the popup's fade-in, in step with the glow.
        popup.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeIn(0.4f), Actions.scaleTo(1.2f, 1.2f, 0.4f), Actions.run(() -> SoundPlayer.play("ui_reward.mp3"))),
                Actions.delay(1.4f),
                Actions.parallel(Actions.fadeOut(0.4f), Actions.scaleTo(0.0f, 0.0f, 0.4f)),
                Actions.run(this::hidePopup))
        );
    }

    /**
     * Syncs the grid markers with the profile. The price button shows only where the loop index is
     * missing from the unlock map, and the check mark shows only on the index equal to the
     * selected id. For example, with cubeId 2 and cubes 1 and 2 unlocked, cube2 gets the check,
     * cube1 and cube2 hide their price, and cube3 onward still show it.
     */
    private void refreshSelection() {
        // The index i is both the entry name suffix and the key looked up in the profile, so the
        // loop runs from 1 to size inclusive.
        for (int i = 1; i <= BallDto.getBalls().size; i++) {
            NamedGroup grid = cubesGrid.getNamedActor("cube" + i, NamedGroup.class);
            grid.getChild("btn/btnPrice", PressButton.class).setVisible(!GameApp.getData().profile.unlockCubeId.containsKey(i));
            grid.getChild("btn/check", Image.class).setVisible(i == GameApp.getData().profile.cubeId);
        }
        for (int i = 1; i <= ThemeDto.getThemes().size; i++) {
            NamedGroup grid = themesGrid.getNamedActor("theme" + i, NamedGroup.class);
            grid.getChild("btn/btnPrice", PressButton.class).setVisible(!GameApp.getData().profile.unlockBgId.containsKey(i));
            grid.getChild("btn/check", Image.class).setVisible(i == GameApp.getData().profile.bgId);
        }
    }

    /**
     * Rebuilds every grid entry from the static dto lists; each grid is cleared first, so calling
     * this again does not duplicate cards.
     */
    private void buildGrids() {
        cubesGrid.clearEntries();
        for (int i = 1; i <= BallDto.getBalls().size; i++) {
            BallDto dto = BallDto.getBalls().get(i);
            String button = "btn_vuong_xanhla";
            String icon = "coin_1";
            Vector2 priceHUD = new Vector2();
            // A positive price makes a coin-priced card; otherwise the card uses the ad button
            // style and icon, with the icon at a different offset.
            if (dto.getPrice() > 0) {
                priceHUD.x = -15.0f;
                priceHUD.y = 10.0f;
            } else {
                button = "btn_vuong_xanhduong";
                icon = "ic_ads";
                priceHUD.x = 25.0f;
                priceHUD.y = 7.0f;
            }
            // The label shows the coin price, or the getAds value on ad cards; a cube with price 0
            // and getAds 3 shows "3" beside the ad icon.
            int price = dto.getPrice() > 0 ? dto.getPrice() : dto.getAds();
            // Each card is a third of the width less 150, which leaves room for the spacing
            // between three columns; a 720-wide screen would give 190-wide cards.
            NamedGroup gridGroup = (NamedGroup) GroupBuilder.create()
                    .setSize((getWidth() - 150) / 3.0f, 250)
                    .setPositionAndLayer(0, 0, 3)
                    .setOrigin(Align.center)
                    .addChildren(ButtonBuilder.create()
                            .setNinePatch("shop_popup_6", 36, 36, 44, 44)
                            .setSize((getWidth() - 150) / 3.0f, 250)
                            .setPositionAndLayer(0, 0, 1)
                            .setOrigin(Align.center)
                            .addChildren(ImageBuilder.create()
                                    .setRegionName("cube_" + dto.getId())
                                    .setPositionAndLayer(0, 40, 1)
                                    .setGroupKey("cube"),
                                    ButtonBuilder.create()
                                    .setNinePatch(button, 30, 30, 40, 40)
                                    .setTopImageScaled(icon, priceHUD.x, priceHUD.y, 9, 0.7f, 0.7f)
                                    .setLabel("" + price, "font_blank", 22, 15, 1)
                                    .setSize(150, 80)
                                    .setPositionAndLayer(0, -60, 1)
                                    .setVisible(dto.getId() != GameApp.getData().profile.cubeId)
                                    .setGroupKey("btnPrice"),
                                    ImageBuilder.create()
                                    .setRegionName("ic_check")
                                    .setPositionAndLayer(0, 10, 20)
                                    .setGroupKey("check")
                                    .setVisible(false))
                            .setGroupKey("btn"))
                    .build();
            // The name must match the "gridCubes/cubeN" path bound in registerHandlers. The
            // starting price visibility set above, hidden only where the dto id equals cubeId, is
            // replaced by refreshSelection on every show.
            cubesGrid.addEntry(gridGroup, "cube" + i);
        }
        // Theme cards use the theme background itself as the card frame and the coin style
        // whatever the price; "setTheme" still sends a non-positive price down the video path.
        themesGrid.clearEntries();
        for (int i = 1; i <= ThemeDto.getThemes().size; i++) {
            ThemeDto dto = ThemeDto.getThemes().get(i);
            NamedGroup gridGroup = (NamedGroup) GroupBuilder.create()
                    .setSize((getWidth() - 150) / 3.0f, 250)
                    .setPositionAndLayer(0, 0, 3)
                    .setOrigin(Align.center)
                    .addChildren(ButtonBuilder.create()
                            .setNinePatch("clt_bg" + dto.getId(), 36, 36, 44, 44)
                            .setSize((getWidth() - 150) / 3.0f, 250)
                            .setPositionAndLayer(0, 0, 1)
                            .setOrigin(Align.center)
                            .addChildren(ButtonBuilder.create()
                                    .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                                    .setTopImageScaled("coin_1", -15, 10, 9, 0.7f, 0.7f)
                                    .setLabel("" + dto.getPrice(), "font_blank", 22, 15, 1)
                                    .setSize(150, 80)
                                    .setPositionAndLayer(0, -60, 1)
                                    .setVisible(dto.getId() != GameApp.getData().profile.bgId)
                                    .setGroupKey("btnPrice"),
                                    ImageBuilder.create()
                                    .setRegionName("ic_check")
                                    .setPositionAndLayer(0, 10, 20)
                                    .setGroupKey("check")
                                    .setVisible(false))
                            .setGroupKey("btn"))
                    .build();
            themesGrid.addEntry(gridGroup, "theme" + i);
        }
    }

    /**
     * Removes both this popup and the backdrop that show() inserted before it.
     */
    private void removeScreen() {
        remove();
        backdrop.remove();
    }

    @Override
    public void handleAction(Actor self, String action, int id, Object param) {
        // Actions not listed here fall through and are ignored.
        switch (action) {
            case "locale_change":
                reloadBundle();
                return;
            case "changeCoin":
                coinLabel.setText("" + GameApp.getData().profile.coin);
                return;
            case "show":
                // Clearing first drops any slide still running, such as a dismiss whose end would
                // remove the screen just after it is shown again.
                clearActions();
                addAction(Actions.delay(0.07f, Actions.run(() -> SoundPlayer.play("ui_screen.mp3"))));
                // Balances above 999 get a smaller font moved 2 units left and down from the saved
                // baseline: 1000 gets scale 0.7, while 999 keeps 0.8 at the baseline.
                if (GameApp.getData().profile.coin > 999) {
                    coinLabel.getTopLabel().setFontScale(0.7f);
                    coinLabel.getTopLabel().setX(coinPosition.x - 2);
                    coinLabel.getTopLabel().setY(coinPosition.y - 2);
                } else {
                    coinLabel.getTopLabel().setFontScale(0.8f);
                    coinLabel.getTopLabel().setX(coinPosition.x);
                    coinLabel.getTopLabel().setY(coinPosition.y);
                }
                // Each show opens on the Cubes tab, with the active tab marked by the colour
                // markup in its label.
                GameApp.getHud().addPositioned(this, 0, 0, 1);
                cubesTab.setText("[#FFDF6F]Cubes");
                themesTab.setText("[#9E9E9E]Themes");
                themesGrid.setVisible(false);
                cubesGrid.setVisible(true);
                coinLabel.setText("" + GameApp.getData().profile.coin);
                refreshSelection();
                show();
                return;
            case "hide":
                SoundPlayer.play("ui_click.mp3");
                dismiss();
                return;
            case "showCubes":
                SoundPlayer.play("ui_click.mp3");
                cubesTab.setText("[#FFDF6F]Cubes");
                themesTab.setText("[#9E9E9E]Themes");
                themesGrid.setVisible(false);
                cubesGrid.setVisible(true);
                refreshSelection();
                return;
            case "showThemes":
                SoundPlayer.play("ui_click.mp3");
                cubesTab.setText("[#9E9E9E]Cubes");
                themesTab.setText("[#FFDF6F]Themes");
                themesGrid.setVisible(true);
                cubesGrid.setVisible(false);
                refreshSelection();
                return;
            case "setTheme":
                // Touch is locked before anything else so a repeated tap cannot buy twice. The
                // owned branch unlocks touch at once; every other branch waits for the delayed
                // action at the end.
                cubesGrid.setTouchable(Touchable.disabled);
                themesGrid.setTouchable(Touchable.disabled);
                // id is the grid index bound in registerHandlers; the unlock map is checked by the
                // dto id, while bgId stores the index.
                ThemeDto dto = ThemeDto.getThemes().get(id);
                if (GameApp.getData().profile.unlockBgId.containsKey(dto.getId())) {
                    GameApp.getData().profile.bgId = id;
                    GameApp.saveData();
                    refreshSelection();
                    LevelScreen.updateBackground();
                    cubesGrid.setTouchable(Touchable.enabled);
                    themesGrid.setTouchable(Touchable.enabled);
                    return;
                }
                // A theme with a price of 0 or less goes to a rewarded video, and the unlock then
                // happens in unlockThemeWithAd when watchAdForReward runs its callback.
                if (dto.getPrice() > 0) {
                    SoundPlayer.play("ui_click.mp3");
                    // Without enough coins nothing is spent, and a "show" event goes to
                    // "videoNotReadyUIHandler" instead.
                    if (GameApp.getData().profile.coin < dto.getPrice()) {
                        //region COIN NOT ENOUGH
                        GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 0, null);
                        //endregion
                    } else {
                        // Coins are deducted before the save, so the new balance and the unlock
                        // are stored together.
                        GameApp.getData().profile.coin -= dto.getPrice();
                        GameApp.getData().profile.unblockBgId(dto.getId());
                        GameApp.getData().profile.bgId = id;
                        GameApp.saveData();
                        refreshSelection();
                        LevelScreen.updateBackground();
                        showUnlockPopup(id, "theme");
                    }
                } else {
                    watchAdForReward(() -> unlockThemeWithAd(dto, id));
                }
                // Scheduled in every branch that is not an owned theme, including a failed
                // purchase or a pending video, so the grids stay locked for 2.3 s in each of these
                // cases.
                addAction(Actions.delay(2.3f, Actions.run(this::enableGridsAfterTheme)));
                return;
            case "setBall":
                cubesGrid.setTouchable(Touchable.disabled);
                themesGrid.setTouchable(Touchable.disabled);
                BallDto ballDto = BallDto.getBalls().get(id);
                if (GameApp.getData().profile.unlockCubeId.containsKey(ballDto.getId())) {
                    GameApp.getData().profile.cubeId = id;
                    GameApp.saveData();
                    refreshSelection();
                    cubesGrid.setTouchable(Touchable.enabled);
                    themesGrid.setTouchable(Touchable.enabled);
                    return;
                }
                // Unlike "setTheme", the click sound here plays only when enough coins are held.
                if (ballDto.getPrice() > 0) {
                    if (GameApp.getData().profile.coin < ballDto.getPrice()) {
                        //region COIN NOT ENOUGH
                        GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 0, null);
                        //endregion
                    } else {
                        SoundPlayer.play("ui_click.mp3");
                        GameApp.getData().profile.coin -= ballDto.getPrice();
                        GameApp.getData().profile.unblockCubeId(ballDto.getId());
                        GameApp.getData().profile.cubeId = id;
                        GameApp.saveData();
                        refreshSelection();
                        showUnlockPopup(id, "cube");
                    }
                } else {
                    watchAdForReward(() -> unlockCubeWithAd(ballDto, id));
                }
                addAction(Actions.delay(2.3f, Actions.run(this::enableGridsAfterBall)));
                return;
        }
    }

    /**
     * Slides the screen off to the right over 0.4 s, then removes both the screen and its
     * backdrop.
     */
    @Override
    protected void dismiss() {
        addAction(Actions.sequence(
                Actions.moveTo(getWidth(), 0, 0.4F, Interpolation.smooth2),
                Actions.run(this::removeScreen)));
    }

    /**
     * Places the backdrop just behind this popup, then slides the popup in from the right edge to
     * x 0 over 0.4 s.
     */
    @Override
    public void show() {
        GameApp.getHud().addActorBefore(this, backdrop);
        setPosition(getWidth(), 0);
        addAction(Actions.parallel(Actions.moveTo(0, 0, 0.4F, Interpolation.smooth2)));
    }

    @Override
    public void registerHandlers() {
        // The paths below are built from group keys set in buildUi and from entry names set in
        // buildGrids; the id argument is what handleAction later receives.
        GameApp.getHud().putChild("collectionUI", this);
        GameApp.getHud().registerHandler("collectionUIHandler", this);
        GameApp.getHud().bindClick("collectionUI/btnThemes", "collectionUIHandler", "showThemes", 0, null);
        GameApp.getHud().bindClick("collectionUI/btnCubes", "collectionUIHandler", "showCubes", 0, null);
        for (int i = 1; i <= ThemeDto.getThemes().size; i++) {
            GameApp.getHud().bindClick("collectionUI/gridThemes/theme" + i, "collectionUIHandler", "setTheme", i, null);
        }
        for (int i = 1; i <= BallDto.getBalls().size; i++) {
            GameApp.getHud().bindClick("collectionUI/gridCubes/cube" + i, "collectionUIHandler", "setBall", i, null);
        }
    }

    @Override
    public void buildUi() {
        // Sized to the whole HUD, so the slide offsets in show and dismiss, which use getWidth,
        // move it fully off screen.
        setSize(GameApp.getHud().getWidth(), GameApp.getHud().getHeight());
        setOrigin(Align.center);
        coinLabel = (PressButton) ButtonBuilder.create()
                .setImage("coin_bar_2")
                .setLabel("" + GameApp.getData().profile.coin, "font_blank", 8, 8, 1)
                .setLabelScale(0.8f)
                .setTint("315c9e")
                .setPositionAndLayer(110, 50, 18)
                .setGroupKey("btnCoinBar")
                .setParent(this).build();
        ImageBuilder.create()
                .setRegionName("tit_collection")
                .setEnabled(false)
                .setPositionAndLayer(0, 100, 3)
                .setParent(this).build();
        ImageBuilder.create()
                .setNinePatch("popup_collection", 20, 20, 140, 20)
                .setSize(getWidth(), getHeight() - 170)
                .setEnabled(false)
                .setPositionAndLayer(0, 280, 3)
                .setParent(this).build();
        cubesTab = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_lom", 36, 36, 36, 44)
                .setLabel("Cubes", "font_blank", 0, 15, 1)
                .setLabelScale(1.2f)
                .setPositionAndLayer(-150, 300, 3)
                .setSize(260, 90)
                .setGroupKey("btnCubes")
                .setParent(this).build();
        cubesTab.setAnimated(false);
        themesTab = (PressButton) ButtonBuilder.create()
                .setNinePatch("btn_vuong_lom", 36, 36, 36, 44)
                .setLabel("Themes", "font_blank", 0, 15, 1)
                .setLabelScale(1.2f)
                .setPositionAndLayer(150, 300, 3)
                .setSize(260, 90)
                .setGroupKey("btnThemes")
                .setParent(this).build();
        themesTab.setAnimated(false);
        // The cube grid's height follows the screen at 700 less than the screen height, while the
        // theme grid is a fixed 600 tall.
        cubesGrid = (ActorScrollPane) ScrollBuilder.create()
                .setColumns(3)
                .setSpacing(20)
                .setScrollingDisabled(true, false)
                .setSize(getWidth(), getHeight() - 700)
                .setPositionAndLayer(0, 410, 3)
                .setOrigin(3)
                .setGroupKey("gridCubes")
                .setParent(this).build();
        themesGrid = (ActorScrollPane) ScrollBuilder.create()
                .setColumns(3)
                .setSpacing(20)
                .setScrollingDisabled(true, false)
                .setSize(getWidth(), 600)
                .setPositionAndLayer(0, 410, 3)
                .setOrigin(3)
                .setGroupKey("gridThemes")
                .setParent(this).build();
        // Both grids must exist before buildGrids fills them.
        buildGrids();
        winEffect = (NamedGroup) GroupBuilder.create()
                .setSize(816, 648)
                .addChildren(ImageBuilder.create()
                                .setRegionName("win_effect")
                                .setLayer(1)
                                .setGroupKey("eff_light1"),
                        ImageBuilder.create()
                                .setRegionName("win_effect")
                                .setLayer(1)
                                .setGroupKey("eff_light2"))
                .setLayer(1)
                .setParent(this)
                .setEnabled(false)
                .build();
        // Alpha zero keeps the glow hidden until showUnlockPopup fades it in.
        winEffect.getColor().a = 0.0f;
        // The popup starts hidden with a placeholder cube image, and showUnlockPopup replaces its
        // drawables before each display.
        popup = (NamedGroup) GroupBuilder.create()
                .setSize(cubesGrid.getWidth() / 3.2f, cubesGrid.getHeight() / 3.2f)
                .addChildren(ButtonBuilder.create()
                        .setNinePatch("shop_popup_6", 36, 36, 44, 44)
                        .setSize((getWidth() - 100) / 3.0f, 280)
                        .setPositionAndLayer(0, 0, 1)
                        .setOrigin(Align.center)
                        .addChildren(ImageBuilder.create()
                                .setRegionName("cube_1")
                                .setPositionAndLayer(0, 0, 1)
                                .setGroupKey("cube"))
                        .setGroupKey("btn"))
                .setGroupKey("selected")
                .setLayer(1)
                .setVisible(false)
                .setEnabled(false)
                .setParent(this)
                .build();
        popup.getColor().a = 0.0f;
        // Baseline for the coin label shift in "show", read after the label has been built.
        coinPosition = new Vector2();
        coinPosition.x = coinLabel.getTopLabel().getX();
        coinPosition.y = coinLabel.getTopLabel().getY();
    }
}
