package com.core.utils.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.hud.event.EventHandler;

/**
 * The shared HUD: a NamedGroup that also routes events to handlers registered by name. Events are
 * delivered at once, in the order they are sent; an event for an unknown handler is dropped.
 */
public class HudGroup extends NamedGroup {

    private final ObjectMap<String, EventHandler> handlers = new ObjectMap<>();

    public HudGroup(float width, float height) {
        super(width, height);
    }

    /**
     * A second handler under the same name replaces the first.
     */
    public void registerHandler(String name, EventHandler handler) {
        handlers.put(name, handler);
    }

    public void sendEvent(String handler, String action, int intArg, Object data) {
        EventHandler target = handlers.get(handler);
        if (target != null) target.handleAction(this, action, intArg, data);
    }

    /**
     * A click on the actor at path sends the event to the handler registered under that name at
     * the time of the click.
     */
    public void bindClick(String path, String handler, String action, int intArg, Object data) {
        Actor actor = getChild(path, Actor.class);
        if (actor == null) {
            Gdx.app.log("HudGroup", "nothing to bind at " + path);
            return;
        }
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventHandler target = handlers.get(handler);
                if (target != null) target.handleAction(actor, action, intArg, data);
            }
        });
    }

    /**
     * Names registered with putChild are forgotten with the children, so screens can build their
     * widgets again.
     */
    @Override
    public void clearChildren(boolean unfocus) {
        super.clearChildren(unfocus);
        childMap.clear();
    }
}
