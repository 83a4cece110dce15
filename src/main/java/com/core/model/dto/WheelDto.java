/*
 * Holds a lazily built, shared table of six wheel entries keyed 1 to 6, each with an id, region,
 * quantity, percent and item id; getItems fills it on its first call through the private factory
 * of.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.game.config.GameConfig;

public class WheelDto {
    public int id;
    public String region;
    public int percent;
    public int quantity;
    public int itemID;

    private static IntMap<WheelDto> items;

    private WheelDto() {}

    public static IntMap<WheelDto> getItems() {
        if (items == null) {
            items = new IntMap<>();
            // of takes quantity before percent, so this entry has quantity 1 and percent 1000. The
            // key is always id plus one, and the six percents sum to 10000.
            items.put(1, WheelDto.of(0, "booster_1", 1, 1000, 1));
            items.put(2, WheelDto.of(1, "coin_2", GameConfig.getWheelDaily1(), 1000, 8));

            items.put(3, WheelDto.of(2, "booster_2", 1, 3000, 2));
            items.put(4, WheelDto.of(3, "coin_3", GameConfig.getWheelDaily2(), 1000, 8));

            items.put(5, WheelDto.of(4, "booster_3", 1, 2000, 4));
            items.put(6, WheelDto.of(5, "coin_4", GameConfig.getWheelDaily3(), 2000, 8));
        }
        return items;
    }

    private static WheelDto of(int id, String region, int quantity, int percent, int itemID) {
        WheelDto dto = new WheelDto();
        dto.id = id;
        dto.region = region;
        dto.quantity = quantity;
        dto.percent = percent;
        dto.itemID = itemID;
        return dto;
    }
}
