package com.core.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class GUtils {

    private static Texture white;

    private GUtils() {
    }

    /**
     * A plain rectangle of the colour at the given opacity, such as the dark backdrop behind a popup.
     */
    public static Image createOverlay(Color color, float width, float height, float alpha) {
        if (white == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(pixmap);
            pixmap.dispose();
        }
        Image image = new Image(white);
        image.setSize(width, height);
        image.setColor(color.r, color.g, color.b, alpha);
        return image;
    }

    /**
     * Milliseconds as minutes and seconds, "mm:ss"; 90,000 gives "01:30".
     */
    public static String msToMinutes(long ms) {
        long seconds = Math.max(0, ms / 1000);
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
