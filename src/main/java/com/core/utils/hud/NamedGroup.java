/*
 * Scene2d group with a name registry kept apart from its children: putChild only records a name,
 * while addPositioned and addAligned add the actor to the scene and place it relative to this
 * group's edges. getChild resolves slash-separated paths through nested NamedGroups and
 * ActorScrollPanes.
 */
package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Arrays;
import java.util.List;

public class NamedGroup extends Group {

    protected String tag;
    protected ObjectMap<String, Actor> childMap;

    public NamedGroup(float width, float height) {
        setSize(width, height);
        childMap = new ObjectMap<>();
    }

    public void addPositioned(Actor actor, float x, float y, int align) {
        addActor(actor);
        alignActor(x, y, align, actor);
    }

    public void addAligned(Actor actor, int align) {               // with align applied to actor pos
        addActor(actor);
        alignActor(actor.getX(), actor.getY(), align, actor);
    }

    /**
     * Center sets both coordinates from the middle; left and right then replace x, top and bottom
     * replace y, with top and right measured inward from those edges. Example: in a 300x200 group,
     * top|right with x 10 and y 20 puts the actor's top-right corner at (290, 180). A Label also
     * gets the combined alignment for its text.
     */
    protected void alignActor(float x, float y, int align, Actor actor) {
        float posX = 0;
        float posY = 0;
        int labelAlign = 0;
        if ((align & Align.center) == Align.center) {
            labelAlign = Align.center;
            posX = getWidth() / 2 + x;
            posY = getHeight() / 2 + y;
        }
        if ((align & Align.left) == Align.left) {
            labelAlign |= Align.left;
            posX = x;
        }
        if ((align & Align.top) == Align.top) {
            labelAlign |= Align.top;
            posY = getHeight() - y;
        }
        if ((align & Align.bottom) == Align.bottom) {
            labelAlign |= Align.bottom;
            posY = y;
        }
        if ((align & Align.right) == Align.right) {
            labelAlign |= Align.right;
            posX = getWidth() - x;
        }
        if (actor instanceof Label)
            ((Label) actor).setAlignment(labelAlign);
        actor.setPosition(posX, posY, align);
    }

    public void putChild(String name, Actor actor) {
        // Null or empty names are ignored; an existing name is replaced.
        if (name == null || name.equals(""))
            return;
        childMap.put(name, actor);
    }

    public <T extends Actor> T getChild(String pathString, Class<T> ignored) {
        return findChild(Arrays.asList(pathString.split("/")), ignored);
    }

    <T extends Actor> T findChild(List<String> pathList, Class<T> ignored) {
        if (pathList == null || pathList.size() == 0) return null;
        if (pathList.size() == 1)
            return (T) childMap.get(pathList.get(0));
        else {
            Actor actor = childMap.get(pathList.get(0));
            // Deeper segments are passed on only to NamedGroup or ActorScrollPane entries; any
            // other actor ends the lookup with null.
            if (actor instanceof NamedGroup)
                return ((NamedGroup) actor).<T>findChild(pathList.subList(1, pathList.size()), ignored);
            else if (actor instanceof ActorScrollPane)
                return ((ActorScrollPane) actor).findActorByPath(pathList.subList(1, pathList.size()), ignored);
        }
        return null;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
