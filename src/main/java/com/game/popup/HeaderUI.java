/*
 * Builds and drives the top status bar, which has two layouts. The level layout shows the level
 * number, move counter and coin bar. The level-screen layout moves the coin bar into the move
 * counter's place and shows the shovel and life bars. handleAction switches layouts on "show" and
 * "showLevelScreen", keeps the move count in movesLeftCount and repaints it, and forwards taps to
 * other popups by handler name. Lives regenerate against profile.timePreserve, a millisecond
 * timestamp. showLevelScreen credits all whole intervals at once, while act credits one life per
 * elapsed interval; both advance timePreserve by whole intervals, so partial progress carries
 * over. The hideUI toggle also drives the footer's hideUI case.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.util.GUtils;
import com.core.util.ScreenUtils;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.config.GameConfig;
import com.game.controller.HudController;
import com.game.leveleditor.LevelScreen;

import java.util.Objects;

public class HeaderUI extends BasePopup implements EventHandler {
    /**
     * Assigned in buildUi. Most handleAction cases dereference these, so buildUi must run before
     * events arrive.
     */
    PressButton levelBoard, coinBar, movesBar, shovelBar, lifeBar, settingsBtn, avatarBtn;

    /**
     * Never reset. Odd means hidden, even means shown, and each hideUI event flips it.
     */
    int hideToggleCount = 0;
    /**
     * The life label's y as built. It is the baseline restored after the countdown layout drops
     * the label by 2.
     */
    float lifeBarY;
    /**
     * The coin bar's built position. "showLevelScreen" moves the bar onto the moves bar, and
     * "show" moves it back here.
     */
    Vector2 coinBarPos;
    /**
     * The coin label's built position. The four-digit layout offsets it by -2 on both axes, and it
     * is restored from here.
     */
    Vector2 coinTextPos;

    /**
     * Seconds left until the next life, recomputed from the clock rather than counted down, so
     * dropped frames do not drift it.
     */
    int secondsToNextLife = 0;
    /**
     * Sums frame deltas so act reads the clock and updates the life bar at most about once a
     * second.
     */
    float lifeTimerElapsed = 0f;

    /**
     * The single source for the moves label. "addMove" changes it without repainting;
     * "changeMoves" or "changeMove" must follow to show it.
     */
    int movesLeftCount = 0;

    @Override
    public void handleAction(Actor fromActor, String action, int value, Object data) {
        switch (action) {
            case "touch":
                setTouchable((Touchable) data);
                break;
            // Switches to the level-screen layout, settles any lives owed since timePreserve,
            // saves, and starts the life bar in count or countdown form.
            case "showLevelScreen": {
                // Four or more digits, such as 1000, get the smaller 0.7 scale; up to 999 uses
                // 0.8.
                if (GameApp.getData().profile.coin > 999) {
                    coinBar.getTopLabel().setFontScale(0.7f);
                } else {
                    coinBar.getTopLabel().setFontScale(0.8f);
                }
                // data must be a Touchable here as in "touch"; a null or other object makes the
                // cast fail.
                setTouchable((Touchable) data);
                coinBar.setText("" + GameApp.getData().profile.coin);
                // The coin bar takes the hidden moves bar's place. "show" puts it back from
                // coinBarPos.
                coinBar.setPosition(movesBar.getX(), movesBar.getY());
                movesBar.setVisible(false);
                shovelBar.setVisible(true);
                shovelBar.setText("" + GameApp.getData().profile.shovel);
                levelBoard.setVisible(false);
                lifeBar.setVisible(true);
                // restore the lives regenerated while away
                if (GameApp.getData().profile.heart < 5) {
                    long timeDuration = System.currentTimeMillis() - GameApp.getData().profile.timePreserve;
                    long secondsDuration = timeDuration / 1000;

                    // Whole intervals only. For example, if getTimePreserve returned 600 and 1500
                    // s had passed, gainLife would be 2 and the remaining 300 s would count toward
                    // the next life.
                    int gainLife = (int) (secondsDuration / GameConfig.getTimePreserve());
                    // At the cap the surplus time is dropped and the clock restarts from now.
                    if (GameApp.getData().profile.heart + gainLife > 5) {
                        GameApp.getData().profile.heart = 5;
                        GameApp.getData().profile.timePreserve = System.currentTimeMillis();
                    } else if (gainLife >= 0) {
                        GameApp.getData().profile.heart += gainLife;
                        // Advancing by exactly gainLife intervals, rather than setting it to now,
                        // keeps the partial interval. In the example above timePreserve moves 1200
                        // s forward, leaving 300 s already elapsed.
                        GameApp.getData().profile.timePreserve += GameConfig.getTimePreserve() * gainLife * 1000L;
                    }

                }
                GameApp.saveData();
                //set timer

                long millis = System.currentTimeMillis() - GameApp.getData().profile.timePreserve;
                // Continuing the example: 600 - 300 = 300 seconds to the next life.
                secondsToNextLife = GameConfig.getTimePreserve() - (int) (millis / 1000);
                // With no hearts left the bar shows the countdown text at scale 0.54, 2 units
                // lower. Otherwise it shows the heart count at the normal scale and lifeBarY.
                if (GameApp.getData().profile.heart == 0) {
                    lifeBar.setText("" + GUtils.msToMinutes(secondsToNextLife * 1000L));

                    lifeBar.getTopLabel().setFontScale(0.54f);
                    lifeBar.getTopLabel().setY(lifeBarY - 2);
                } else {
                    lifeBar.setText("" + GameApp.getData().profile.heart);
                    lifeBar.getTopLabel().setFontScale(0.8f);
                    lifeBar.getTopLabel().setY(lifeBarY);
                }

                GameApp.getHud().addPositioned(this, 0, 0, 3);

            }
            break;
            // Returns to the level layout: restores the coin bar position and label placement,
            // shows moves and level, and hides the shovel and life bars.
            case "show": {
                if (GameApp.getData().profile.coin > 999) {
                    coinBar.getTopLabel().setFontScale(0.7f);
                    coinBar.getTopLabel().setX(coinTextPos.x - 2);
                    coinBar.getTopLabel().setY(coinTextPos.y - 2);
                } else {
                    coinBar.getTopLabel().setFontScale(0.8f);
                    coinBar.getTopLabel().setX(coinTextPos.x);
                    coinBar.getTopLabel().setY(coinTextPos.y);
                }

                coinBar.setText("" + GameApp.getData().profile.coin);
                coinBar.setPosition(coinBarPos.x, coinBarPos.y);
                movesBar.setVisible(true);

                levelBoard.setVisible(true);
                shovelBar.setVisible(false);
                lifeBar.setVisible(false);
                // In "hard" mode the label shows curIslandLevel, otherwise curLevel, matching the
                // counter the footer arrows step.
                levelBoard.setText("LV: " + ((Objects.equals(GameApp.getData().profile.typeGame, "hard"))
                        ? GameApp.getData().profile.curIslandLevel : GameApp.getData().profile.curLevel));
            }
            break;
            // Both change cases only rewrite label text from the profile; layout and font scale
            // are left as they are.
            case "changeCoin":
                coinBar.setText("" + GameApp.getData().profile.coin);
                break;
            case "changeItem":
                coinBar.setText("" + GameApp.getData().profile.coin);
                shovelBar.setText("" + GameApp.getData().profile.shovel);
                break;
            // Starts a level with value as the move count. The label turns red below 5 moves and
            // uses the 315c9e blue otherwise.
            case "setUpMode":
                movesLeftCount = value;
                if (value < 5) {
                    // Color.RED's hex string is parsed back by Color.valueOf, giving red.
                    movesBar.getTopLabel().getStyle().fontColor = Color.valueOf("" + Color.RED);
                } else {
                    movesBar.getTopLabel().getStyle().fontColor = Color.valueOf("315c9e");
                }

                movesBar.setText("" + movesLeftCount);
                coinBar.setText("" + GameApp.getData().profile.coin);
                levelBoard.setText("LV: " + ((Objects.equals(GameApp.getData().profile.typeGame, "hard"))
                        ? GameApp.getData().profile.curIslandLevel : GameApp.getData().profile.curLevel));
                GameApp.getHud().addPositioned(this, 0, 0, 3);

                break;
            case "changeCoinTemp":
                // Shows value as the coin text without changing the stored balance. The next
                // "changeCoin", "show" or "setUpMode" puts the real balance back.
                coinBar.setText("" + value);
                break;

            // Adds to the count only. The label keeps the old number until a "changeMoves" event.
            case "addMove":
                movesLeftCount += value;
                break;
            case "changeMove":
                // The isEditorMode flag decides whether value is subtracted or added.
                if (GameApp.isEditorMode) {
                    movesLeftCount -= value;
                } else {
                    movesLeftCount += value;
                }
                movesBar.setText("" + movesLeftCount);
                // A positive result re-enables touch on the panel, the fail-level popup and this
                // header, and recolours the label with the same threshold of 5.
                if (movesLeftCount > 0) {
                    if (movesLeftCount < 5) {
                        movesBar.getTopLabel().getStyle().fontColor = Color.valueOf("" + Color.RED);
                    } else {
                        movesBar.getTopLabel().getStyle().fontColor = Color.valueOf("315c9e");
                    }
                    HudController.getInstance().panel.setTouchable(Touchable.enabled);
                    GameApp.getHud().sendEvent("failLevelUIHandler", "touch", 0, Touchable.enabled);
                    setTouchable(Touchable.enabled);

                } else {
                    // At zero or fewer moves, input is locked on the panel and this header. The
                    // fail-level popup has no "touch" case, so its replay offer stays usable.
                    HudController.getInstance().panel.setTouchable(Touchable.disabled);
                    GameApp.getHud().sendEvent("failLevelUIHandler", "touch", 0, Touchable.disabled);
                    setTouchable(Touchable.disabled);
                    // After 1.5 s the out-of-moves popup is shown, unless the panel reports the
                    // level finished by then. A move that wins the level therefore does not
                    // trigger it.
                    addAction(Actions.delay(1.5f,
                            Actions.run(() -> {
                                if (!HudController.getInstance().panel.isLevelFinished()) {
                                    GameApp.getHud().sendEvent("outOfMoveUIHandler", "show", 0, null);
                                }
                            })));

                }


                break;
            // Repaints the label and its colour from movesLeftCount without changing the count. It
            // pairs with "addMove".
            case "changeMoves":
                movesBar.setText("" + movesLeftCount);
                if (movesLeftCount < 5) {
                    movesBar.getTopLabel().getStyle().fontColor = Color.valueOf("" + Color.RED);
                } else {
                    movesBar.getTopLabel().getStyle().fontColor = Color.valueOf("315c9e");
                }
                break;
            case "hideUI": {
                // The footer receives 1 or 0 to match this parity, so both bars hide and show
                // together.
                hideToggleCount++;
                if (hideToggleCount % 2 != 0) {
                    setColor(Color.CLEAR);
                    GameApp.getHud().sendEvent("footerUIHandler", "hideUI", 1, null);
                } else {
                    GameApp.getHud().sendEvent("footerUIHandler", "hideUI", 0, null);
                    setColor(Color.WHITE);
                }
                // On the home screen the parity is also passed to LevelScreen.blinkButtons.
                if (GameApp.getCurrentScreen() == GameApp.getHomeScreen()) {
                    LevelScreen.blinkButtons(hideToggleCount);
                }

                // Re-applies the coin label scale and offset for the current balance, the same
                // rule as "show".
                if (GameApp.getData().profile.coin > 999) {
                    coinBar.getTopLabel().setFontScale(0.7f);
                    coinBar.getTopLabel().setX(coinTextPos.x - 2);
                    coinBar.getTopLabel().setY(coinTextPos.y - 2);
                } else {
                    coinBar.getTopLabel().setFontScale(0.8f);
                    coinBar.getTopLabel().setX(coinTextPos.x);
                    coinBar.getTopLabel().setY(coinTextPos.y);
                }
                GameApp.saveData();

            }
            break;
            case "showSettingPopup": {
                SoundPlayer.play("ui_click.mp3");
                GameApp.getHud().sendEvent("settingUIHandler", "show", 0, null);
            }
            break;
            case "showProfilePopup": {
                SoundPlayer.play("ui_click.mp3");
                GameApp.getHud().sendEvent("profileUIHandler", "show", 0, null);
            }
            break;
            case "showWatchAds": {
                SoundPlayer.play("ui_click.mp3");
                GameApp.getHud().sendEvent("rewardCoinByAdsUIHandler", "show", 0, null);
            }
            break;
            case "changeAva": {
                // value selects the "ava_" + value region from the "ui" atlas, replacing the
                // avatar's base image.
                avatarBtn.getBaseImage().setDrawable(new TextureRegionDrawable(GameApp.getAssets().getRegion("ui", "ava_" + value)));
            }
            break;
            case "showMoreLifePopup": {
                SoundPlayer.play("ui_click.mp3");
                System.out.println(GameApp.getData().profile.heart);
                // With zero hearts the more-lives popup opens. Otherwise the video-not-ready popup
                // is shown with value 3.
                if (GameApp.getData().profile.heart == 0) {
                    GameApp.getHud().sendEvent("moreLifesUIHandler", "show", 0, null);
                } else {
                    GameApp.getHud().sendEvent("videoNotReadyUIHandler", "show", 3, null);
                }

            }
            break;
        }
    }


    @Override
    public void act(float delta) {
        // count down to the next regenerated life
        if (GameApp.getData().profile.heart < 5) {
            lifeTimerElapsed += delta;
            if (lifeTimerElapsed >= 1) {
                // Counted from timePreserve, which a lost heart restarts, like showLevelScreen does.
                secondsToNextLife = GameConfig.getTimePreserve() - (int) ((System.currentTimeMillis() - GameApp.getData().profile.timePreserve) / 1000);
                // While time remains, the bar shows the countdown at zero hearts, and the same
                // text goes to the more-lives popup as "setTimer". With hearts left it shows the
                // count.
                if (secondsToNextLife > 0) {
                    if (GameApp.getData().profile.heart == 0) {
                        lifeBar.setText("" + GUtils.msToMinutes(secondsToNextLife * 1000L));
                        GameApp.getHud().sendEvent("moreLifesUIHandler", "setTimer", 0, "" + GUtils.msToMinutes(secondsToNextLife * 1000L));
                    } else {
                        lifeBar.setText("" + GameApp.getData().profile.heart);
                        lifeBar.getTopLabel().setFontScale(0.8f);
                        lifeBar.getTopLabel().setY(lifeBarY);

                    }
                } else if (GameApp.getData().profile.heart < 5) {
                    // One life per wake-up. If several intervals have passed, the rest are
                    // credited on the following ticks, about a second apart.
                    GameApp.getData().profile.heart++;
                    lifeBar.setText("" + GameApp.getData().profile.heart);
                    lifeBar.getTopLabel().setFontScale(0.8f);
                    lifeBar.getTopLabel().setY(lifeBarY);
                    // Moves the timestamp by one whole interval, not to now, so time past the
                    // interval still counts toward the next life.
                    GameApp.getData().profile.timePreserve += GameConfig.getTimePreserve() * 1000L;
                    GameApp.saveData();
                }
                // Reset after each wake-up, so the leftover past one second is discarded rather
                // than carried.
                lifeTimerElapsed = 0f;
            }
        }
        // Calling super keeps the children's actions running, such as the delayed out-of-moves
        // check.
        super.act(delta);
    }

    @Override
    public void registerHandlers() {
        GameApp.getHud().putChild("headerUI", this);
        GameApp.getHud().registerHandler("headerUIHandler", this);
        GameApp.getHud().bindClick("headerUI/board_top", "headerUIHandler", "hideUI", 0, null);
        GameApp.getHud().bindClick("headerUI/btnCoinBar", "headerUIHandler", "showWatchAds", 0, null);
        GameApp.getHud().bindClick("headerUI/btnSettings", "headerUIHandler", "showSettingPopup", 0, null);
        GameApp.getHud().bindClick("headerUI/btnAva", "headerUIHandler", "showProfilePopup", 0, null);
        GameApp.getHud().bindClick("headerUI/btnHeartBar", "headerUIHandler", "showMoreLifePopup", 0, null);
        GameApp.getHud().bindClick("headerUI/btnShovelBar", "headerUIHandler", "hideUI", 0, null);

    }

    @Override
    public void buildUi() {
        setSize(ScreenUtils.getScreenWidth(), 180);
        // "LV: 100" is only initial text; "show" and "setUpMode" overwrite it with the real level.
        levelBoard = ButtonBuilder.create().setImage("level_board").setLabel("LV: 100", "font_blank", 0, 10, Align.center).setTint("6ddaea")
                .setPositionAndLayer(0, 40, Align.center | Align.top).setGroupKey("board_top").setParent(this).setEnabled(false).build();

        // Built hidden. Only "showLevelScreen" reveals it, and "show" hides it again.
        shovelBar = ButtonBuilder.create().setImage("shovel_bar").setLabel("" + GameApp.getData().profile.shovel, "font_blank", 8, 8, Align.center).setLabelScale(0.8f).setTint("315c9e")
                .setPositionAndLayer(0, 50, Align.center | Align.top).setGroupKey("btnShovelBar").setParent(this).setEnabled(false).setVisible(false).build();

        coinBar = ButtonBuilder.create().setImage("coin_bar").setLabel("" + GameApp.getData().profile.coin, "font_blank", 8, 8, Align.center).setLabelScale(0.8f).setTint("315c9e")
                .setPositionAndLayer(110, 50, Align.topLeft).setGroupKey("btnCoinBar").setParent(this).build();

        coinTextPos = new Vector2();
        coinTextPos.x = coinBar.getTopLabel().getX();
        coinTextPos.y = coinBar.getTopLabel().getY();

        lifeBar = ButtonBuilder.create().setImage("life_bar").setLabel("" + GameApp.getData().profile.heart, "font_blank", 8, 8, Align.center).setLabelScale(0.8f).setTint("315c9e")
                .setPositionAndLayer(110, 50, Align.topLeft).setGroupKey("btnHeartBar").setEnabled(true).setParent(this).build();

        lifeBarY = lifeBar.getTopLabel().getY();

        // Right-aligned at the same offset the coin bar uses on the left, which is the spot
        // "showLevelScreen" moves the coin bar into.
        movesBar = ButtonBuilder.create().setImage("moves_bar").setLabel("10", "font_blank", 16, 8, Align.center).setLabelScale(0.8f).setTint("315c9e")
                .setPositionAndLayer(110, 50, Align.topRight).setGroupKey("btnMoveBar").setEnabled(false).setParent(this).build();

        settingsBtn = ButtonBuilder.create().setImage("btn_tron_xanhla").setTopImage("ic_settings", 0, 4, Align.center)
                .setPositionAndLayer(20, 30, Align.topRight).setGroupKey("btnSettings").setParent(this).build();

        // The avatar image starts from profile.avatarId. "changeAva" swaps it later without
        // rebuilding the button.
        avatarBtn = ButtonBuilder.create().setImage("ava_" + GameApp.getData().profile.avatarId)
                .setScale(0.5f, 0.5f)
                .setOrigin(Align.topLeft)
                .setPositionAndLayer(10, 20, Align.topLeft).setGroupKey("btnAva").setParent(this).build();

        coinBarPos = new Vector2();
        coinBarPos.x = coinBar.getX();
        coinBarPos.y = coinBar.getY();
    }
}
