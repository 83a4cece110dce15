/*
 * Builds and drives the bottom booster bar: three booster buttons (undo, missile, hammer), a
 * hidden pair of level-step arrows, a fading warning label, and two hidden labels that show the
 * frame rate and a version text. buildUi creates the child actors under group keys.
 * registerHandlers publishes this group as "footerUI" and routes clicks on those keys to
 * handleAction as named actions; events sent by name to "footerUIHandler" land there too. Each
 * booster shows either its owned count or its coin price, read from the shared profile:
 * hideBoosterIcons clears the badges, then showBoosterCount repaints them. The arrows and the two
 * labels write the profile and save it at once.
 */
package com.game.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.controller.HudController;
import com.game.leveleditor.GameHudScreen;
import game.action.ActCallbackAction;

import java.util.Objects;

/**
 * Receives every action through handleAction. buildUi must have run before most cases arrive,
 * because they dereference the button and label fields it assigns.
 */
public class FooterUI extends BasePopup implements EventHandler {

    /**
     * Assigned in buildUi. All three boosters are built with the same child group keys, so one set
     * of child names serves each of them.
     */
    PressButton undoBooster, rocketBooster, hammerBooster, rightArrowBtn, leftArrowBtn;
    /**
     * Built hidden. It is shown only by flashNotEnoughCoinLabel, whose own action sequence hides
     * it again.
     */
    Label notEnoughCoinLabel;

    /**
     * Only switches children on, never off, so callers clear the badges first. A positive count
     * shows the number badge with that count, for example 3 shows "3". Zero or less shows the
     * price board, coin icon and price label instead.
     */
    private void showBoosterCount(PressButton booster, int countLeft) {
        if (countLeft > 0) {
            booster.getChild("number", Image.class).setVisible(true);
            booster.getChild("numberLb", Label.class).setVisible(true);
            booster.getChild("numberLb", Label.class).setText("" + countLeft);
        } else {
            booster.getChild("board_ic", Image.class).setVisible(true);
            booster.getChild("coin_1", Image.class).setVisible(true);
            booster.getChild("coinLb", Label.class).setVisible(true);
        }

    }

    /**
     * Turns off all five badge children, giving showBoosterCount a blank start. Every caller in
     * this class calls this first and then showBoosterCount.
     */
    private void hideBoosterIcons(PressButton booster) {
        booster.getChild("board_ic", Image.class).setVisible(false);
        booster.getChild("coin_1", Image.class).setVisible(false);
        booster.getChild("coinLb", Label.class).setVisible(false);
        booster.getChild("number", Image.class).setVisible(false);
        booster.getChild("numberLb", Label.class).setVisible(false);
    }

    private void hideNotEnoughCoinLabel() {
        notEnoughCoinLabel.setVisible(false);
    }

    /**
     * Timeline: 0.1 s wait, 0.4 s fade in, 0.8 s hold, 0.4 s fade out, then hide. That is about
     * 1.7 s from call to hidden.
     */
    void flashNotEnoughCoinLabel() {
        // Alpha is zeroed first so the fade-in starts from transparent, even if an earlier flash
        // left the label opaque.
        notEnoughCoinLabel.getColor().a = 0f;
        notEnoughCoinLabel.setVisible(true);
        notEnoughCoinLabel.addAction(Actions.delay(0.1f,
                Actions.sequence(
                        Actions.parallel(
                                Actions.fadeIn(0.4f)
                        ),
                        Actions.delay(0.8f),
                        Actions.sequence(
                                Actions.fadeOut(0.4f),
                                Actions.run(() -> hideNotEnoughCoinLabel())
                        ))
        ));
    }

    @Override
    public void handleAction(Actor fromActor, String action, int value, Object data) {
        switch (action) {
            case "touch":
                // data must be a Touchable; any other non-null object makes this cast throw.
                setTouchable((Touchable) data);
                break;
            case "hammer": {
                SoundPlayer.play("ui_click.mp3");
                // Allowed when at least one hammer is owned or the coin balance covers the 200
                // price shown on the board. For example, 0 hammers and 150 coins flashes the
                // warning. This case does not change the counts; the badge changes only when a
                // "changeHammer" or "show" event arrives.
                if (GameApp.getData().profile.hammer >= 1 || GameApp.getData().profile.coin >= 200) {
                    // The panel's current input state is passed on to useHammer.
                    HudController.getInstance().panel.useHammer(HudController.getInstance().panel.isInputEnabled());
                } else {
                    flashNotEnoughCoinLabel();
                }
            }
            break;
            case "missile": {
                SoundPlayer.play("ui_click.mp3");
                // Same rule as the hammer, with a price of 300 coins matching the missile board's
                // label.
                if (GameApp.getData().profile.rocket >= 1 || GameApp.getData().profile.coin >= 300) {
                    HudController.getInstance().panel.useRocket();
                } else {
                    flashNotEnoughCoinLabel();
                }
            }
            break;
            case "undo": {
                SoundPlayer.play("ui_click.mp3");
                // Same rule again, with a price of 150 coins matching the undo board's label.
                if (GameApp.getData().profile.undo >= 1 || GameApp.getData().profile.coin >= 150) {
                    HudController.getInstance().panel.useUndo();
                } else {
                    flashNotEnoughCoinLabel();
                }
            }
            break;
            // Repaints all three boosters from the profile before re-adding and showing the bar,
            // so the badges match the saved counts each time the bar appears.
            case "show": {
                hideBoosterIcons(undoBooster);
                hideBoosterIcons(rocketBooster);
                hideBoosterIcons(hammerBooster);


                // The else branch passes 0, so a negative stored count is shown like an empty one,
                // as a price.
                if (GameApp.getData().profile.undo > 0) {
                    showBoosterCount(undoBooster, GameApp.getData().profile.undo);
                } else {
                    showBoosterCount(undoBooster, 0);
                }

                if (GameApp.getData().profile.rocket > 0) {
                    showBoosterCount(rocketBooster, GameApp.getData().profile.rocket);
                } else {
                    showBoosterCount(rocketBooster, 0);
                }

                if (GameApp.getData().profile.hammer > 0) {
                    showBoosterCount(hammerBooster, GameApp.getData().profile.hammer);
                } else {
                    showBoosterCount(hammerBooster, 0);
                }
                // The bar is re-added through the HUD's addPositioned before it is made visible.
                GameApp.getHud().addPositioned(this, 0, 150, 5);
                setVisible(true);
            }
            break;
            // The three change cases each repaint a single booster. They do not touch visibility
            // or HUD placement.
            case "changeUndo": {
                hideBoosterIcons(undoBooster);
                if (GameApp.getData().profile.undo > 0) {
                    showBoosterCount(undoBooster, GameApp.getData().profile.undo);
                } else {
                    showBoosterCount(undoBooster, 0);
                }
            }
            break;
            case "changeRocket": {
                hideBoosterIcons(rocketBooster);
                if (GameApp.getData().profile.rocket > 0) {
                    showBoosterCount(rocketBooster, GameApp.getData().profile.rocket);
                } else {
                    showBoosterCount(rocketBooster, 0);
                }
            }
            break;
            case "changeHammer": {
                hideBoosterIcons(hammerBooster);
                if (GameApp.getData().profile.hammer > 0) {
                    showBoosterCount(hammerBooster, GameApp.getData().profile.hammer);
                } else {
                    showBoosterCount(hammerBooster, 0);
                }
            }
            break;
            // Steps back one level in whichever counter the game type uses: curIslandLevel for
            // "hard", curLevel otherwise.
            case "btnLeft": {
                SoundPlayer.play("ui_click.mp3");
                if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                    GameApp.getData().profile.curIslandLevel--;
                } else {
                    GameApp.getData().profile.curLevel--;
                }

                // Both counters are clamped, whichever one was stepped, but only at exactly 0. For
                // example, curLevel 1 becomes 0 and is then reset to 1.
                if (GameApp.getData().profile.curLevel == 0) {
                    GameApp.getData().profile.curLevel = 1;
                }
                if (GameApp.getData().profile.curIslandLevel == 0) {
                    GameApp.getData().profile.curIslandLevel = 1;
                }
                // The new level is saved before the controller reset, so the reset reads the
                // updated counter.
                GameApp.saveData();
                HudController.getInstance().reset();
            }
            break;
            // Mirrors btnLeft without a clamp: increments the counter for the current game type,
            // saves, then resets.
            case "btnRight": {
                SoundPlayer.play("ui_click.mp3");
                if (Objects.equals(GameApp.getData().profile.typeGame, "hard")) {
                    GameApp.getData().profile.curIslandLevel++;
                } else {
                    GameApp.getData().profile.curLevel++;
                }
                GameApp.saveData();
                HudController.getInstance().reset();

            }
            break;
            // The parity of value decides the look. An odd value makes the whole group
            // transparent, and an even value restores white. The header sends 1 or 0 here from its
            // own toggle.
            case "hideUI": {
                if (value % 2 != 0) {
                    setColor(Color.CLEAR);
                } else {
                    setColor(Color.WHITE);
                }
            }
            break;
        }
    }

    /**
     * Publishes this group under "footerUI" so the click paths below resolve against the group
     * keys set in buildUi. All five clicks go to the same handler, with the action string naming
     * the button.
     */
    @Override
    public void registerHandlers() {
        GameApp.getHud().putChild("footerUI", this);
        GameApp.getHud().registerHandler("footerUIHandler", this);
        GameApp.getHud().bindClick("footerUI/btnUndo", "footerUIHandler", "undo", 0, null);
        GameApp.getHud().bindClick("footerUI/btnMissile", "footerUIHandler", "missile", 0, null);
        GameApp.getHud().bindClick("footerUI/btnHammer", "footerUIHandler", "hammer", 0, null);
        GameApp.getHud().bindClick("footerUI/btnLeft", "footerUIHandler", "btnLeft", 0, null);
        GameApp.getHud().bindClick("footerUI/btnRight", "footerUIHandler", "btnRight", 0, null);

    }

    /**
     * Lays out a strip the HUD's width and 110 units tall. The three boosters sit at x offsets
     * -200, 0 and 200 from the centre, and their badges start from current profile counts.
     */
    @Override
    public void buildUi() {
        setSize(GameApp.getHud().getWidth(), 110f);
        setOrigin(Align.center);


        // The coinLb text "150" is the same price handleAction checks for undo. numberLb starts at
        // the current undo count.
        undoBooster = ButtonBuilder.create().setImage("booster_board").setTopImage("booster_1", 0, 10, Align.center)
                .addChildren(
                        ImageBuilder.create().setRegionName("board_ic").setScale(1, 0.7f).setPositionAndLayer(0, -45, Align.center | Align.top).setGroupKey("board_ic"),
                        ImageBuilder.create().setRegionName("coin_1").setScale(0.4f, 0.4f).setPositionAndLayer(-20, -77, Align.topLeft).setGroupKey("coin_1"),
                        LabelBuilder.create().setText("150").setFontName("font_blank").setFontScale(0.7f).setPositionAndLayer(15, -52, Align.center | Align.top).setGroupKey("coinLb"),
                        ImageBuilder.create().setRegionName("number").setPositionAndLayer(-35, 0, Align.bottomRight).setGroupKey("number"),
                        LabelBuilder.create().setText("" + GameApp.getData().profile.undo).setFontName("font_blank").setFontColor("315c9e").setPositionAndLayer(65, 5, Align.center | Align.bottom).setGroupKey("numberLb")

                ).setPositionAndLayer(-200, 0, Align.center
                ).setParent(this).setGroupKey("btnUndo").build();


        // Centre booster, grouped as "btnMissile". It shows price "300" and starts from the rocket
        // count.
        rocketBooster = ButtonBuilder.create().setImage("booster_board").setTopImage("booster_2", 0, 10, Align.center)
                .addChildren(
                        ImageBuilder.create().setRegionName("board_ic").setScale(1, 0.7f).setPositionAndLayer(0, -45, Align.center | Align.top).setGroupKey("board_ic"),
                        ImageBuilder.create().setRegionName("coin_1").setScale(0.4f, 0.4f).setPositionAndLayer(-20, -77, Align.topLeft).setGroupKey("coin_1"),
                        LabelBuilder.create().setText("300").setFontName("font_blank").setFontScale(0.7f).setPositionAndLayer(15, -52, Align.center | Align.top).setGroupKey("coinLb"),
                        ImageBuilder.create().setRegionName("number").setPositionAndLayer(-35, 0, Align.bottomRight).setGroupKey("number"),
                        LabelBuilder.create().setText("" + GameApp.getData().profile.rocket).setFontName("font_blank").setFontColor("315c9e").setPositionAndLayer(65, 5, Align.center | Align.bottom).setGroupKey("numberLb")

                ).setPositionAndLayer(0, 0, Align.center
                ).setParent(this).setGroupKey("btnMissile").build();

        // Right booster, grouped as "btnHammer". It shows price "200" and starts from the hammer
        // count.
        hammerBooster = ButtonBuilder.create().setImage("booster_board").setTopImage("booster_3", 0, 10, Align.center)
                .addChildren(
                        ImageBuilder.create().setRegionName("board_ic").setScale(1, 0.7f).setPositionAndLayer(0, -45, Align.center | Align.top).setGroupKey("board_ic"),
                        ImageBuilder.create().setRegionName("coin_1").setScale(0.4f, 0.4f).setPositionAndLayer(-20, -77, Align.topLeft).setGroupKey("coin_1"),
                        LabelBuilder.create().setText("200").setFontName("font_blank").setFontScale(0.7f).setPositionAndLayer(15, -52, Align.center | Align.top).setGroupKey("coinLb"),
                        ImageBuilder.create().setRegionName("number").setPositionAndLayer(-35, 0, Align.bottomRight).setGroupKey("number"),
                        LabelBuilder.create().setText("" + GameApp.getData().profile.hammer).setFontName("font_blank").setFontColor("315c9e").setPositionAndLayer(65, 5, Align.center | Align.bottom).setGroupKey("numberLb")

                ).setPositionAndLayer(200, 0, Align.center
                ).setParent(this).setGroupKey("btnHammer").build();

        // Placed 120 below the top of the strip with its origin centred. It stays hidden until a
        // booster click fails the balance check.
        notEnoughCoinLabel = LabelBuilder.create().setText("Not enough coin!").setFontName("font_blank").setFontColor("7e58e0").setOrigin(Align.center).setPositionAndLayer(0, -120, Align.center | Align.top).setParent(this).setVisible(false).build();

        // Both arrows are built hidden and disabled. Their group keys "btnRight" and "btnLeft"
        // match the actions bound in registerHandlers.
        rightArrowBtn = ButtonBuilder.create().setImage("cube_1_clr2_arr3")
                .setPositionAndLayer(0, -150, Align.bottomRight).setGroupKey("btnRight").setVisible(false).setEnabled(false).setParent(this)
                .build();
        leftArrowBtn = ButtonBuilder.create().setImage("cube_1_clr2_arr2")
                .setPositionAndLayer(150, -150, Align.bottomRight).setGroupKey("btnLeft").setVisible(false).setEnabled(false).setParent(this)
                .build();

        // Built hidden and disabled. It is kept as a local; the text refresh and click behaviour
        // are attached as an action and a listener below.
        Label fpsLb = LabelBuilder.create().setText("Fps: ").setFontName("font_blank").setGroupKey("fps")
                .setPositionAndLayer(210, -120, Align.bottomLeft).setVisible(false).setEnabled(false).setParent(this)
                .build();

        // Rewrites the text from Gdx.graphics.getFramesPerSecond as the action runs. The callback
        // returns false each time, so it is not reported as finished.
        fpsLb.addAction(
                ActCallbackAction.create((delta, actor) -> {
                    fpsLb.setText("Fps: " + Gdx.graphics.getFramesPerSecond());
                    return false;
                })
        );


        // Each click advances the background id through 1..5, wrapping 5 to 1. It then saves and
        // asks the screen to redraw its background.
        fpsLb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.getData().profile.bgId++;
                if (GameApp.getData().profile.bgId > 5) {
                    GameApp.getData().profile.bgId = 1;
                }
                GameApp.saveData();
                GameHudScreen.refreshBackground();

                super.clicked(event, x, y);
            }
        });

        // Like fpsLb, built hidden and disabled, with a click listener attached below.
        Label verLb = LabelBuilder.create().setText("Ver: 1.0").setFontName("font_blank").setGroupKey("ver")
                .setPositionAndLayer(12, -120, Align.bottomLeft).setVisible(false).setEnabled(false).setParent(this)
                .build();

        // Each click advances the cube id through 1..13, wrapping 13 to 1. It then saves and
        // restarts the level so the new cube id takes effect.
        verLb.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameApp.getData().profile.cubeId++;
                if (GameApp.getData().profile.cubeId > 13) {
                    GameApp.getData().profile.cubeId = 1;
                }
                GameApp.saveData();
                HudController.getInstance().panel.startLevel();
                super.clicked(event, x, y);
            }
        });
    }
}
