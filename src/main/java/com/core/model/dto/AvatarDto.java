/*
 * Defines fifteen avatars keyed 1 to 15, each with an image region name, a price and a purchase
 * type, created on the first getItems call and reused afterwards. Two static helpers turn an
 * entry's purchase type into display data: getPrice gives the price text and getRegion picks the
 * icon region.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class AvatarDto {
    private static IntMap<AvatarDto> items;
    public int id;
    public int price;
    public String region;
    public int typePurchase;

    public static final String coin_region = "ic_coin_2";
    public static final String ads_region = "ic_AD";

    public static IntMap<AvatarDto> getItems() {
        if (items == null) {
            items = new IntMap<>();
            // Prices are 0, 1 or 200, and every entry's typePurchase is 0.
            items.put(1 , of(1, "ava_1", 0, 0));
            items.put(2 , of(2, "ava_2", 200, 0));
            items.put(3 , of(3, "ava_3", 1, 0));
            items.put(4 , of(4, "ava_4", 1, 0));
            items.put(5 , of(5, "ava_5", 200, 0));
            items.put(6 , of(6, "ava_6", 0, 0));
            items.put(7 , of(7, "ava_7", 200, 0));
            items.put(8 , of(8, "ava_8", 1, 0));
            items.put(9 , of(9, "ava_9", 1, 0));
            items.put(10 , of(10, "ava_10", 200, 0));
            items.put(11 , of(11, "ava_11", 0, 0));
            items.put(12 , of(12, "ava_12", 200, 0));
            items.put(13 , of(13, "ava_13", 1, 0));
            items.put(14 , of(14, "ava_14", 1, 0));
            items.put(15 , of(15, "ava_15", 200, 0));
        }
        return items;
    }

    public static AvatarDto of(int id, String region, int price, int typePurchase) {
        AvatarDto dto = new AvatarDto();
        dto.id = id;
        dto.region = region;
        dto.price = price;
        dto.typePurchase = typePurchase;
        return dto;
    }

    public static String getPrice(AvatarDto ava) {
        // Only purchase type 8 shows its number, e.g. a price of 200 becomes "200"; any other type
        // yields an empty string.
        if (ava.typePurchase == 8) {
            return String.valueOf(ava.price);
        } else {
            return "";
        }
    }

    public static String getRegion(int typePurchase) {
        // Type 7 maps to the ad icon, and every other value, including 0, falls back to the coin
        // icon.
        if (typePurchase == 7) {
            return ads_region;
        } else {
            return coin_region;
        }
    }
}
