/*
 * Holds a fixed table of nine achievements, each with an id, display name, icon name, target
 * quantity and reward, built lazily by getAchievements through the of factory. The map is created
 * on the first call and kept in a static field. Every later call returns that same instance, so
 * any change made to it is seen by all callers. Keys equal each entry's id, 1 through 9.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class AchievementsDto {
    private static IntMap<AchievementsDto> achievements;
    public int id;
    public int reward;
    public int quantity;

    public String icon;
    public String name;

    public static IntMap<AchievementsDto> getAchievements() {
        if (achievements == null) {
            achievements = new IntMap<>();
            // Argument order is id, name, icon, quantity, reward. The quantity matches the count
            // in the name, e.g. 8 for "Play 8 levels", and every entry rewards 50.
            achievements.put(1 , of(1, "Play 8 levels",             "quest1_play_level",    8,  50));
            achievements.put(2 , of(2, "Guess the prize 3 times",   "quest2_play_guess",    3,  50));
            achievements.put(3 , of(3, "Complete 5 levels",         "quest3_play_level",    5,  50));
            achievements.put(4 , of(4, "Watch 3 ads",               "quest4_watch_ads",     3,  50));
            achievements.put(5 , of(5, "Win 4 times in a row",      "quest5_win_level",     4,  50));
            achievements.put(6 , of(6, "Daily Login",               "quest6_login",         1,  50));
            achievements.put(7 , of(7, "Use 1 booster in game",     "quest7_use_booster",   1,  50));
            achievements.put(8 , of(8, "View 1 ad",                 "quest8_watch_ads",     1,  50));
            achievements.put(9 , of(9, "Use 3 boosters in game",    "quest9_use_boosters",  3,  50));
        }
        return achievements;
    }

    public static AchievementsDto of(int id, String name, String icon, int quantity, int reward) {
        AchievementsDto dto = new AchievementsDto();
        dto.id = id;
        dto.name = name;
        dto.icon = icon;
        dto.quantity = quantity;
        dto.reward = reward;
        return dto;
    }

    public int getId() {
        return id;
    }

    public int getReward() {
        return reward;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }


}
