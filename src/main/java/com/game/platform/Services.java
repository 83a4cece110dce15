package com.game.platform;

import lib.callback.BoolCallback;

/**
 * What the platform serves the game: remote config, ads, the calendar and the banner.
 */
public interface Services {
    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    void setProperty(String key, String value);

    void loadAds(Runnable onLoaded);

    boolean isAdReady();

    /** An interstitial; onClosed runs once it is closed. */
    void showAd(Runnable onClosed);

    /** An interstitial; onShown runs if one is shown, onClosed once it is over (at once if none is). */
    void showAd(BoolCallback onShown, BoolCallback onClosed);

    boolean isVideoReady();

    /** A rewarded video; the callback gets true when the reward is earned. */
    void showVideo(BoolCallback onResult);

    void setBannerVisible(boolean visible);

    void onResize();

    /** Calendar days from the earlier to the later time, both in epoch milliseconds. */
    long daysBetween(double laterMs, double earlierMs);
}
