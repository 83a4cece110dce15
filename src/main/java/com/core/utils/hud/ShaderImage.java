/*
 * Image that can draw itself with its own shader: when shaderEnabled is set, draw swaps the
 * batch's shader around its own draw and then restores the default.
 */
package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.utils.hud.api.ShaderSetup;

public class ShaderImage extends Image {

    public ShaderProgram shader;
    public ShaderSetup shaderSetup;

    public boolean shaderEnabled = false;

    public ShaderImage() {
        super();
    }

    public ShaderImage(TextureRegion region) {
        super(region);
    }

    public ShaderImage(NinePatch patch) {
        super(patch);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!shaderEnabled) {
            super.draw(batch, parentAlpha);
            return;
        }

        // Ending the batch first flushes draws queued under the previous shader.
        batch.end();
        batch.setShader(shader);
        batch.begin();

        // Applied after begin, which binds the shader, so uniforms set by the setup reach it.
        if (shaderSetup != null)
            shaderSetup.apply(shader);
        super.draw(batch, parentAlpha);

        batch.end();
        batch.setShader(null);
        batch.begin();
    }
}
