/*
 * Horizontal bar that draws a fill nine-patch over a back nine-patch, with the fill width set from
 * a percentage. setRatio takes 0 to 100 and hands a fraction to animateFill, which ignores
 * fractions outside 0.25 to 1.
 */
package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class ProgressBar extends Group {

    private float animDuration = 0.2f;
    private float ratio = 0;

    private final Image fillImage;

    public ProgressBar(NinePatch backDrawable, NinePatch fillDrawable,
                       float x, float y, float width, float height) {
        setPosition(x, y);
        setSize(width, height);
        Image backImage = new Image(backDrawable);
        backImage.setSize(width, height);
        backImage.setOrigin(Align.left | Align.center);
        fillImage = new Image(fillDrawable);
        fillImage.setSize(width, height);
        fillImage.setOrigin(Align.left | Align.center);
        // The fill starts at a quarter of the bar, the smallest width animateFill will set.
        fillImage.setWidth(width * .25f);

        addActor(backImage);
        addActor(fillImage);
    }

    private void animateFill(float ratio, boolean animated) {
        if (ratio > 1 || ratio < .25f)
            return;
        int targetWidth = (int) (getWidth() * ratio);
        // Each update starts from a quarter-width fill: width 200 and setRatio(60) give a target
        // of 120, a reset to 50, then a delta of 70 grown in over animDuration with fast-slow
        // easing.
        fillImage.setWidth(getWidth() * .25f);

        if (!animated) {
            fillImage.setWidth(targetWidth);
        } else {
            int delta = (int) (targetWidth - getWidth() * .25f);
            addAction(new TemporalAction(animDuration, Interpolation.fastSlow) {
                @Override
                protected void update(float percent) {
                    fillImage.setWidth(delta * percent + getWidth() * .25f);
                }
            });
        }
    }

    public void setRatio(float ratio, boolean animated) {
        if (ratio < 0)
            return;
        this.ratio = ratio;
        animateFill(ratio * .01f, animated);
    }

    public void setAnimDuration(float duration) {
        animDuration = duration;
    }

}
