/*
 * A pooled editor tile that shows a base image, an optional arrow, a stick image, a debug
 * coordinate label and a typed number. obtain takes an instance from the shared pool and calls
 * init, which sizes the tile to 150 by 150 and builds its labels. setKind then picks the images
 * from the kind value. Removing the cube from its parent also releases it, either back to a pool
 * or by resetting it in place.
 */
package com.game.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.core.model.dto.ColorDto;
import com.badlogic.gdx.utils.Pools;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;

public class IslandCube extends Group implements Pool.Poolable {
    Pool<IslandCube> pool;

    public static IslandCube obtain(String text, int kind, int row, int col, int colorType) {
        // Pools.get keeps one pool per class, and 50 is the largest number of free cubes it holds.
        Pool<IslandCube> pool = Pools.get(IslandCube.class, 50);
        IslandCube cube = pool.obtain();
        cube.init(text, kind, row, col, colorType);
        return cube;
    }

    public void release() {
        // Clearing the field after free means a second release falls through to reset instead of
        // freeing the same cube twice.
        if (pool != null) {
            pool.free(this);
            pool = null;
        }
        else {
            reset();
        }
    }

    public int kind;
    public int row;
    public int col;
    public Image baseImage;
    public Image arrowImage;
    public Image stickImage;
    public String text = "";
    public int colorIndex = 6;
    public final float dimScale = 0.4f;
    public Label label;

    boolean selected = false;

    public Label numberLabel;
    String digits = "";
    int number = -1;

    public int getNumber() {
        return number;
    }

    public void init(
            String text, int kind, int row, int col, int colorType
    ) {
        this.text = text;
        this.kind = kind;
        this.row = row;
        this.col = col;
        this.colorIndex = colorType;
        setSize(150, 150);
        // The label shows the grid coordinates as "row,col", for example "2,3", and
        // setDebugVisible toggles it.
        label = LabelBuilder.create().setText(row + "," + col)
                .setPositionAndLayer(10, 10, Align.center).setParent(this).build();
        label.setZIndex(10);
        numberLabel = LabelBuilder.create().setText("").setFontScale(2f)
                .setFontColor("315c9e")
                .setPositionAndLayer(getWidth() / 4, getHeight() / 2, Align.center)
                .setParent(this).build();
        stickImage = ImageBuilder.create().setRegionName("rotate_stick2")
                .setPositionAndLayer(0, getHeight() / 2, Align.center).setVisible(false)
                .setParent(this).build();
    }

    public void select() {
        selected = true;
    }

    public void setDebugVisible(boolean visible) {
        setDebug(visible);
        label.setVisible(visible);
    }

    public void setArrowVisible(boolean visible) {
        // toFront moves the stick to the end of the children, so it draws above the images present
        // at that moment.
        stickImage.setVisible(visible);
        stickImage.toFront();
    }

    public void setKind(int kind, int colorType) {
        this.kind = kind;
        this.colorIndex = colorType;
        if (baseImage != null) {
            baseImage.remove();
        }
        if (arrowImage != null) {
            arrowImage.remove();
        }
        // Kinds 1 to 4 get a tinted cube plus an arrow region named by the kind, so kind 3 uses
        // "cube_island_arr3". Kind 5 uses the blade region, and kinds 6 and 7 use the rotate
        // region.
        if (kind >= 1 && kind <= 4) {
            baseImage = ImageBuilder.create().setRegionName("cube_island")
                    .setParent(this).build();
            arrowImage = ImageBuilder.create()
                    .setRegionName("cube_island_arr" + this.kind)
                    .setParent(this)
                    .build();
            Color color = Color.valueOf(ColorDto.getColors().get(colorType).hexColor);
            baseImage.setColor(color);
        }
        else if (kind == 5) {
            baseImage = ImageBuilder.create().setRegionName("blade")
                    .setParent(this).build();
        }
        else if (kind == 6 || kind == 7) {
            baseImage = ImageBuilder.create().setRegionName("rotate_1")
                    .setParent(this).build();
        }
        if (baseImage != null) {
            baseImage.setZIndex(20);
        }
        // Z-index 30 keeps the arrow drawn above the base at 20.
        if (arrowImage != null) {
            arrowImage.setZIndex(30);
        }
    }

    public void updateColor(int colorIndex) {
        // Only kinds 1–4 carry a tint. Other kinds ignore the call. The old images are replaced.
        if (kind >= 1 && kind <= 4) {
            this.colorIndex = colorIndex;
            if (baseImage != null) {
                baseImage.remove();
            }
            if (arrowImage != null) {
                arrowImage.remove();
            }
            baseImage = ImageBuilder.create().setRegionName("cube_island")
                    .setParent(this).build();
            arrowImage = ImageBuilder.create()
                    .setRegionName("cube_island_arr" + this.kind)
                    .setParent(this)
                    .build();
            Color color = Color.valueOf(ColorDto.getColors().get(colorIndex).hexColor);
            baseImage.setColor(color);
        }
    }

    public void appendDigit(int value) {
        // Builds a multi-digit number one value at a time: -1 clears it and anything below -1 is
        // ignored. Starting empty, 4 then 2 gives digits "42" and number 42. Integer.parseInt
        // throws once the digits go past the int range.
        if (value < -1) {
            return;
        }
        if (value == -1) {
            digits = "";
            number = -1;
        }
        else {
            if (number != -1) {
                digits = digits + value;
                number = Integer.parseInt(digits);
            }
            else {
                digits = digits + value;
                number = value;
            }
        }
        numberLabel.setText("" + digits);
        numberLabel.toFront();
    }

    @Override
    public boolean remove() {
        release();
        // release runs before the cube is detached; Pool.free calls reset on Poolable objects, so
        // a pooled cube goes back reset.
        return super.remove();
    }

    @Override
    public void reset() {
        kind = 0;
        row = 0;
        col = 0;
        if (baseImage != null) {
            baseImage.remove();
        }
        if (arrowImage != null) {
            arrowImage.remove();
        }
    }
}
