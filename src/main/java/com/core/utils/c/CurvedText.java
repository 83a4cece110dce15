/*
 * Builds one sprite per character from the font's glyph regions and draws them around the wheel
 * centre at a fixed radius. Each glyph is turned to follow the circle, so a label reads as an arc
 * centred on a given angle.
 */
package com.core.utils.c;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class CurvedText {

    private final String text;
    private final BitmapFont font;
    protected final WheelConfig settings;
    List<Sprite> sprites;

    CurvedText(String text, BitmapFont font, WheelConfig settings) {
        this.text = text;
        this.font = font;
        this.settings = settings;
        sprites = new ArrayList<>();
        buildSprites();
    }

    private Sprite createGlyphSprite(char c) {

        BitmapFont.Glyph glyph = font.getData().getGlyph(c);

        Sprite sprite = new Sprite(font.getRegion().getTexture(),
                glyph.srcX, glyph.srcY,
                glyph.width, glyph.height);

        // Rotation is about the glyph centre, matching the half-size shift applied in draw.
        sprite.setOrigin(glyph.width / 2.0f, glyph.height / 2.0f);

        return sprite;

    }

    private void buildSprites() {
        for (char c : text.toCharArray()) {
            sprites.add(createGlyphSprite(c));
        }
    }


    protected void draw(Batch batch, float alpha) {

        int w = settings.wheelTexture.getRegionWidth();
        int h = settings.wheelTexture.getRegionHeight();

        Vector2 textOffset = new Vector2().set(0, h * settings.textRadiusFactor / 2f);
        Vector2 wheelCenter = new Vector2().set(w / 2f, h / 2f);

        // Starts half the total spread ahead of alpha so the arc is centred on it. For example, 3
        // letters with spacing 6 sit at alpha+6, alpha and alpha-6.
        float rotation = alpha + (sprites.size() - 1) / 2f * settings.letterSpacing;

        for (Sprite sprite : sprites) {

            // The radius vector points up. It is turned by the running angle, moved to the wheel
            // centre, then shifted by half the glyph so the glyph's centre sits on the arc.
            Vector2 position = textOffset.cpy()
                    .rotate(rotation)
                    .add(wheelCenter)
                    .sub(sprite.getRegionWidth() / 2f,
                            sprite.getRegionHeight() / 2f);

            sprite.setX(position.x);
            sprite.setY(position.y);
            sprite.setRotation(rotation);

            rotation -= settings.letterSpacing;

            sprite.draw(batch);

        }

    }

}
