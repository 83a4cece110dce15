/*
 * Popup shown when a level run ends or the player asks to leave. Depending on a reason string it
 * offers to spend a life, watch a video, pay coins, retry or quit. Other code sends "show" with
 * the reason as data through the handler registered as "failLevelUIHandler". buildUi creates the
 * widgets, and handleAction only toggles their visibility, textures and texts. The failReason
 * field carries state between events: "show" sets it, closing a "quit", "replay" or "stucked"
 * popup moves to a second stage through hidePopup and clearState, which rewrite it to "leave" or
 * "failed", and later clicks branch on that value.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.DrawableBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.controller.HudController;

import java.util.Objects;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class FailLevelPopup extends BasePopup implements EventHandler {
    // Variable
    Label titleLabel;
    Label messageLabel;
    /**
     * Swapped between the tit_question and tit_cheerup regions, just as heartImage is swapped
     * between heart and heart_broke.
     */
    Image questionTitleImage;
    Image popupTitleImage;
    Image closeImage;
    Image heartImage;
    PressButton watchAdsButton;
    PressButton payCoinButton;
    PressButton tryAgainButton;
    PressButton quitButton;
    PressButton resumeButton;
    /**
     * Current stage of the popup. It is set from the "show" data, rewritten by clearState, and
     * read by close, pay_coin and onAdFinished to pick the outcome.
     */
    String failReason;
    float elapsedTime = 0;

    /**
     * Second-stage setup, reached only through hidePopup after a close. All five buttons are
     * hidden first. "quit" then becomes the "leave" stage with Quit and Resume. "replay" becomes
     * "failed" with Try again and the whole heart. Any other value, such as "stucked", becomes
     * "failed" with the broken heart. In every case the message becomes "-1" at scale 1.7.
     */
    private void clearState() {
        // These defaults are set first, so only the replay branch has to override the heart
        // texture.
        questionTitleImage.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "tit_cheerup")));
        heartImage.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "heart_broke")));
        tryAgainButton.setVisible(false);
        watchAdsButton.setVisible(false);
        payCoinButton.setVisible(false);
        quitButton.setVisible(false);
        resumeButton.setVisible(false);
        if (Objects.equals(failReason, "quit")) {
            failReason = "leave";
            titleLabel.setText("LEAVE?");
            quitButton.setVisible(true);
            resumeButton.setVisible(true);
        } else if (Objects.equals(failReason, "replay")) {
            failReason = "failed";
            titleLabel.setText("FAILED");
            tryAgainButton.setVisible(true);
            heartImage.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "heart")));
        } else {
            failReason = "failed";
            titleLabel.setText("FAILED");
            tryAgainButton.setVisible(true);
        }
        titleLabel.setFontScale(1.2f);
        messageLabel.setFontScale(1.7f);
        messageLabel.setText("-1");
    }

    /**
     * Schedules the popup sound as an action 0.07 s ahead and then calls show() at once, so the
     * sound follows the reappearance instead of preceding it.
     */
    private void playShowSound() {
        addAction(delay(0.07f, run(() -> SoundPlayer.play("ui_popup_show.mp3"))));
        show();
    }

    /**
     * Callback handed to watchAdForReward. When failReason is "quit" it returns to the home screen
     * and tags the event ads_preserve_life. Any other value resets HudController and tags
     * ads_replay. In both branches the popup is dismissed before navigating, and the video_ads
     * event is logged last.
     */
    private void onAdFinished() {
        ObjectMap<String, Object> map = new ObjectMap<>();
        if (Objects.equals(failReason, "quit")) {
            map.put("reason", "ads_preserve_life");
            dismiss();
            GameApp.getGame().changeScreen(GameApp.getHomeScreen());
        } else {
            map.put("reason", "ads_replay");
            dismiss();
            HudController.getInstance().reset();
        }
        GameApp.getAnalytics().logEvent("video_ads", map);
    }

    // Fades out, switches to the follow-up state and shows the popup again
    void hidePopup() {
        // fadeOut(0.0f) makes the popup transparent on its next frame. clearState and
        // playShowSound then run in that order within the same sequence, so the new texts and
        // buttons are in place before show() is called.
        addAction(sequence(
            Actions.fadeOut(0.0f),
            run(() -> clearState()),
            run(() -> playShowSound())
        ));
    }

    @Override
    public void handleAction(Actor actor, String evt, int code, Object data) {
        switch (evt) {
            case "close":
                SoundPlayer.play("ui_click.mp3");
                // The effect of close depends on the stage. "failed" costs a life and goes home.
                // The first-stage reasons move to the second stage. "leave" only dismisses.
                // failReason must already have been set by "show", because a String switch cannot
                // take null.
                switch (failReason) {
                    case "failed":
                        // Losing a life means zeroing quest5_win_level, decrementing heart and
                        // stamping timePreserve with the current time. All of it is saved before
                        // the popup is dismissed and the screen changes.
                        GameApp.getData().dailyGift.quest5_win_level = 0;
                        GameApp.getData().profile.heart--;
                        GameApp.getData().profile.timePreserve = System.currentTimeMillis();
                        GameApp.saveData();
                        dismiss();
                        GameApp.getGame().changeScreen(GameApp.getHomeScreen());
                        break;
                    case "quit":
                    case "replay":
                    case "stucked":
                        hidePopup();
                        break;
                    case "leave":
                        dismiss();
                        break;
                    default:
                        break;
                }
                break;
            // The life is spent before the count is checked. With 1 heart it drops to 0 and the
            // player is sent home. With 3 it drops to 2, and HudController is reset instead.
            case "try_again":
                SoundPlayer.play("ui_click.mp3");
                GameApp.getData().dailyGift.quest5_win_level = 0;
                GameApp.getData().profile.heart--;
                GameApp.getData().profile.timePreserve = System.currentTimeMillis();
                GameApp.saveData();
                if (GameApp.getData().profile.heart == 0) {
                    dismiss();
                    GameApp.getGame().changeScreen(GameApp.getHomeScreen());
                } else {
                    dismiss();
                    HudController.getInstance().reset();
                }
                break;
            case "pay_coin":
                // The price is a fixed 100 coins. With 99 coins the videoNotReadyUIHandler popup
                // is shown and nothing is charged. With exactly 100 the balance becomes 0 and the
                // purchase goes ahead.
                if (GameApp.getData().profile.coin < 100) {
                    GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 0, null);
                    break;
                }
                GameApp.getData().profile.coin -= 100;
                GameApp.saveData();
                // The header is told to refresh its coin display only after the new balance has
                // been saved.
                GameApp.getHud().sendEvent("headerUIHandler", "changeCoin", 0, null);
                SoundPlayer.play("ui_click.mp3");
                // Only "quit" leads home. Every other stage, including "failed", "replay" and
                // "stucked", resets HudController instead.
                if (Objects.equals(failReason, "quit")) {
                    dismiss();
                    GameApp.getGame().changeScreen(GameApp.getHomeScreen());
                } else {
                    dismiss();
                    HudController.getInstance().reset();
                }
                break;
            // Confirms leaving from the "leave" stage, at the same life cost as closing a failed
            // popup.
            case "quit":
                SoundPlayer.play("ui_click.mp3");
                GameApp.getData().dailyGift.quest5_win_level = 0;
                GameApp.getData().profile.heart--;
                GameApp.getData().profile.timePreserve = System.currentTimeMillis();
                GameApp.saveData();
                dismiss();
                GameApp.getGame().changeScreen(GameApp.getHomeScreen());
                break;
            // Dismisses without touching profile data or saving.
            case "resume":
                SoundPlayer.play("ui_click.mp3");
                dismiss();
                break;
            case "show":
                // When a backdrop exists, it stops receiving touches while this popup is shown.
                if (backdrop != null) {
                    backdrop.setTouchable(Touchable.disabled);
                }
                // data must be a non-null String. Any other type fails the cast, and null fails
                // the switch below.
                failReason = (String) data;
                // Every widget is reset to the first-stage defaults before the reason-specific
                // switch, because earlier shows or clearState may have changed them.
                questionTitleImage.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "tit_question")));
                heartImage.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "heart")));
                elapsedTime = 0.0f;
                messageLabel.setText("Preserve a life and\nplay again");
                messageLabel.setFontScale(1.2f);
                tryAgainButton.setVisible(false);
                watchAdsButton.setVisible(false);
                payCoinButton.setVisible(false);
                quitButton.setVisible(false);
                resumeButton.setVisible(false);
                // "stucked" plays the fail_level sound and every other reason plays the generic
                // popup sound, both delayed by 0.07 s.
                if (Objects.equals(failReason, "stucked")) {
                    addAction(delay(0.07f, run(() -> SoundPlayer.play("fail_level.mp3"))));
                } else {
                    addAction(delay(0.07f, run(() -> SoundPlayer.play("ui_popup_show.mp3"))));
                }
                // Unlisted reasons such as "quit" keep the defaults above with all five buttons
                // hidden, which leaves the close image as the only control.
                switch (failReason) {
                    case "leave":
                        titleLabel.setText("LEAVE");
                        messageLabel.setText("-1");
                        messageLabel.setFontScale(1.7f);
                        heartImage.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "heart_broke")));
                        quitButton.setVisible(true);
                        resumeButton.setVisible(true);
                        break;
                    case "replay":
                        titleLabel.setText("REPLAY");
                        questionTitleImage.setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "tit_cheerup")));
                        watchAdsButton.setVisible(true);
                        payCoinButton.setVisible(true);
                        break;
                    case "stucked":
                        titleLabel.setText("STUCKED");
                        watchAdsButton.setVisible(true);
                        payCoinButton.setVisible(true);
                        break;
                }
                GameApp.getHud().addPositioned(this, 0.0f, 0.0f, 1);
                show();
                break;
            case "watch_ads":
                SoundPlayer.play("ui_click.mp3");
                // The reward outcome is handled in onAdFinished, which is passed in as the
                // callback.
                watchAdForReward(() -> onAdFinished());
                break;
        }
    }

    @Override
    protected void registerHandlers() {
        // The child name plus each group key from buildUi forms the click path; for example,
        // "failLevelUI/btnClose" reaches closeImage through its "btnClose" key. Each bound event
        // name is a case in handleAction, so both sides must be renamed together.
        GameApp.getHud().putChild("failLevelUI", this);
        GameApp.getHud().registerHandler("failLevelUIHandler", this);
        GameApp.getHud().bindClick("failLevelUI/btnClose", "failLevelUIHandler", "close", 0, null);
        GameApp.getHud().bindClick("failLevelUI/btnWatchAds", "failLevelUIHandler", "watch_ads", 0, null);
        GameApp.getHud().bindClick("failLevelUI/btnPayCoin", "failLevelUIHandler", "pay_coin", 0, null);
        GameApp.getHud().bindClick("failLevelUI/btnTryAgain", "failLevelUIHandler", "try_again", 0, null);
        GameApp.getHud().bindClick("failLevelUI/btnQuit", "failLevelUIHandler", "quit", 0, null);
        GameApp.getHud().bindClick("failLevelUI/btnResume", "failLevelUIHandler", "resume", 0, null);
    }

    @Override
    protected void buildUi() {
        // The panel is 600 by 700, and origin 1 is libGDX Align.center.
        this.setSize(600.0f, 700.0f);
        this.setOrigin(1);

        // question title
        this.questionTitleImage = ImageBuilder.create()
            .setRegionName("tit_question")
            .setPositionAndLayer(0, -185.0f, 3)
            .setParent(this)
            .build();
        // popupTitle title
        this.popupTitleImage = ImageBuilder.create()
            .setNinePatch("popup_title", 90, 90, 130, 110)
            .setSize(this.getWidth(), this.getHeight())
            .setOrigin(1)
            .setPositionAndLayer(0, 0, 1)
            .setParent(this)
            .build();
        // label
        this.titleLabel = LabelBuilder.create()
            .setText("STUCKED")
            .setFontName("font_title")
            .setFontColor("fde046")
            .setFontScale(1.2f)
            .setPositionAndLayer(0, -30.0f, 3)
            .setParent(this)
            .build();

        // close
        this.closeImage = ImageBuilder.create()
            .setRegionName("btn_x")
            .setPositionAndLayer(30.0f, 30.0f, 18)
            .setParent(this)
            .setGroupKey("btnClose")
            .build();
        // heart
        this.heartImage = ImageBuilder.create()
            .setRegionName("heart")
            .setPositionAndLayer(0, 55.0f, 1)
            .setParent(this)
            .build();
        // message label
        this.messageLabel = LabelBuilder.create()
            .setText("Preserve a life and\nplay again")
            .setFontName("font_blank")
            .setFontColor("7e58e0")
            .setFontScale(1.2f)
            .setPositionAndLayer(0, -100.0f, 1)
            .setParent(this)
            .build();
        // Try again sits alone at x 0. The other four buttons share two slots at x -120 and 120,
        // so show and clearState must never make both buttons of a slot visible at once.
        this.tryAgainButton = ButtonBuilder.create()
            .setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40)
            .setLabel("Try again", "font_blank", 0, 12, 1)
            .setTint("" + Color.WHITE)
            .setSize(250, 100)
            .setPositionAndLayer(0, 55.0f, 5)
            .setParent(this)
            .setGroupKey("btnTryAgain")
            .build();

        // x = -600/2 + 140/2 + 220/2 = -300 + 70 + 110 = -120, the left slot, which quitButton
        // also uses.
        this.watchAdsButton = ButtonBuilder.create()
            .setNinePatch("btn_vuong_xanhduong", 30, 30, 40, 40)
            .setTopImage("ic_ads", 30, 5, 9)
            .setLabel("Free", "font_blank", 30.0f + 6.0f, 12.0f, 17)
            .setTint("" + Color.WHITE)
            .setSize(220.0f, 100.0f)
            .setPositionAndLayer(-600.0f / 2 + 140.0f / 2 + 220.0f / 2, 55.0f, 5)
            .setParent(this)
            .setGroupKey("btnWatchAds")
            .build();

        // Mirror of the left slot: 300 - 70 - 110 = 120, shared with resumeButton. The child
        // drawable keyed "shaderIB" is built hidden and sets u_grayness to 1 on its shader.
        this.payCoinButton = ButtonBuilder.create()
            .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
            .setTopImageScaled("coin", -15, 5, 9, 0.33f, 0.33f)
            .setLabel("100", "font_blank", 30.0f + 6.0f, 12.0f, 17)
            .setTint("" + Color.WHITE)
            .addChildren(DrawableBuilder.create()
                .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
                .setDrawableName("grayscale")
                .setTouchListener((ShaderProgram program) -> program.setUniformf("u_grayness", 1))
                .setTiled(true)
                .setSize(220, 100)
                .setVisible(false)
                .setPositionAndLayer(0, 0, 1)
                .setGroupKey("shaderIB"))
            .setSize(220.0f, 100.0f)
            .setPositionAndLayer(600.0f / 2 - 140.0f / 2 - 220.0f / 2, 55.0f, 5)
            .setParent(this)
            .setGroupKey("btnPayCoin")
            .build();

        this.quitButton = ButtonBuilder.create()
            .setNinePatch("btn_vuong_do", 30, 30, 40, 40)
            .setLabel("Quit", "font_blank", 0, 12, 1)
            .setTint("" + Color.WHITE)
            .setSize(220, 100)
            .setPositionAndLayer(-600.0f / 2 + 140.0f / 2 + 220.0f / 2, 55.0f, 5)
            .setParent(this)
            .setGroupKey("btnQuit")
            .build();

        this.resumeButton = ButtonBuilder.create()
            .setNinePatch("btn_vuong_xanhla", 30, 30, 40, 40)
            .setLabel("Resume", "font_blank", 0, 12, 1)
            .setTint("" + Color.WHITE)
            .setSize(220, 100)
            .setPositionAndLayer(600.0f / 2 - 140.0f / 2 - 220.0f / 2, 55.0f, 5)
            .setParent(this)
            .setGroupKey("btnResume")
            .build();
    }
}
