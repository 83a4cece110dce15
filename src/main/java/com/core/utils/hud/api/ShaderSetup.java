package com.core.utils.hud.api;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Sets a shader's uniforms while it is bound, right before the image is drawn.
 */
public interface ShaderSetup {
    void apply(ShaderProgram shader);
}
