/*
 * A scene2d group that shows the rocket image on layer 4, takes that image's size as its own, and
 * can attach a trail particle effect.
 */
package com.game.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.utils.hud.builder.ImageBuilder;

import game.actor.EffectActor;

public class Rocket extends Group {

    public Rocket() {
        Image rocketImage = ImageBuilder.create().setRegionName("rocket").setLayer(4).setParent(this).build();
        setSize(rocketImage.getWidth(),rocketImage.getHeight());
    }
    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void addTrailEffect(){
        // The effect sits at 50,20 inside the rocket, and toBack draws it behind the rocket image.
        EffectActor.obtain("rockettrail.p").spawn(this,50,20).toBack();
    }

}
