/*
 * Tracks the daily reward cycle and the daily quest list. ofDefault starts at day 1 with quests 1
 * to 4. newDay draws four new quests, clears claims and every quest counter, resets the three
 * daily flags and advances dayGift through 1 to 7, wrapping back to 1. reBalance only repairs
 * dayGift.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.Array;

public class DailyGift {
    public int dayGift;
    public Array<Integer> guessArr;
    public Array<Integer> quests;
    public int quest1_play_level;
    public int quest2_play_guess;
    public int quest3_play_level;
    public int quest4_watch_ads;
    public int quest5_win_level;
    public int quest6_login;
    public int quest7_use_booster;
    public int quest8_watch_ads;
    public int quest9_use_boosters;
    public Array<Integer> questsClaim;
    /**
     * Declared true, but both ofDefault and newDay set these three flags to false.
     */
    public boolean isReceiveGift = true;
    public boolean isReceiveSpin = true;
    public boolean isPlayingGuess = true;

    public static DailyGift ofDefault() {
        DailyGift self = new DailyGift();
        self.dayGift = 1;
        self.isReceiveGift = false;
        self.isReceiveSpin = false;
        self.isPlayingGuess = false;

        // guessArr
        self.guessArr = new Array<>();
        self.guessArr.add(1);
        self.guessArr.add(1);
        self.guessArr.add(4);
        self.guessArr.add(4);
        self.guessArr.add(5);
        self.guessArr.add(5);
        self.guessArr.add(6);
        self.guessArr.add(6);
        self.guessArr.add(-1);

        // quests
        self.quests = new Array<>();
        self.quests.add(1);
        self.quests.add(2);
        self.quests.add(3);
        self.quests.add(4);

        // questsClaim
        self.questsClaim = new Array<>();

        // quest data
        self.quest1_play_level = 0;
        self.quest2_play_guess = 0;
        self.quest3_play_level = 0;
        self.quest4_watch_ads = 0;
        self.quest5_win_level = 0;
        self.quest6_login = 0;
        self.quest7_use_booster = 0;
        self.quest8_watch_ads = 0;
        self.quest9_use_boosters = 0;
        return self;
    }

    /**
     * Shuffles ids 1 to 9 and pops four, so the day gets four distinct quest ids. New arrays
     * replace quests and questsClaim, so anyone holding the old ones keeps the previous day's
     * contents.
     */
    public void newDay() {
        Array<Integer> quests = new Array<>();
        Array<Integer> allIds = new Array<>();
        for (int i = 1; i <= 9; i++) {
            allIds.add(i);
        }
        allIds.shuffle();
        for (int i = 0; i < 4; i++) {
            quests.add(allIds.pop());
        }
        this.questsClaim = new Array<>();
        this.quests = quests;
        this.quest1_play_level = 0;
        this.quest2_play_guess = 0;
        this.quest3_play_level = 0;
        this.quest4_watch_ads = 0;
        this.quest5_win_level = 0;
        this.quest6_login = 0;
        this.quest7_use_booster = 0;
        this.quest8_watch_ads = 0;
        this.quest9_use_boosters = 0;

        isReceiveGift = false;
        isReceiveSpin = false;
        isPlayingGuess = false;

        // Day 7 steps to 8 and is wrapped to 1, so the cycle repeats every seven calls.
        this.dayGift++;
        if (dayGift > 7) {
            dayGift = 1;
        }
    }

    public void reBalance() {
        // Out-of-range values, such as 0 or 9, go to 1 rather than to the nearest bound.
        if (dayGift < 1 || dayGift > 7) {
            dayGift = 1;
        }
    }
}
