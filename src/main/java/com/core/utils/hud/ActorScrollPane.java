/*
 * Scrollable scene2d table whose entries are also kept in a name-to-actor map, so they can be laid
 * out as a grid, a vertical list or one row and later found by slash-separated path. Each frame,
 * act can scale entries by their horizontal distance from the pane's center and, when snapping is
 * on, scroll to the cell nearest the current offset. setFocusOnHover gives the stage's scroll
 * focus to the pane while the pointer is over it, and snapping waits until that focus is gone.
 */
package com.core.utils.hud;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.popup.BasePopup;

import java.util.Arrays;
import java.util.List;

public class ActorScrollPane extends ScrollPane {

    Table table;
    /**
     * Name lookup for entries; its size also counts grid entries for row breaks, so reusing a name
     * replaces the mapped actor without advancing that count.
     */
    ObjectMap<String, Actor> actorMap;
    /**
     * Layout mode: above 1 a grid of that many columns, 1 a vertical list, 0 one horizontal row;
     * other values make addEntry add nothing.
     */
    int columns;
    float padding;

    public ActorScrollPane(float width, float height, int columns, float cellPadding, int align) {
        super(new Table());

        table = (Table) getActor();
        table.align(align);
        setSize(width, height);
        actorMap = new ObjectMap<>();
        this.columns = columns;
        padding = cellPadding;
    }

    float zoomFactor = 1;
    boolean focusScrollEnabled;
    boolean snapEnabled;
    int snapIndex;

    @Override
    public void act(float delta) {
        super.act(delta);
        // scale up actors on center
        if (zoomFactor != 1) {
            for (Cell cell : table.getCells()) {
                Actor actor = cell.getActor();
                if (actor instanceof NamedGroup) {
                    Actor child = ((NamedGroup) actor).getChild("child", Actor.class);
                    if (child != null)
                        actor = child;
                }

                Vector2 pos = BasePopup.offsetToStage(actor, 0, 0, Align.center);
                float wx = getX();

                // Distance from the pane's center in actor widths; scale falls linearly from
                // zoomFactor at distance 0 to 1 at one width. Example: zoomFactor 1.5 and distance
                // 0.5 give 1.5 - 0.5 * 0.5 = 1.25, while distance 2 is clamped to 1.
                float distToCenter = Math.abs(wx + pos.x - getWidth() / 2) / actor.getWidth();
                float scale = Math.max(1, zoomFactor - distToCenter * (zoomFactor - 1));

                if (scale != actor.getScaleX())
                    actor.setScale(scale);
            }
        }

        // snap to the nearest cell
        if (focusScrollEnabled) {
            // Assumes at least one cell of equal width, taking the first cell's actor width as the
            // step; Array.first throws on an empty table.
            float cellWidth = table.getCells().first().getActor().getWidth();
            if (snapEnabled && !hasScrollFocus()) {
                // Adding half a cell before truncating rounds to the nearest cell: cellWidth 100
                // and scrollX 160 give (160 + 50) / 100 = 2, so the pane scrolls to x 200.
                float scrollWidth = getScrollX() + cellWidth / 2;
                int index = (int) (scrollWidth / cellWidth);
                if (index < 0)
                    return;
                snapIndex = index;
                scrollTo(cellWidth * index, 0, getWidth(), getHeight());
            }
        }
    }

    /**
     * A null actor adds nothing, but the table is still resized to the pane's preferred size.
     */
    public void addEntry(Actor actor, String nameString) {
        if (actor != null) {
            if (columns > 1) {
                table.add(actor).pad(padding);
                actorMap.put(nameString, actor);
                if (actorMap.size % columns == 0)
                    table.row();
            } else if (columns == 1) {
                table.add(actor).padTop(padding).row();
                actorMap.put(nameString, actor);
            } else if (columns == 0) {
                table.add(actor).padRight(padding).padLeft(padding);
                actorMap.put(nameString, actor);
            }
        }
        table.setSize(getPrefWidth(), getPrefHeight());
    }

    public void addEntrySpanning(Actor actor, String nameString, int colSpan) {
        if (actor != null) {
            if (columns > 1) {
                table.add(actor).pad(padding).colspan(colSpan);
                actorMap.put(nameString, actor);
                if (actorMap.size % columns == 0)
                    table.row();
            } else if (columns == 1) {
                table.add(actor).colspan(colSpan).padTop(padding).row();
                actorMap.put(nameString, actor);
            } else if (columns == 0) {
                table.add(actor).colspan(colSpan).padRight(padding).padLeft(padding);
                actorMap.put(nameString, actor);
            }
        }
        table.setSize(getPrefWidth(), getPrefHeight());
    }

    public void clearEntries() {
        table.clearChildren();
        actorMap.clear();
    }

    /**
     * The first path segment names an entry and any further segments are resolved inside it when
     * it is a NamedGroup. The class argument only fixes the return type; the cast is unchecked, so
     * a wrong type throws ClassCastException where the result is used.
     */
    public <T extends Actor> T getNamedActor(String path, Class<T> ignored) {
        return findActorByPath(Arrays.asList(path.split("/")), ignored);
    }

    <T extends Actor> T findActorByPath(List<String> pathList, Class<T> clazz) {
        if (pathList == null || pathList.size() == 0) return null;
        if (pathList.size() == 1)
            return (T) actorMap.get(pathList.get(0));
        Actor actor = actorMap.get(pathList.get(0));
        if (actor instanceof NamedGroup)
            return ((NamedGroup) actor).<T>findChild(pathList.subList(1, pathList.size()), clazz);
        return null;
    }

    public void setZoom(float value) {
        zoomFactor = value;
    }

    @Override
    public float getVisualScrollX() {
        return super.getVisualScrollX();
    }

    @Override
    protected void visualScrollX(float pixelsX) {
        super.visualScrollX(pixelsX);
    }

    /**
     * True disables fling and registers an enter/exit listener that sets and clears the stage's
     * scroll focus; each call with true adds another listener, and false only stops the snap pass.
     */
    public void setFocusOnHover(boolean value) {
        focusScrollEnabled = value;
        if (value) {
            setFlingTime(0);
            addListener(new InputListener() {
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (getParent() != null && getParent().getStage() != null)
                        getParent().getStage().setScrollFocus(ActorScrollPane.this);
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (getParent() != null && getParent().getStage() != null)
                        getParent().getStage().setScrollFocus(null);
                }
            });
        }
    }
}
