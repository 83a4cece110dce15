/*
 * Base for fluent builders that keep scene2d actor settings in public fields and turn them into
 * live actors. Each setter stores a value and returns the builder so calls can be chained.
 * Subclasses create their actor in build() and then call applyTo, which copies the shared settings
 * and attaches the actor to its parent. The static HUD skin must be assigned before any build,
 * because applyTo and the subclasses look up groups, fonts, patches and drawables through it.
 * Children are held as builders and become actors only when a container subclass builds them.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.core.utils.hud.ActorScrollPane;
import com.core.utils.hud.NamedGroup;
import com.core.utils.hud.api.HudSkin;

public abstract class ActorBuilder<T extends Actor> {
    /**
     * Set once for all builders; every lookup by name in this package goes through it.
     */
    public static HudSkin skin;
    private static final Json json = new Json();
    public float positionX, positionY, rotation;
    public float width, height;
    public float scaleX = 1f;
    public float scaleY = 1f;
    /**
     * The default layer that is passed to NamedGroup.addAligned when the parent is a NamedGroup.
     */
    public int layer = 8;
    /**
     * Alignment bits for Actor.setOrigin(int), which places the origin from the actor's current
     * size.
     */
    public int origin;

    public String className;

    public String color = null;
    public String name = "";
    public boolean enabled = true;
    public boolean visible = true;
    public boolean debug = false;
    /**
     * Transient so serialization skips the live Group; parentPath is the form that survives, and
     * applyTo gives it precedence.
     */
    public transient com.badlogic.gdx.scenes.scene2d.Group parent = null;
    public String parentPath = "";
    public String groupKey = "";
    public Array<ActorBuilder<?>> children = new Array<>();

    protected ActorBuilder() {
    }

    public ActorBuilder<T> setLayer(int layer) {
        this.layer = layer;
        return this;
    }

    /**
     * Must run after the subclass has sized the actor, because setOrigin(int) computes the origin
     * from the current width and height. The parent is resolved before the actor is attached, and
     * a non-empty parentPath replaces any parent set directly.
     */
    protected void applyTo(T actor) {
        actor.setPosition(positionX, positionY);
        actor.setRotation(rotation);
        actor.setScale(scaleX, scaleY);
        actor.setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
        actor.setName(name);
        actor.setVisible(visible);
        actor.setOrigin(origin);
        actor.setDebug(debug);
        // a parent path, when given, is resolved through the skin
        if (!parentPath.equals("")) parent = skin.findGroup(parentPath);
        if (parent instanceof NamedGroup) {
            NamedGroup g = (NamedGroup) parent;
            // An empty or null groupKey only adds the actor; a non-empty key also hands the actor
            // to putChild under that key.
            if (groupKey == null || groupKey.equals("")) g.addAligned(actor, layer);
            else {
                g.addAligned(actor, layer);
                g.putChild(groupKey, actor);
            }
        }
        // any parent that is not a scroll pane also gets the actor added directly
        if (parent instanceof ActorScrollPane) {
            ActorScrollPane g = (ActorScrollPane) parent;
            if (groupKey == null || groupKey.equals("")) g.addEntry(actor, "");
            else g.addEntry(actor, groupKey);
        } else if (parent != null) parent.addActor(actor);
        // The color is applied after the attach steps and replaces any tint the subclass set
        // earlier, alpha included.
        if (color != null) actor.setColor(Color.valueOf(color));
        // Records the concrete subclass, for example com.core.utils.hud.builder.LabelBuilder for a
        // label builder.
        className = getClass().getName();
    }

    public ActorBuilder<T> addChild(ActorBuilder<?> child) {
        children.add(child);
        return this;
    }

    public ActorBuilder<T> addChildren(ActorBuilder<?>... children) {
        for (ActorBuilder<?> child : children) {
            this.children.add(child);
        }
        return this;
    }

    public ActorBuilder<T> setColor(String color) {
        this.color = color;
        return this;
    }

    public ActorBuilder<T> setGroupKey(String groupKey) {
        this.groupKey = groupKey;
        return this;
    }

    public ActorBuilder<T> setName(String name) {
        this.name = name;
        return this;
    }

    public ActorBuilder<T> setOrigin(int origin) {
        this.origin = origin;
        return this;
    }

    /**
     * Clears parentPath so that applyTo uses this group instead of looking one up by path.
     */
    public ActorBuilder<T> setParent(com.badlogic.gdx.scenes.scene2d.Group parent) {
        this.parent = parent;
        this.parentPath = "";
        return this;
    }

    public ActorBuilder<T> setPosition(float x, float y) {
        this.positionX = x;
        this.positionY = y;
        return this;
    }

    public ActorBuilder<T> setPositionAndLayer(float x, float y, int layer) {
        this.positionX = x;
        this.positionY = y;
        this.layer = layer;
        return this;
    }

    public ActorBuilder<T> setRotation(float r) {
        rotation = r;
        return this;
    }

    public ActorBuilder<T> setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        return this;
    }

    public ActorBuilder<T> setSize(float w, float h) {
        width = w;
        height = h;
        return this;
    }

    public ActorBuilder<T> setEnabled(boolean bool) {
        this.enabled = bool;
        return this;
    }

    public ActorBuilder<T> setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public abstract T build();

    /**
     * GroupBuilder passes this value to NamedGroup.setTag, so a subclass that overrides it changes
     * that tag.
     */
    protected String getTypeName() {
        return "";
    }
}
