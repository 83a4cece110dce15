/*
 * Records which levels have their challenge completed in an IntMap from level to true, counts them
 * as stars, and clears them all at newMonth.
 */
package com.core.model.composite;

import com.badlogic.gdx.utils.IntMap;

public class Challenge {
    public IntMap<Boolean> levelChallenge;

    public static Challenge ofDefault() {
        Challenge self = new Challenge();
        self.levelChallenge = new IntMap<>();
        return self;
    }

    public void completedChallenge(int level) {
        levelChallenge.put(level, true);
    }

    /**
     * Counts only true entries, so with levels 3 and 7 completed this gives 2.
     */
    public int getAccStars() {
        int count = 0;
        for (Boolean b : levelChallenge.values()) {
            if (b) count++;
        }
        return count;
    }

    public boolean isChallengeCompleted(int level) {
        return levelChallenge.get(level, false);
    }

    public void newMonth() {
        levelChallenge.clear();
    }

    public void reBalance() {
        if (levelChallenge == null) levelChallenge = new IntMap<>();
    }
}
