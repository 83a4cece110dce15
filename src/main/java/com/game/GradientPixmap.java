/*
 * Builds a vertical fade as a new Pixmap that the caller owns and must dispose, by filling stacked
 * full-width bands of falling opacity. Zero or negative sizes and step counts are raised to 1.
 */
package com.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

public final class GradientPixmap {

    private GradientPixmap() {
    }

    /**
     * Horizontal bands from the colour at the given opacity at the top down to transparent.
     */
    public static Pixmap create(int width, int height, int steps, Color color, float alpha) {
        Pixmap pixmap = new Pixmap(Math.max(1, width), Math.max(1, height), Pixmap.Format.RGBA8888);
        int bands = Math.max(1, steps);
        float bandHeight = pixmap.getHeight() / (float) bands;
        for (int i = 0; i < bands; i++) {
            pixmap.setColor(color.r, color.g, color.b, alpha * (bands - i) / bands);
            // Each band is one pixel taller than its rounded height so rounding leaves no gap; for
            // height 10, 3 bands and alpha 0.9, bands start at 0, 3 and 7 with opacities 0.9, 0.6
            // and 0.3.
            pixmap.fillRectangle(0, Math.round(i * bandHeight), pixmap.getWidth(), Math.round(bandHeight) + 1);
        }
        return pixmap;
    }
}
