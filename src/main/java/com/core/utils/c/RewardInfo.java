/*
 * Holds one wheel slice: its outcome id, item id and quantity, the texture and text drawn on the
 * wheel, and the weight used for random picks.
 */
package com.core.utils.c;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Represent an item on wheel
 */
public class RewardInfo {

    int outcomeId;         // identifies this wheel item
    int itemId;
    TextureRegion texture; //  image drawn on the wheel
    int quantity;
    String quantityText;   //  text display on wheel
    int percent;           //  weight out of WheelConfig.percentTotal


    /**
     * Static factory that fills every field and checks nothing. WheelView.init later checks that
     * the percents sum to percentTotal.
     */
    public static RewardInfo create(
            TextureRegion texture,
            int outcomeId,
            int itemId,
            int quantity,
            String quantityText,
            int percent) {
        RewardInfo wheelItem = new RewardInfo();
        wheelItem.outcomeId = outcomeId;
        wheelItem.itemId = itemId;
        wheelItem.quantityText = quantityText;
        wheelItem.quantity = quantity;
        wheelItem.percent = percent;
        wheelItem.texture = texture;
        return wheelItem;
    }

    public int getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * The output is labelled WheelItem and prints outcomeId as id.
     */
    @Override
    public String toString() {
        return "WheelItem{" +
                "id=" + outcomeId +
                ", itemId=" + itemId +
                ", tex=" + texture +
                ", qty=" + quantity +
                ", qtyText='" + quantityText + '\'' +
                ", percent=" + percent +
                '}';
    }
}
