/*
 * Holds one player's state as five non-transient parts (profile, setting, inventory, challenge,
 * daily gift) plus per-game PlayData. ofDefault builds a fresh state. reBalance repairs a loaded
 * one by filling any null part with its default and then letting profile, inventory, challenge and
 * dailyGift correct their own fields. The four on/off getters read straight from setting, so
 * setting must be non-null, via ofDefault or reBalance, before they are called.
 */
package com.core.model;

import com.core.model.composite.Challenge;
import com.core.model.composite.DailyGift;
import com.core.model.composite.Inventory;
import com.core.model.composite.PlayData;
import com.core.model.composite.Profile;
import com.core.model.composite.Setting;
import com.core.model.prefs.Model;
import com.core.model.prefs.SettingAdapter;

public class Session implements Model<Session>, SettingAdapter {
    public Profile profile;
    public Setting setting;
    public Inventory inventory;
    public Challenge challenge;
    public DailyGift dailyGift;

    /**
     * Marked transient, so serializers that honour the modifier leave it out; reBalance recreates
     * it after a load.
     */
    public transient PlayData playData;

    public static Session ofDefault() {
        Session self = new Session();
        self.profile = Profile.ofDefault();
        self.setting = Setting.ofDefault();
        self.inventory = Inventory.ofDefault();
        self.challenge = Challenge.ofDefault();
        self.dailyGift = DailyGift.ofDefault();
        self.playData = new PlayData();
        return self;
    }

    @Override
    public boolean musicOn() {
        return setting.musicOn;
    }

    @Override
    public void reBalance() {
        if (profile == null) profile = Profile.ofDefault();
        if (setting == null) setting = Setting.ofDefault();
        if (inventory == null) inventory = Inventory.ofDefault();
        if (playData == null) playData = new PlayData();
        if (challenge == null) challenge = Challenge.ofDefault();
        if (dailyGift == null) dailyGift = DailyGift.ofDefault();

        // The null parts are filled above first because these calls would otherwise throw
        // NullPointerException.
        profile.reBalance();
        inventory.reBalance();
        challenge.reBalance();
        dailyGift.reBalance();
    }

    @Override
    public boolean soundOn() {
        return setting.soundOn;
    }

    @Override
    public boolean timerOn() {
        return setting.timerOn;
    }

    @Override
    public boolean vibrateOn() {
        return setting.vibrateOn;
    }
}
