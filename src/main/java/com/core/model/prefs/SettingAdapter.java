/*
 * Read-only on/off switches for music, sound, the timer and vibration.
 */
package com.core.model.prefs;

public interface SettingAdapter {
    boolean musicOn();

    boolean soundOn();

    boolean timerOn();

    boolean vibrateOn();
}
