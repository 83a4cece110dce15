package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class LangDto {
    private static IntMap<LangDto> langs;
    public int id;
    public String code;

    public static IntMap<LangDto> getLangs() {
        if (langs == null) {
            langs = new IntMap<>();
            langs.put(1, of(1, "en"));
        }
        return langs;
    }

    /**
     * Matches the language part of a device code such as "en_US"; an unknown code gives language 1.
     */
    public static int getLocaleByCode(String code) {
        for (LangDto lang : getLangs().values()) {
            if (code != null && code.startsWith(lang.code)) return lang.id;
        }
        return 1;
    }

    private static LangDto of(int id, String code) {
        LangDto dto = new LangDto();
        dto.id = id;
        dto.code = code;
        return dto;
    }
}
