/*
 * Button built from a base image with optional top and bottom images and labels, giving visual
 * feedback when touched. With a pressed image set, a touch swaps the base image's drawable for it
 * until release; otherwise, if animated, the parts shrink and the base turns grey for 0.03
 * seconds, then return. The top and bottom images can only be set after setBaseImage, since those
 * setters return while no base image exists.
 */
package com.core.utils.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class PressButton extends NamedGroup {

    protected Image baseImage;
    protected Image pressedImage;
    protected Image topImage;
    protected Image bottomImage;
    protected Label topLabel;
    protected Label bottomLabel;
    /**
     * Holds the base drawable while the pressed one is shown; non-null marks a press that touchUp
     * must undo.
     */
    protected Drawable savedDrawable;
    protected boolean animated = true;

    public PressButton() {
        super(0, 0);

        addListener(new DragListener() {
            // Needs a base image; releaseFeedback adds the same 0.1 back, so repeated presses
            // leave the scale unchanged.
            private void pressFeedback() {
                if (topImage != null)
                    topImage.scaleBy(-.1f);
                if (bottomImage != null)
                    bottomImage.scaleBy(-.1f);
                baseImage.scaleBy(-.1f);
                baseImage.setColor(Color.GRAY);
            }

            private void releaseFeedback() {
                if (topImage != null)
                    topImage.scaleBy(.1f);
                if (bottomImage != null)
                    bottomImage.scaleBy(.1f);
                baseImage.scaleBy(.1f);
                // Release resets the base tint to white, overriding any earlier color.
                baseImage.setColor(Color.WHITE);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches from pointers after the first are consumed without feedback or a call to
                // super.
                if (pointer > 0)
                    return true;
                if (pressedImage != null) {                    // replace image
                    savedDrawable = baseImage.getDrawable();
                    baseImage.setDrawable(pressedImage.getDrawable());
                    // Touch on the whole group stays disabled until touchUp restores the saved
                    // drawable.
                    setTouchable(Touchable.disabled);
                } else if (animated) {                      // simple scale-color animation
                    addAction(Actions.sequence(
                            Actions.run(() -> pressFeedback()),
                            Actions.delay(0.03f),
                            Actions.run(() -> releaseFeedback())
                    ));
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (savedDrawable != null) {
                    baseImage.setDrawable(savedDrawable);
                    savedDrawable = null;
                    setTouchable(Touchable.enabled);
                }
                super.touchUp(event, x, y, pointer, button);
            }

        });
    }

    public Image getBottomImage() {
        return bottomImage;
    }

    public Image getBaseImage() {
        return baseImage;
    }

    public Label getTopLabel() {
        return topLabel;
    }

    public Label getBottomLabel() {
        return bottomLabel;
    }

    public void setBottomImage(Image bottomImage, float x, float y, int align) {
        if (baseImage == null)
            return;
        // The new bottom image goes just below the bottom label when one exists, so the label
        // stays drawn on top.
        removeActor(this.bottomImage);
        this.bottomImage = bottomImage;
        if (bottomLabel != null)
            addActorBefore(bottomLabel, bottomImage);
        else
            addActor(bottomImage);
        alignActor(x, y, align, this.bottomImage);
    }

    public void setBaseImage(Actor actor) {
        if (actor == null)
            return;
        // The new base takes the old base's z-index, or 0 when there is none, keeping its layer,
        // and the group takes the base image's size. The actor must be an Image, or the cast
        // throws.
        int zIndex = (baseImage != null) ? baseImage.getZIndex() : 0;
        removeActor(this.baseImage);
        baseImage = (Image) actor;
        addActorAt(zIndex, baseImage);
        setSize(baseImage.getWidth(), baseImage.getHeight());
    }

    public void setPressedImage(Image pressedImage) {
        if (pressedImage == null)
            return;
        this.pressedImage = pressedImage;
    }

    public void setTopImage(Image image, float x, float y, int align) {
        if (baseImage == null)
            return;
        removeActor(this.topImage);
        this.topImage = image;
        addActor(topImage);
        alignActor(x, y, align, this.topImage);
    }

    public void setAnimated(boolean value) {
        animated = value;
    }

    public void setTopLabel(Label label, float x, float y, int align) {
        removeActor(topLabel);
        topLabel = label;
        addActor(topLabel);
        alignActor(x, y, align, topLabel);
    }

    public void setBottomLabel(Label label, float x, float y, int align) {
        removeActor(bottomLabel);
        bottomLabel = label;
        addActor(bottomLabel);
        alignActor(x, y, align, bottomLabel);
    }

    public void setText(String text) {
        // Requires setTopLabel to have been called first.
        topLabel.setText(text);
    }
}
