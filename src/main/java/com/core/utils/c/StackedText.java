/*
 * Variant of the wheel label that stacks glyphs in a straight line outward along one radius
 * instead of along an arc.
 */
package com.core.utils.c;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class StackedText extends CurvedText {


    StackedText(String text, BitmapFont font, WheelConfig settings) {
        super(text, font, settings);
    }


    @Override
    protected void draw(Batch batch, float alpha) {

        int w = settings.wheelTexture.getRegionWidth();
        int h = settings.wheelTexture.getRegionHeight();

        // The first glyph sits at stackedTextOffset, and each next glyph moves 4.2 letter spacings
        // further out. With spacing 6, that is 25.2 units per glyph.
        Vector2 textOffset = new Vector2().set(0, h * settings.stackedTextOffset / 2f);
        Vector2 wheelCenter = new Vector2().set(w / 2f, h / 2f);

        int counter = 0;

        for (Sprite sprite : sprites) {

            Vector2 position = textOffset.cpy()
                    .add(0, counter * settings.letterSpacing * 4.2f)
                    .rotate(alpha)
                    .add(wheelCenter)
                    .sub(sprite.getRegionWidth() / 2f,
                            sprite.getRegionHeight() / 2f);

            sprite.setX(position.x);
            sprite.setY(position.y);
            // Turns each glyph a quarter turn past the slice angle so the column reads along the
            // radius.
            sprite.setRotation(90 + alpha);

            counter++;

            sprite.draw(batch);

        }

    }

}
