package com.core.util;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectSet;
import com.game.GameApp;

/**
 * Plays the sounds and music that the loading screen queued, by file name, while they are on.
 */
public final class SoundPlayer {

    private static final ObjectSet<String> musicNames = new ObjectSet<>();
    private static boolean soundEnabled = true;
    private static boolean musicEnabled = true;
    private static Music current;

    private SoundPlayer() {
    }

    public static void play(String name) {
        if (soundEnabled) getSound(name).play();
    }

    public static Sound getSound(String name) {
        return GameApp.getAssets().get("sound/" + name, Sound.class);
    }

    /**
     * Marks a queued music file as playable; it is looked up when it is played.
     */
    public static void registerMusic(String name) {
        musicNames.add(name);
    }

    /**
     * Stops the music that plays and loops the new one, if it is registered.
     */
    public static void playMusic(String name) {
        if (current != null) current.stop();
        current = null;
        if (!musicNames.contains(name)) return;
        current = GameApp.getAssets().get("music/" + name, Music.class);
        current.setLooping(true);
        if (musicEnabled) current.play();
    }

    public static void setMusicEnabled(boolean enabled) {
        musicEnabled = enabled;
        if (current == null) return;
        if (enabled) current.play();
        else current.pause();
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }
}
