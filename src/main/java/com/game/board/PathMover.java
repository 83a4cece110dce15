/*
 * Animates a piece across a grid of cells and keeps an undo history. init must run first, since it
 * creates both history arrays and sets the starting cell. Each moveTo pushes the current cell onto
 * positions and the computed landing point onto targets. undoMove pops both, so the two arrays
 * stay paired with one entry per move. The column drives the vertical coordinate and the row the
 * horizontal one, both scaled by the actor's size.
 */
package com.game.board;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.utils.hud.builder.BoxBuilder;
import com.game.GameApp;

import game.action.ArcAction;

public class PathMover extends Group {
    int prevCol;
    int prevRow;
    int level;
    int col;
    int row;
    Array<Vector2> positions;
    Array<Vector2> targets;
    String stickName;
    int selected = -1;
    int dialDistance = 1;
    int dialColumn = -1;
    int dialRow = -1;

    public PathMover(float width, float height) {
        setSize(width, height);
        setOrigin(Align.center);
    }

    public void moveTo(int col, int row, int level) {
        GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.disabled);
        Vector2 v2 = new Vector2();
        v2.x = this.col;
        v2.y = this.row;
        positions.add(v2);

        // positionFor compares against the cell before this move, so it must run before col and
        // row are overwritten below.
        Vector2 b = positionFor(col, row, level);
        b.y = b.y - 20;
        targets.add(b);

        this.level = level;
        this.col = col;
        this.row = row;

        Vector2 a = bottomPositionOf(col, row, level);
        // The footer takes touches again once the arc has ended.
        addAction(Actions.sequence(ArcAction.create(a.x, a.y, b.x, b.y, 0.3f, Interpolation.linear, false),
                Actions.run(() -> GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled))));
    }

    // The target depends on the direction of the move relative to the current cell.
    public Vector2 positionFor(int col, int row, int level) {
        Vector2 v2 = new Vector2();
        // Only the four diagonal moves have a case, so a move that shares the current column or
        // row returns (0,0). Example: width 100, height 120, level 5, current col 2 row 2 and
        // target col 1 row 1 take the first case, giving x = 100 * 2 = 200 and y = 100 * (5 - 1 -
        // 1) = 300.
        if (this.col > col && this.row > row) {
            v2.x = getWidth() * (row + 1);
            v2.y = (((getHeight()-20) * (level - col - 1)));
        } else if (this.col < col && this.row > row) {
            v2.x = getWidth() * row;
            v2.y = (((getHeight()-20) * (level - col)));
        } else if (this.col < col && this.row < row) {
            v2.x = getWidth() * (row - 1);
            v2.y = (((getHeight()-20) * (level - col - 1)));
        } else if (this.col > col && this.row < row) {
            v2.x = getWidth() * (row);
            v2.y = (((getHeight()-20) * (level - col - 2)));
        }
        return v2;
    }

    public Vector2 bottomPositionOf (int col, int row, int level) {
        Vector2 v2 = new Vector2();
        v2.x = getWidth() * row;
        // With the same sizes, col 1 row 1 at level 5 gives x = 100 and y = 100 * 3 - 22 = 278.
        v2.y = (((getHeight()-20) * (level - col - 1))) - 22;
        return v2;
    }

    public void init(
            String stickName, int col, int row, String skeletonName, String skinName, String animationName
    ) {
        this.stickName = stickName;
        this.col = col;
        this.row = row;
        this.selected = -1;

        positions = new Array<>();
        targets = new Array<>();

        BoxBuilder.create()
                .setValue(skeletonName)
                .setTitle(skinName)
                .setResourceName(animationName)
                .setFlipped(true)
                .setOrigin(Align.center)
                .setScale(0.71f, 0.71f)
                .setPositionAndLayer(getWidth() / 2, getHeight() / 2 + 20, Align.center)
                .setParent(this)
                .build();
    }

    public void setSelection(int group, int distance, int dialColumn, int dialRow) {
        selected = group;
        this.dialDistance = distance;

        this.dialColumn = dialColumn;
        this.dialRow = dialRow;
    }

    public void undoMove() {
        // Array.pop throws on an empty array, so at least one moveTo must have run since init.
        // level keeps its last value. Footer touch comes back at once here, not after the arc as
        // in moveTo.
        Vector2 prev = positions.pop();
        col = prevCol = (int) prev.x;
        row = prevRow = (int) prev.y;

        Vector2 boxPos = bottomPositionOf(col, row, level);

        Vector2 target = targets.pop();

        addAction(ArcAction.create(boxPos.x, boxPos.y, target.x, target.y, 0.3f, Interpolation.linear, false));
        GameApp.getHud().sendEvent("footerUIHandler", "touch", 0, Touchable.enabled);
    }
}
