/*
 * Defines a seven-day gift cycle keyed 1 to 7, pairing a day label with an image name and a
 * quantity read from GameConfig. The map is built on the first getGifts call and then reused, so
 * each quantity is the value GameConfig returned at that moment.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.game.config.GameConfig;

public class DailyGiftDto {
    private static IntMap<DailyGiftDto> gifts;
    public int id;
    public String desc;
    public String draw;
    public int qty;

    public static IntMap<DailyGiftDto> getGifts() {
        if (gifts == null) {
            gifts = new IntMap<>();
            gifts.put(1 , of(1, "Day 1", "coin_2", GameConfig.getDay1GiftQty()));
            gifts.put(2 , of(2, "Day 2", "coin_3", GameConfig.getDay2GiftQty()));
            gifts.put(3 , of(3, "Day 3", "coin_4", GameConfig.getDay3GiftQty()));
            gifts.put(4 , of(4, "Day 4", "booster_1", GameConfig.getDay4GiftQty()));
            gifts.put(5 , of(5, "Day 5", "booster_2", GameConfig.getDay5GiftQty()));
            gifts.put(6 , of(6, "Day 6", "booster_3", GameConfig.getDay6GiftQty()));
            // Day 7 reuses the booster_2 image of day 5, with its own quantity.
            gifts.put(7 , of(7, "Day 7", "booster_2", GameConfig.getDay7GiftQty()));
        }

        return gifts;
    }

    public static DailyGiftDto of(int id, String desc, String draw, int qty) {
        DailyGiftDto dto = new DailyGiftDto();
        dto.id = id;
        dto.desc = desc;
        dto.draw = draw;
        dto.qty = qty;
        return dto;
    }

    public int getId() {
        return id;
    }

    public int getQty() {
        return qty;
    }
}
