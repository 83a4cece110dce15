/*
 * Plain scene2d Group subclass that adds no behavior of its own.
 */
package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Group;

public class LoaderGroup extends Group {
}
