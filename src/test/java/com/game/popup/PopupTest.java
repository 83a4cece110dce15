/*
 * Checks single HUD popups and effects in a headless game: the profile name field, the rocket
 * booster's particle effects and a guess card's flip. Popups are opened by sending their handler a
 * "show" event, and time is advanced with Headless.step so animations can run before asserting.
 */
package com.game.popup;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.core.util.ScreenUtils;
import com.game.GameApp;
import com.game.Headless;
import game.actor.EffectActor;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PopupTest {

    static <T extends Actor> List<T> onStage(Class<T> type) {
        return Headless.find(ScreenUtils.getStage().getRoot(), type);
    }

    static Actor hud(String path) {
        return GameApp.getHud().getChild(path, Actor.class);
    }

    @Test
    void theProfilePopupOpensFromItsEventAndItsCrossClosesItSavingTheTypedName() {
        Headless.startPlaying();
        // Opens the profile popup straight from its event rather than through a tap on the header.
        GameApp.getHud().sendEvent("profileUIHandler", "show", 0, null);
        Headless.step(0.5f);
        Actor popup = hud("profileUI");
        assertTrue(popup.hasParent());
        Headless.tap(hud("profileUI/mg_top/tfName"));
        // END moves the cursor to the end of the text, so the 40 backspaces delete the whole
        // current name.
        ScreenUtils.getStage().keyDown(Input.Keys.END);
        for (int i = 0; i < 40; i++) ScreenUtils.getStage().keyTyped('\b');
        for (char c : "Zed 7".toCharArray()) ScreenUtils.getStage().keyTyped(c);

        Headless.tap(hud("profileUI/btnClose"));
        Headless.step(0.5f);
        assertFalse(popup.hasParent());
        assertEquals("Zed 7", GameApp.getData().profile.name);
    }

    @Test
    void withNoStoredNameThePlaceholderIsNeverSavedAsTheName() {
        Headless.startPlaying();
        // With the name emptied, the field shows its placeholder; closing twice must still save an
        // empty name, not the placeholder text.
        GameApp.getData().profile.name = "";
        GameApp.getHud().sendEvent("profileUIHandler", "show", 0, null);
        Headless.step(0.5f);
        Headless.tap(hud("profileUI/mg_top/tfName"));
        ScreenUtils.getStage().keyDown(Input.Keys.END);
        for (int i = 0; i < 40; i++) ScreenUtils.getStage().keyTyped('\b');
        Headless.tap(hud("profileUI/btnClose"));
        GameApp.getHud().sendEvent("profileUIHandler", "show", 0, null);
        Headless.step(0.5f);
        Headless.tap(hud("profileUI/btnClose"));
        assertEquals("", GameApp.getData().profile.name);
    }

    @Test
    void theRocketsEffectsPlayAndGoAwayWhileTheBoardsFireflyKeepsLooping() {
        Headless.play("fx_nine_cubes", 2);
        // Before the rocket fires, the board's looping firefly is the only effect on the stage.
        assertEquals(1, onStage(EffectActor.class).size());
        Headless.tap(hud("footerUI/btnMissile"));
        Headless.step(2.7f);
        assertTrue(onStage(EffectActor.class).size() > 3);
        Headless.step(4);
        List<EffectActor> left = onStage(EffectActor.class);
        // 4 s after the burst only the looping effect remains and is still running, and the single
        // rocket has been used up.
        assertEquals(1, left.size());
        assertFalse(left.get(0).getEffect().isComplete());
        assertEquals(0, GameApp.getData().profile.rocket);
    }

    @Test
    void aGuessCardFlipsAndShowsItsFaceOnTheSkeletonsItemEvent() {
        Headless.startOnMap(0);
        GameApp.getHud().sendEvent("guessUIHandler", "show", 0, null);
        Headless.step(0.5f);
        Headless.tap(hud("guessUI/btnPlay"));
        Headless.step(4);
        Actor face = hud("guessUI/grid/0/ava");
        // The face is hidden before the tap and still hidden 0.05 s after it; it shows only once
        // the flip reaches its item event, checked 0.5 s later.
        assertFalse(face.isVisible());
        Headless.tap(hud("guessUI/grid/0"));
        Headless.step(0.05f);
        assertFalse(face.isVisible());
        Headless.step(0.5f);
        assertTrue(face.isVisible());
    }
}
