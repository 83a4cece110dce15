/*
 * Builds a NamedGroup, attaches it through applyTo, then builds each child builder with the new
 * group as its parent, so each child's own applyTo adds it to the group.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.core.utils.hud.NamedGroup;

public class GroupBuilder extends ActorBuilder<NamedGroup> {
    boolean transform = true;

    public static GroupBuilder create() {
        return new GroupBuilder();
    }

    @Override
    public NamedGroup build() {
        // a size of -1 means screen size; the -1 is restored after building
        boolean setw = false, seth = false;
        if (width == -1) {
            width = skin.getScreenWidth();
            setw = true;
        }
        if (height == -1) {
            height = skin.getScreenHeight();
            seth = true;
        }
        NamedGroup t = new NamedGroup(width, height);
        t.setTransform(transform);
        // The group is attached to its own parent before its children are built.
        applyTo(t);
        // Restoring -1 keeps the builder reusable. With a 1280-wide screen the group is built 1280
        // wide, and a later build reads the screen width again.
        if (setw) width = -1;
        if (seth) height = -1;
        if (children != null) {
            for (ActorBuilder<?> child : children) {
                // Each child's name becomes this group's name and key joined by a slash, replacing
                // the child's own name.
                child.setName(name + "/" + groupKey);
                Actor actor = child.setParent(t).build();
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
        }
        // The tag comes from getTypeName, which is an empty string unless a subclass overrides it.
        t.setTag(getTypeName());
        return t;
    }
}
