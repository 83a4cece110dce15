/*
 * Stand-in for the phone's remote config and ad network on the desktop. Remote config answers each
 * key's given default; an ad is ready once loadAds has been called, and after one is shown the next
 * is ready only after a short reload.
 */
package com.game.desktop;

import com.badlogic.gdx.Gdx;
import com.game.platform.Services;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import lib.callback.BoolCallback;

public class DesktopServices implements Services {

    private final long reloadMs;
    private boolean loaded;
    private long readyAt;

    /** reloadMs is how long the next ad takes to load after one is shown. */
    public DesktopServices(long reloadMs) {
        this.reloadMs = reloadMs;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public void setProperty(String key, String value) {
        Gdx.app.log("Ads", "property " + key + " = " + value);
    }

    @Override
    public void loadAds(Runnable onLoaded) {
        loaded = true;
        if (onLoaded != null) onLoaded.run();
    }

    @Override
    public boolean isAdReady() {
        return loaded && System.currentTimeMillis() >= readyAt;
    }

    private boolean use(String kind) {
        if (!isAdReady()) return false;
        Gdx.app.log("Ads", kind + " shown");
        readyAt = System.currentTimeMillis() + reloadMs;
        return true;
    }

    @Override
    public void showAd(Runnable onClosed) {
        use("interstitial");
        onClosed.run();
    }

    @Override
    public void showAd(BoolCallback onShown, BoolCallback onClosed) {
        if (use("interstitial")) onShown.onResult(true);
        onClosed.onResult(false);
    }

    @Override
    public boolean isVideoReady() {
        return isAdReady();
    }

    @Override
    public void showVideo(BoolCallback onResult) {
        onResult.onResult(use("rewarded video"));
    }

    @Override
    public void setBannerVisible(boolean visible) {
        Gdx.app.log("Ads", "banner " + (visible ? "shown" : "hidden"));
    }

    @Override
    public void onResize() {
    }

    @Override
    public long daysBetween(double laterMs, double earlierMs) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate later = Instant.ofEpochMilli((long) laterMs).atZone(zone).toLocalDate();
        LocalDate earlier = Instant.ofEpochMilli((long) earlierMs).atZone(zone).toLocalDate();
        return ChronoUnit.DAYS.between(earlier, later);
    }
}
