/*
 * Catalogs eight shop items keyed 1 to 8, each tagged with an ItemType, a key, display name, image
 * region and price, and built on the first getItems call. Boosters 1 to 3 and the heart take their
 * prices from GameConfig at build time. The shovel is fixed at 200, and the coin, ticket and moves
 * entries cost 0.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;
import com.game.config.GameConfig;

public class ItemDto {
    private static IntMap<ItemDto> items;
    public int id;
    public ItemType itemType;
    public String key;
    public String name;
    public String region;
    /**
     * Public, static and not final, so any code can reassign this shared region name.
     */
    public static String coin_region1 = "ic_coin";
    public int price;

    public static IntMap<ItemDto> getItems() {
        if (items == null) {
            items = new IntMap<>();
            items.put(1 , of(1, ItemType.BOOSTER, "undo", "Undo", "booster_1", GameConfig.getUndoPrice()));
            items.put(2 , of(2, ItemType.BOOSTER, "rocket", "Rocket", "booster_2", GameConfig.getRocketPrice()));
            items.put(3 , of(3, ItemType.BOOSTER, "hammer", "Hammer", "booster_3", GameConfig.getHammerPrice()));
            items.put(4 , of(4, ItemType.BOOSTER, "shovel", "Shovel", "booster_4", 200));
            items.put(5 , of(5, ItemType.COIN, "coin", "Coin", "coin_3", 0));
            items.put(6 , of(6, ItemType.NONE, "heart", "Heart", "heart", GameConfig.getHeartPrice()));
            items.put(7 , of(7, ItemType.NONE, "ticket", "Ticket", "ic_ticket", 0));
            items.put(8 , of(8, ItemType.NONE, "moves", "Moves", "ic_moves", 0));
        }
        return items;
    }

    public static ItemDto of(int id, ItemType itemType, String key, String name, String region, int price) {
        ItemDto dto = new ItemDto();
        dto.id = id;
        dto.itemType = itemType;
        dto.key = key;
        dto.name = name;
        dto.region = region;
        dto.price = price;
        return dto;
    }

    /**
     * BOOSTER covers ids 1 to 4, COIN covers id 5, and NONE covers ids 6 to 8.
     */
    public enum ItemType {
        BOOSTER,
        COIN,
        NONE
    }
}
