/*
 * Sets up the in-game HUD screen once. It clears the HUD, puts a full-size background chosen by
 * the profile's bgId behind everything, and creates any header, footer or popup widget that is
 * missing. It then plays a timed intro that shows and dismisses the LoadingView before
 * HudController restarts the level. The static background is assigned only in onShow, so
 * fadeBackground and refreshBackground need the screen to have been shown first.
 */
package com.game.leveleditor;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.util.ActorTarget;
import com.core.util.BaseScreen;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.GameApp;
import com.game.board.LoadingView;
import com.game.config.GameConfig;
import com.game.controller.HudController;
import com.game.popup.FailLevelPopup;
import com.game.popup.FooterUI;
import com.game.popup.HeaderUI;
import com.game.popup.OutOfMovePopup;
import com.game.popup.ProfilePopup;
import com.game.popup.RateUsPopup;
import com.game.popup.RewardCoinByAdsPopup;
import com.game.popup.RewardPopup;
import com.game.popup.SettingsPopup;
import com.game.popup.TutorialPopup;
import com.game.popup.VideoNotReadyPopup;
import com.game.popup.WinLevelUI;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class GameHudScreen extends BaseScreen {

    /**
     * initialized limits onShow's setup to one run; stage is the shared HUD group taken in the
     * constructor.
     */
    public boolean initialized; HudGroup stage;
    static Image background;

    public GameHudScreen() { this.stage = GameApp.getHud(); }

    public static void fadeBackground(float alpha, float duration) {
        background.addAction(Actions.alpha(alpha, duration));
    }

    /**
     * Swaps the drawable using the current profile.bgId, so bgId 3 selects bg3.png; call this
     * after bgId changes.
     */
    public static void refreshBackground() {
        // texture/bg<bgId>.png comes from the asset loader, which loads each file once.
        background.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getTexture("bg" + GameApp.getData().profile.bgId + ".png")));
    }

    /**
     * Each check looks up the HUD child by its key and class and constructs the widget only when
     * none is found, so a repeated call builds only the missing ones.
     */
    private void createUiWidgets() {

        if (stage.getChild("headerUI", HeaderUI.class) == null) new HeaderUI();
        if (stage.getChild("footerUI", FooterUI.class) == null) new FooterUI();
        if (stage.getChild("winLevelUI", WinLevelUI.class) == null) new WinLevelUI();
        if (stage.getChild("failLevelUI", FailLevelPopup.class) == null) new FailLevelPopup();
        if (stage.getChild("settingUI", SettingsPopup.class) == null) new SettingsPopup();
        if (stage.getChild("profileUI", ProfilePopup.class) == null) new ProfilePopup();
        if (stage.getChild("outOfMoveUI", OutOfMovePopup.class) == null) new OutOfMovePopup();
        if (stage.getChild("tutorialUI", TutorialPopup.class) == null) new TutorialPopup();
        if (stage.getChild("rewardCoinByAdsUI", RewardCoinByAdsPopup.class) == null) new RewardCoinByAdsPopup();
        if (stage.getChild("videoNotReadyUI", VideoNotReadyPopup.class) == null) new VideoNotReadyPopup();
        if (stage.getChild("rateUsUI", RateUsPopup.class) == null) new RateUsPopup();
        if (stage.getChild("claimItem", RewardPopup.class) == null) new RewardPopup();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Keys 1 to 5 set the time scale to a tenth of the key's number, so 3 gives 0.3. Z
        // triggers an undo on the current panel and W wins its level.
        if (keycode == Input.Keys.NUM_1) ScreenUtils.setTimeScale(0.1f);
        if (keycode == Input.Keys.NUM_2) ScreenUtils.setTimeScale(0.2f);
        if (keycode == Input.Keys.NUM_3) ScreenUtils.setTimeScale(0.3f);
        if (keycode == Input.Keys.NUM_4) ScreenUtils.setTimeScale(0.4f);
        if (keycode == Input.Keys.NUM_5) ScreenUtils.setTimeScale(0.5f);
        // Space restores normal speed.
        if (keycode == Input.Keys.SPACE) ScreenUtils.setTimeScale(1f);

        if (keycode == Input.Keys.Z) HudController.getInstance().panel.useUndo();
        if (keycode == Input.Keys.W) HudController.getInstance().panel.winLevel();

        // The key is always passed on to the base screen, whether or not it matched here.
        return super.keyDown(keycode);
    }

    @Override
    public void render(float delta) {
        update();
        ScreenUtils.clearScreen();
        ScreenUtils.getBatch().setColor(Color.WHITE);
        ScreenUtils.getStage().draw();
        ScreenUtils.endFrame();
        // The overlay is drawn after endFrame, so it sits above the main stage; it is skipped
        // while GameApp.overlay is null.
        Stage overlay = GameApp.overlay;
        if (overlay != null) overlay.draw();
    }

    @Override
    public void onShow() {
        if (initialized) return;
        initialized = true;
        // Clearing removes anything a previous screen left on the shared HUD before the background
        // and widgets are added.
        stage.clearChildren();

        background = ImageBuilder.create()
                .setTexture("bg" + GameApp.getData().profile.bgId + ".png")
                .setLayer(1).setOrigin(Align.center).setGroupKey("bg")
                .setParent(stage).build();
        background.setSize(stage.getWidth(), stage.getHeight());
        background.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center);

        ScreenUtils.addToLayer(ActorTarget.ui, stage);
        createUiWidgets();
        showIntro();
    }

    void showIntro(){
        boolean banner = GameConfig.isShowBanner();
        GameApp.getServices().setBannerVisible(banner);
        LoadingView loadingView = LoadingView.getInstance();
        stage.addActor(loadingView);
        // The delays run one after another: the view shows at 0.5 s, starts a 0.3 s dismiss at 1.2
        // s, and the level restarts with the header and footer shown at 1.7 s.
        stage.addAction(Actions.sequence(
                Actions.delay(0.5f,Actions.run(() -> loadingView.show( () -> {}))),
                Actions.delay(0.7f,Actions.run(() -> loadingView.dismiss(0.3f, () -> {}))),
                Actions.delay(0.5f,Actions.run(() -> {
                    HudController.getInstance().restart();
                    GameApp.getHud().sendEvent("headerUIHandler","show", 0, null);
                    GameApp.getHud().sendEvent("footerUIHandler","show", 0, null);
                }))
        ));

        // This delay runs on the screen stage, apart from the HUD sequence, so the music starts
        // 2.5 s after the intro begins, once the level has restarted.
        ScreenUtils.getStage().addAction(Actions.delay(2.5f, Actions.run(() -> SoundPlayer.playMusic("ui_ingame.mp3"))));
    }

    @Override
    public void update() { }

    @Override
    public void dispose() { }
}
