/*
 * Keeps the player's chosen cosmetics (each an id from 1 to 5 after reBalance), tickets, sticker
 * count and item counts, the last in an IntMap from item id to quantity. addItem and useItem call
 * GameApp.saveData() after changing a count; setUserItem, setTicket and the sticker methods do
 * not.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;
import com.core.model.Session;
import com.core.model.prefs.Model;
import com.game.GameApp;

public class Inventory implements Model<Inventory> {
    public int chosenPack;
    public int chosenCXL;
    public int chosenBG;
    public int chosenFrameTile;
    public int ticket;
    public int stickers; // so unit sticker
    public IntMap<Integer> userItem;
    public transient Session session;

    public static Inventory ofDefault() {
        Inventory self = new Inventory();
        self.userItem = new IntMap<>();
        self.chosenPack = 2;
        self.chosenCXL = 1;
        self.chosenBG = 1;
        self.chosenFrameTile = 1;
        self.ticket = 2;
        return self;
    }

    public void addItem(int id, int value) {
        // value may be negative; the sum is floored at 0, so 3 items plus -5 stores 0. A missing
        // id counts as 0.
        int remainingValue = userItem.get(id, 0) + value;
        if (remainingValue < 0) remainingValue = 0;

        userItem.put(id, remainingValue);
        GameApp.saveData();
    }

    public void addSticker(int value) {
        // A negative amount becomes 0, so this never lowers the count.
        if (value < 0) value = 0;
        this.stickers += value;
    }

    @Override
    public void reBalance() {
        if (userItem == null) userItem = new IntMap<>();
        if (chosenPack < 1 || chosenPack > 5) {
            chosenPack = 2;
        }
        if (chosenCXL < 1 || chosenCXL > 5) {
            chosenCXL = 1;
        }
        if (chosenBG < 1 || chosenBG > 5) {
            chosenBG = 1;
        }
        if (chosenFrameTile < 1 || chosenFrameTile > 5) {
            chosenFrameTile = 1;
        }
        if (stickers < 0) stickers = 0;
        if (ticket < 0) ticket = 0;
    }

    public int remain(int item) {
        return userItem.get(item, 0);
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public void setUserItem(int id, int value) {
        if (value < 0) value = 0;
        userItem.put(id, value);
    }

    public String useItem(int id) {
        int count = userItem.get(id, 0);
        // Missing ids read as 0, so an unknown item also returns "not_enough_item" and nothing is
        // changed or saved.
        if (count <= 0) {
            return "not_enough_item";
        }

        userItem.put(id, count - 1);
        GameApp.saveData();
        return "ok";
    }

    public void useSticker(int value) {
        // Takes at most what is held: with 3 stickers, a request for 5 removes 3.
        value = Math.min(value, stickers);
        this.stickers -= value;
    }
}
