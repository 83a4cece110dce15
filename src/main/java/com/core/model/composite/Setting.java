/*
 * Stores sound, music, vibration and timer switches and the chosen language as both localeId and
 * its code. ofDefault uses localeId -1, so the first reBalance asks the platform for its locale
 * code and maps it through LangDto. reBalance then rewrites locale from localeId on every call.
 */
package com.core.model.composite;

import com.core.model.dto.LangDto;
import com.core.model.prefs.Model;
import com.game.GameApp;

public class Setting implements Model<Setting> {
    public boolean soundOn;
    public boolean musicOn;
    public boolean vibrateOn;
    public boolean timerOn;
    public String locale;
    public int localeId;

    public static Setting ofDefault() {
        Setting self = new Setting();
        self.soundOn = true;
        self.musicOn = true;
        self.vibrateOn = true;
        self.timerOn = true;
        self.localeId = -1;
        self.locale = "";
        return self;
    }

    public String getI18nKey() {
        // Runs reBalance first so the key is built from a locale that matches localeId.
        reBalance();
        return "lang_" + this.locale;
    }

    @Override
    public void reBalance() {
        if (localeId < 1 || localeId > LangDto.getLangs().size) {
            localeId = LangDto.getLocaleByCode(GameApp.getPlatform().getLocaleCode());
        }
        locale = LangDto.getLangs().get(localeId).code;
    }

    public void setLocaleId(int id) {
        this.localeId = id;
        this.locale = LangDto.getLangs().get(id).code;
        GameApp.saveData();
    }
}
