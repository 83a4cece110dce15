/*
 * Provides five themes keyed 1 to 5, each with a name and price, created on the first getThemes
 * call and shared by later calls. The factory is private, so only this table makes instances.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.game.config.GameConfig;

public class ThemeDto {
    private static IntMap<ThemeDto> themes;
    private int id;
    private String name;
    private int price;

    public static IntMap<ThemeDto> getThemes() {
        if (themes == null) {
            themes = new IntMap<>();
            // Only the basic theme is free. The other four all take the single price
            // GameConfig.getThemePrice() returned when the map was built.
            themes.put(1, of(1, "Basic Theme", 0));
            themes.put(2, of(2, "Garden Theme", GameConfig.getThemePrice()));
            themes.put(3, of(3, "Brick Theme", GameConfig.getThemePrice()));
            themes.put(4, of(4, "Juicy Theme", GameConfig.getThemePrice()));
            themes.put(5, of(5, "Other Theme", GameConfig.getThemePrice()));
        }
        return themes;
    }


    private static ThemeDto of(int id, String name, int price) {
        ThemeDto dto = new ThemeDto();
        dto.id = id;
        dto.name = name;
        dto.price = price;
        return dto;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
