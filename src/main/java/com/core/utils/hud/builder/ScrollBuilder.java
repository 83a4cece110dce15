/*
 * Builds an ActorScrollPane sized by the builder's width and height and laid out with its column
 * count, spacing and alignment. It then attaches the pane with applyTo and applies the scroll,
 * zoom and hover settings. Children are built without a parent and handed to the pane directly,
 * with hover listeners that show their debug path while the skin's debug mode is on.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.ActorScrollPane;

/**
 * Builds an ActorScrollPane laid out in columns. Children become entries keyed by their
 * own groupKey.
 */
public class ScrollBuilder extends ActorBuilder<ActorScrollPane> {
    private boolean focusOnHover;
    public int columns = 1;
    public boolean scrollingDisabledX, scrollingDisabledY;
    public float spacing = 10;
    /**
     * This field is private and has no setter in this class, so each build passes 1.0 to setZoom.
     */
    private float zoom = 1.0f;
    public int align = Align.center;

    public static ScrollBuilder create() {
        return new ScrollBuilder();
    }

    @Override
    public ActorScrollPane build() {
        ActorScrollPane t = new ActorScrollPane(width, height, columns, spacing, align);
        applyTo(t);
        t.setScrollingDisabled(scrollingDisabledX, scrollingDisabledY);
        t.setZoom(zoom);
        t.setFocusOnHover(focusOnHover);
        // No null check is needed, because children starts as an empty Array.
        for (ActorBuilder<?> child : children) {
            child.setName(name + "/" + groupKey);
            // setParent is never called on the child, so unless the child carries its own parent
            // or parentPath, its applyTo attaches it nowhere and addEntry alone places it.
            Actor actor = child.build();
            t.addEntry(actor, child.groupKey);
            if (skin.isDebugEnabled()) {
                actor.addListener(new ClickListener() {
                    @Override
                    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        if (child.groupKey != null && !child.groupKey.equals("")) {
                            actor.setDebug(true);
                            skin.setDebugPath(child.name + "/" + child.groupKey);
                        }
                    }

                    @Override
                    public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                        actor.setDebug(false);
                        skin.setDebugPath("");
                    }
                });
            }
        }
        return t;
    }

    public ScrollBuilder setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ScrollBuilder setScrollingDisabled(boolean x, boolean y) {
        this.scrollingDisabledX = x;
        this.scrollingDisabledY = y;
        return this;
    }

    public ScrollBuilder setSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public ScrollBuilder setFocusOnHover(boolean flag) {
        this.focusOnHover = flag;
        return this;
    }

    public ScrollBuilder setAlign(int align) {
        this.align = align;
        return this;
    }
}
