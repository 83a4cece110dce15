package com.core.util;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The layers of the stage; ScreenUtils.init puts each on the stage.
 */
public enum ActorTarget {
    ui;

    private final Group group = new Group();

    public Group getGroup() {
        return group;
    }
}
