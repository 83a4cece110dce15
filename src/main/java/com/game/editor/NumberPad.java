/*
 * A popup with a three-column digit grid, a display label and delete, ok and exit buttons. It sets
 * either the current level or, in mode 1, the level editor's move count. registerHandlers binds
 * each button's group-key path to an event code sent to handleAction, which edits the input string
 * and applies it. The "show" event picks the mode and the starting text, so it should arrive
 * before any digits are typed.
 */
package com.game.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.PressButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ScrollBuilder;
import com.core.utils.hud.event.EventHandler;
import com.game.GameApp;
import com.game.leveleditor.LevelEditorScreen;
import com.game.popup.BasePopup;

import java.util.Objects;

public class NumberPad extends BasePopup implements EventHandler {
    ActorScrollPane grid;
    Label display;
    String input;
    int mode = 0;

    /**
     * Each button's key is its digit string, which matches the "keyboardUI/grid/<digit>" paths
     * bound in registerHandlers.
     */
    private void buildDigitGrid() {
        for (int index = 0; index <= 9; index++) {
            PressButton button = ButtonBuilder.create()
                    .setNinePatch("level_editor", 60, 60, 60, 60)
                    .setLabel(index + "", "font_blank", 0, 0, Align.center)
                    .setTint(Color.BLACK.toString())
                    .setSize(60, 60)
                    .build();
            grid.addEntry(button, index + "");
        }
    }

    @Override
    public void handleAction(Actor actor, String eventCode, int value, Object payload) {
        switch (eventCode) {
            case "show":
                // Mode 1 starts from an empty input; any other value prefills the profile's
                // current level, for example "12".
                mode = value;
                if (value == 1) {
                    input = "";
                    display.setText(input);
                }
                else {
                    input = GameApp.getData().profile.curLevel + "";
                    display.setText(input);
                }
                break;
            case "hide":
                dismiss();
                // As with ok, mode 1 stays in the editor.
                if (mode != 1) {
                    GameApp.getGame().changeScreen(GameApp.getGameScreen());
                }
                break;
            case "ok":
                // Outside mode 1 an empty input leaves curLevel unchanged, while in mode 1 it sets
                // the moves to 0. Typing 3 after the prefilled "12" gives "123", and ok stores
                // level 123. Integer.parseInt throws on input past the int range. Data is saved in
                // both modes, and only mode 1 stays on the current screen.
                if (mode != 1) {
                    if (!Objects.equals(input, "")) {
                        GameApp.getData().profile.curLevel = Integer.parseInt(input);
                    }
                }
                else {
                    LevelEditorScreen.setMoves(!Objects.equals(input, "") ? Integer.parseInt(input) : 0);
                }
                GameApp.saveData();
                dismiss();
                if (mode != 1) {
                    GameApp.getGame().changeScreen(GameApp.getGameScreen());
                }
                break;
            case "number":
                // Appends the digit as text, so 0 after "12" gives "120". Leading zeros stay in
                // the text but parseInt drops them.
                input += value;
                display.setText(input);
                break;
            case "delete":
                // Delete clears the whole input, not just the last digit.
                input = "";
                display.setText("");
                break;
        }
    }

    @Override
    protected void dismiss() {
        backdrop.remove();
        remove();
    }

    @Override
    public void show() {
        // The backdrop sits at fixed fractions of the hud, width / 4.3 and height / 1.7. The popup
        // fades in from transparent over 0.3 s at scale 1, which replaces the 0.5 scale set in
        // buildUi.
        GameApp.getHud().addActorBefore(this, backdrop);
        backdrop.setPosition(GameApp.getHud().getWidth() / 4.3f, GameApp.getHud().getHeight() / 1.7f, Align.center);
        getColor().a = 0;
        setScale(1.0f);
        addAction(Actions.fadeIn(0.3f));
    }

    @Override
    protected void registerHandlers() {
        GameApp.getHud().putChild("keyboardUI", this);
        GameApp.getHud().registerHandler("keyboardUIHandler", this);
        GameApp.getHud().bindClick("keyboardUI/exit", "keyboardUIHandler", "hide", 0, null);
        GameApp.getHud().bindClick("keyboardUI/delete", "keyboardUIHandler", "delete", 0, null);
        GameApp.getHud().bindClick("keyboardUI/ok", "keyboardUIHandler", "ok", 0, null);
        // Each digit is passed as the event value, which the "number" case appends to the input.
        for (int digit = 0; digit <= 9; digit++) {
            GameApp.getHud().bindClick(
                    "keyboardUI/grid/" + digit, "keyboardUIHandler", "number", digit, null
            );
        }
    }

    @Override
    protected void buildUi() {
        setScale(0.5f);
        // The size is set before the backdrop is built, because the backdrop copies getWidth and
        // getHeight, 130 by 200.
        setSize(130f, 200f);
        setOrigin(Align.center);
        backdrop = ImageBuilder.create().setOverlay(Color.WHITE.toString(), 0.8f)
                .setSize(getWidth(), getHeight())
                .setLayer(1)
                .setParent(GameApp.getHud())
                .build();
        ButtonBuilder.create().setImage("btn_x")
                .setPositionAndLayer(-20, -50, 18).setScale(0.3f, 0.3f)
                .setGroupKey("exit").setParent(this).build();
        ImageBuilder.create().setNinePatch("level_editor", 60, 60, 60, 60)
                .setSize(220, 60)
                .setPosition(0, 120)
                .setLayer(1)
                .setScale(0.5f, 0.5f)
                .setParent(this).build();
        display = LabelBuilder.create().setText("").setFontName("font_blank")
                .setFontColor(Color.BLACK + "").setFontScale(0.5f)
                .setPosition(0, 120)
                .setLayer(1)
                .setScale(0.5f, 0.5f)
                .setParent(this).build();
        // Scrolling is turned off on both axes, so the ten digit buttons sit in fixed rows of
        // three. buildDigitGrid needs this grid to exist before it runs.
        grid = ScrollBuilder.create().setColumns(3)
                .setScrollingDisabled(true, true)
                .setSize(300, 300)
                .setPosition(0, 20)
                .setLayer(1)
                .setScale(0.5f, 0.5f)
                .setParent(this)
                .setGroupKey("grid").build();
        buildDigitGrid();
        ButtonBuilder.create().setNinePatch("level_editor", 60, 60, 60, 60)
                .setLabel("del", "font_blank", 0, 0, Align.center)
                .setTint(Color.BLACK.toString())
                .setSize(60, 60)
                .setPosition(0, -40)
                .setLayer(1)
                .setScale(0.5f, 0.5f)
                .setParent(this)
                .setGroupKey("delete").build();
        ButtonBuilder.create().setNinePatch("level_editor", 60, 60, 60, 60)
                .setLabel("ok", "font_blank", 0, 0, Align.center)
                .setTint(Color.BLACK.toString())
                .setSize(60, 60)
                .setPosition(40, -40)
                .setLayer(1)
                .setScale(0.5f, 0.5f)
                .setParent(this)
                .setGroupKey("ok").build();
    }
}
