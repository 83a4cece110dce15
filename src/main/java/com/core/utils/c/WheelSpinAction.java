/*
 * Driven by WheelView.spinTo. prepare sets the action up, the wheel image runs it, and end reports
 * the outcome and clears the view's spinning flag. A tick sound plays each time the accumulated
 * rotation passes a threshold scaled by spin size.
 */
package com.core.utils.c;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Either eases the wheel to the chosen slice over returnDuration, or, with endlessSpin, rotates
 * without end and never reports an outcome.
 */
public class WheelSpinAction extends TemporalAction {

    float startAngle = 0;
    float tickAccumulator = 0;
    float speedScale = 1;
    float endRotation = 0;
    WheelView wheel;
    int itemId = 0;
    boolean endlessSpin = true;

    public WheelSpinAction(WheelView view) {
        super();
        this.wheel = view;
    }


    /**
     * In endless mode the wheel turns by delta*startAngle/2.5 per frame. With startAngle -3000
     * that is -1200 degrees per second, and it ticks once five scaled units build up.
     */
    protected void rotateStep(float delta) {
        tickAccumulator += startAngle;
        actor.setRotation(actor.getRotation() + delta * startAngle / 2.5f);
        if (Math.abs(tickAccumulator / (wheel.config.tickDivisor * speedScale)) >= 5) {
            wheel.config.tickSound.play(1f);
            tickAccumulator = 0f;
        }
    }

    @Override
    public boolean act(float delta) {
        if (!endlessSpin) {
            return super.act(delta);
        } else {
            rotateStep(delta);
            return false;
        }
    }

    void prepare(float start, int itemId) {
        super.reset();
        this.startAngle = start;
        this.itemId = itemId;
        this.setDuration(wheel.config.returnDuration);
        endRotation = itemId * wheel.sliceAngle;
        this.endlessSpin = wheel.config.endlessSpin;
        speedScale = 1;
    }

    @Override
    protected void begin() {
        tickAccumulator = 0f;
        // speedScale is the start offset measured in slices. For example, -3000 over 45-degree
        // slices gives about -66.7, so larger spins need more rotation per tick.
        this.speedScale = startAngle / wheel.sliceAngle;
        // Reversed, percent runs from 1 down to 0. Rotation therefore goes from
        // endRotation-startAngle to endRotation and slows as percent squared shrinks.
        this.setReverse(true);
        super.begin();
    }

    @Override
    protected void end() {
        if (wheel.listener != null) {
            RewardInfo item = wheel.itemsById.get(this.itemId);
            if (item != null) {
                wheel.listener.onOutcome(item);
            } else {
                wheel.listener.onError("Wheel Static Item Inconsistency");
            }
        }
        wheel.spinning = false;
        super.end();
    }

    @Override
    protected void update(float percent) {
        tickAccumulator += startAngle * percent * percent;
        actor.setRotation(endRotation - startAngle * percent * percent);
        if (Math.abs(tickAccumulator / (wheel.config.tickDivisor * speedScale)) >= 2) {
            wheel.config.tickSound.play(1f);
            tickAccumulator = 0f;
        }
    }


}
