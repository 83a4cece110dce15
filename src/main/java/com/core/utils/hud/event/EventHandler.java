package com.core.utils.hud.event;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Receives the HUD's events: the action name, an int argument and an optional data object. The
 * source is the clicked actor, or the HUD when the event was sent.
 */
public interface EventHandler {
    void handleAction(Actor source, String action, int intArg, Object data);
}
