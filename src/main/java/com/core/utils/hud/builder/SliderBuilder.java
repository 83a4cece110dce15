/*
 * Builds a ProgressBar from two skin patches, named by upRegionName and downRegionName, plus a bar
 * size and an offset. It then sets the fill and applies the shared settings.
 */
package com.core.utils.hud.builder;

import com.core.utils.hud.ProgressBar;

public class SliderBuilder extends ActorBuilder<ProgressBar> {
    public float barWidth, barHeight;
    public String upRegionName, downRegionName;
    public int regionX, regionY, regionWidth, regionHeight;
    /**
     * All of these default to 0, so a bar built without setFillPercent starts with ratio 0.
     */
    public float offsetX, offsetY, fillPercent;
    private boolean transform = true;

    public static SliderBuilder create() {
        return new SliderBuilder();
    }

    @Override
    public ProgressBar build() {
        // Both patches are fetched with the same four values from setRegion, in the argument
        // positions that getPatch takes elsewhere as left, right, top and bottom.
        ProgressBar t = new ProgressBar(skin.getPatch(upRegionName, regionX, regionY, regionWidth, regionHeight), skin.getPatch(downRegionName, regionX, regionY, regionWidth, regionHeight), offsetX, offsetY, barWidth, barHeight);
        t.setTransform(transform);
        // fillPercent is passed to setRatio as the bar's fill ratio.
        t.setRatio(fillPercent, false);
        applyTo(t);
        return t;
    }

    /**
     * Stores the size in barWidth/barHeight for the ProgressBar constructor; width and height stay at
     * 0.
     */
    @Override
    public SliderBuilder setSize(float w, float h) {
        this.barWidth = w;
        this.barHeight = h;
        return this;
    }

    public SliderBuilder setUpRegionName(String s) {
        upRegionName = s;
        return this;
    }

    public SliderBuilder setDownRegionName(String s) {
        downRegionName = s;
        return this;
    }

    /**
     * The values are not checked; they go straight into both getPatch calls.
     */
    public SliderBuilder setRegion(int x, int y, int w, int h) {
        this.regionX = x;
        this.regionY = y;
        this.regionWidth = w;
        this.regionHeight = h;
        return this;
    }

    public SliderBuilder setFillPercent(float percent) {
        this.fillPercent = percent;
        return this;
    }
}
