package com.game.popup;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.core.util.ScreenUtils;
import com.game.GameApp;
import com.game.Headless;
import game.actor.EffectActor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PopupTest {

    static <T extends Actor> List<T> onStage(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(ScreenUtils.getStage().getRoot(), type, found);
        return found;
    }

    static <T extends Actor> void collect(Group group, Class<T> type, List<T> found) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) found.add(type.cast(actor));
            if (actor instanceof Group) collect((Group) actor, type, found);
        }
    }

    static Actor hud(String path) {
        return GameApp.getHud().getChild(path, Actor.class);
    }

    /** Starts fresh on the map (no heart left, as after losing them all). */
    static void startOnMap() {
        Headless.start(true, false);
        GameApp.getData().profile.heart = 0;
        GameApp.getData().profile.timePreserve = System.currentTimeMillis();
        Headless.until(() -> GameApp.getCurrentScreen() == GameApp.getHomeScreen());
        Headless.step(2);
    }

    /** Starts fresh on level 2, which plays src/test/resources/jsonLevels/name.json instead. */
    static void playFixture(String name) {
        Headless.start(true, false);
        GameApp.getData().profile.curLevel = 2;
        GameApp.getPreferences().putString("2", name).flush();
        Headless.until(() -> GameApp.getCurrentScreen() == GameApp.getGameScreen());
        Headless.step(3);
    }

    @Test
    void theProfilePopupOpensFromItsEventAndItsCrossClosesItSavingTheTypedName() {
        Headless.startPlaying();
        GameApp.getHud().sendEvent("profileUIHandler", "show", 0, null);
        Headless.step(0.5f);
        Actor popup = hud("profileUI");
        assertTrue(popup.hasParent());
        Headless.tap(hud("profileUI/mg_top/tfName"));
        ScreenUtils.getStage().keyDown(Input.Keys.END);
        for (int i = 0; i < 40; i++) ScreenUtils.getStage().keyTyped('\b');
        for (char c : "Zed 7".toCharArray()) ScreenUtils.getStage().keyTyped(c);

        Headless.tap(hud("profileUI/btnClose"));
        Headless.step(0.5f);
        assertFalse(popup.hasParent());
        assertEquals("Zed 7", GameApp.getData().profile.name);
    }

    @Test
    void theRocketsEffectsPlayAndGoAwayWhileTheBoardsFireflyKeepsLooping() {
        playFixture("fx_nine_cubes");
        assertEquals(1, onStage(EffectActor.class).size());
        Headless.tap(hud("footerUI/btnMissile"));
        Headless.step(2.7f);
        assertTrue(onStage(EffectActor.class).size() > 3);
        Headless.step(4);
        List<EffectActor> left = onStage(EffectActor.class);
        assertEquals(1, left.size());
        assertFalse(left.get(0).getEffect().isComplete());
        assertEquals(0, GameApp.getData().profile.rocket);
    }

    @Test
    void aGuessCardFlipsAndShowsItsFaceOnTheSkeletonsItemEvent() {
        startOnMap();
        GameApp.getHud().sendEvent("guessUIHandler", "show", 0, null);
        Headless.step(0.5f);
        Headless.tap(hud("guessUI/btnPlay"));
        Headless.step(4);
        Actor face = hud("guessUI/grid/0/ava");
        assertFalse(face.isVisible());
        Headless.tap(hud("guessUI/grid/0"));
        Headless.step(0.05f);
        assertFalse(face.isVisible());
        Headless.step(0.5f);
        assertTrue(face.isVisible());
    }
}
