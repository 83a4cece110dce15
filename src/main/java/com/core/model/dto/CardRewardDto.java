/*
 * Keeps six card rewards keyed by id, each with a key, display name, image region and an amount in
 * quality, created on the first getItems call and shared afterwards.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class CardRewardDto {
    private static IntMap<CardRewardDto> items;
    public int id;
    public String key;
    public String name;
    public String region;
    public int quality;

    public static IntMap<CardRewardDto> getItems() {
        if (items == null) {
            items = new IntMap<>();
            items.put(1 , of(1, "undo", "Undo", "booster_1", 1));
            items.put(2 , of(2, "rocket", "Rocket", "booster_2", 1));
            items.put(3 , of(3, "hammer", "Hammer", "booster_3", 1));
            // Ids 4 and 5 share the key "shovel" and differ only in quality, 2 versus 4, so the
            // key alone does not identify an entry.
            items.put(4 , of(4, "shovel", "Shovel", "booster_4", 2));
            items.put(5 , of(5, "shovel", "Shovel", "booster_4", 4));
            items.put(6 , of(6, "coin", "Coin", "coin_3", 50));
        }
        return items;
    }

    public static CardRewardDto of(int id, String key, String name, String region, int quality) {
        CardRewardDto dto = new CardRewardDto();
        dto.id = id;
        dto.key = key;
        dto.name = name;
        dto.region = region;
        dto.quality = quality;
        return dto;
    }

}
