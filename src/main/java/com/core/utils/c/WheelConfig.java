/*
 * Mutable set of assets and tuning values that the wheel view, its spin action and its text
 * renderers read directly.
 */
package com.core.utils.c;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

public class WheelConfig {

    public TextureRegion wheelTexture;
    public TextureRegion pointerTexture;
    public TextureRegion highlightTexture;
    public Sound tickSound;
    public BitmapFont font;
    public List<RewardInfo> items;
    public float letterSpacing = 6;
    public boolean flipped = false;
    public boolean endlessSpin = false;
    public boolean showItems = true;
    public float itemScale = 0.4f;
    public float itemRadius = 0.66f;
    public float frameRadius = 0.92f;
    public boolean showNames = true;
    public boolean vertical = false;
    public float textRadiusFactor = 0.88f;
    public float stackedTextOffset = 0.44f;
    /**
     * Length in seconds of each of the two highlight phases in WheelView.draw.
     */
    public float stageTime = 0.4f;
    public int tickDivisor = 15;
    public int returnDuration = 6;
    /**
     * Total that all item percents must reach. Rolls fall in 0 to percentTotal-1.
     */
    public int percentTotal = 10_000;
    public int spinOffset = 3000;


}
