/*
 * Builds an AnimatedActor from the value string and then does the optional steps in order: it
 * applies a skin from title, starts the animation named by resourceName with the flip flag, and
 * sets a hit area from clipBounds. applyTo runs last to place the actor.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.math.Rectangle;
import game.actor.AnimatedActor;

public class BoxBuilder extends ActorBuilder<AnimatedActor> {
    boolean flipped;
    String value = "", resourceName = "";
    String title = "";
    float scale = 1;
    Rectangle clipBounds = null;

    public static BoxBuilder create() {
        return new BoxBuilder();
    }

    public BoxBuilder setResourceName(String s) {
        this.resourceName = s;
        return this;
    }


    @Override
    public AnimatedActor build() {
        // An empty title and an empty resourceName skip their steps, so a plain create().build()
        // only makes the actor and applies the shared settings.
        AnimatedActor actor = new AnimatedActor(value);
        if (!title.isEmpty())
            actor.setSkin(title);
        if (!resourceName.isEmpty())
            actor.playAnimation(resourceName, flipped);
        // The animation speed is set to scale, 1 by default, even when no animation was started.
        actor.setAnimationSpeed(scale);
        if (clipBounds != null)
            actor.setHitArea(clipBounds);
        applyTo(actor);
        return actor;
    }

    public BoxBuilder setFlipped(boolean flipped) {
        this.flipped = flipped;
        return this;
    }

    public BoxBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BoxBuilder setValue(String value) {
        this.value = value;
        return this;
    }
}
