/*
 * Holds the player's identity, progress, currencies, boosters and unlocked cosmetics. ofDefault
 * builds a first-launch profile with a generated id, a random name, tutorial flags set, booster
 * counts from GameConfig, and avatar 1, background 1 and cube 4 both unlocked and chosen.
 * reBalance repairs loaded values in place: it regenerates a missing id or name, floors counts at
 * zero and resets out-of-range choices to a default. Unlocked backgrounds and cubes are IntMaps
 * keyed by id with the id as value, used as sets.
 */
package com.core.model.composite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.core.model.dto.AvatarDto;
import com.game.config.GameConfig;

public class Profile {
    public double id;
    public String name;
    public String lastTicket;
    public boolean isTutorial;
    public boolean isFirstOpen;
    public boolean isFirstOpenTut1;
    public boolean isFirstOpenTut4;
    public boolean isFirstOpenTut6;
    public boolean isFirstOpenTut8;
    public boolean isFirstOpenRate;
    public boolean isFirstOpenGuess;
    public int coin;
    public int ticket;
    public int heart;
    public int shovel;
    public int rateUs;
    public int curIslandLevel;
    public Array<Integer> isLandLevelsUnlock;
    public Array<Integer> unlockAvaId;
    public IntMap<Integer> unlockBgId;
    public IntMap<Integer> unlockCubeId;
    public int avatarId;
    public int bgId;
    public int undo;
    public int rocket;
    public int hammer;
    public int dayDaily;
    public int curLevel;
    public int idSoundNext;
    public int cubeId;

    public double firstOnline;
    public double lastOnline;
    public long timePreserve;
    public String typeGame;
    public boolean removeAd;
    public boolean isShowRateUs = false;

    /**
     * Reads data/random_name.csv, takes column 0 of one random line and column 1 of another, and
     * joins them with a space. MathUtils.random(n) includes n, so length - 1 keeps the index in
     * range; with 3 lines each pick is 0, 1 or 2. Any exception, such as a missing file or a line
     * without a comma, yields an empty name, which reBalance treats as missing and retries.
     */
    public static String makeName() {
        try {
            FileHandle file = Gdx.files.internal("data/random_name.csv");
            String[] names = file.readString().split("\n");

            String lastName  = names[MathUtils.random(names.length - 1)].split(",")[0];
            String firstName = names[MathUtils.random(names.length - 1)].split(",")[1];

            return lastName + " " + firstName;
        } catch (Exception e) {
            return "";
        }
    }

    public static Profile ofDefault() {
        Profile profile = new Profile();
        // Combines two reads of the current time through a shift and a mask, then stores the long
        // as a double; reBalance regenerates it the same way when id is 0.
        profile.id = (System.currentTimeMillis() << 20)
                | (System.currentTimeMillis() & 0x800000000007FFFFL);
        profile.name = makeName();
        profile.lastTicket = "0";

        profile.isTutorial = true;
        profile.isFirstOpen = true;
        profile.isFirstOpenTut1 = true;
        profile.isFirstOpenTut4 = true;
        profile.isFirstOpenTut6 = true;
        profile.isFirstOpenTut8 = true;
        profile.isFirstOpenRate = true;

        profile.isFirstOpenGuess = true;

        profile.coin = 0;
        profile.ticket = 0;
        profile.shovel = 0;
        profile.rateUs = 0;
        profile.curIslandLevel = 0;

        profile.bgId = 1;
        profile.undo = GameConfig.getDefaultUndoCount();
        profile.rocket = GameConfig.getDefaultRocketCount();
        profile.hammer = GameConfig.getDefaultHammerCount();
        profile.dayDaily = 1;
        profile.avatarId = 1;
        profile.curLevel = 1;
        profile.idSoundNext = 1;
        profile.cubeId = 4;
        profile.heart = 5;
        profile.unlockAvaId = new Array<>();
        profile.unlockAvaId.add(1);
        profile.unlockBgId = new IntMap<>();
        profile.unlockBgId.put(1, 1);
        profile.unlockCubeId = new IntMap<>();
        profile.unlockCubeId.put(4, 4);
        profile.typeGame = "easy";
        profile.removeAd = false;
        profile.isShowRateUs = false;

        return profile;
    }

    /**
     * isLandLevelsUnlock is never created in this class, so the null check makes the lookup answer
     * false until something assigns it.
     */
    public boolean getIsUnlockLevelIsland(int id) {
        return isLandLevelsUnlock != null && isLandLevelsUnlock.contains(id, true);
    }

    public boolean getUnlockAvaId(int id) {
        return unlockAvaId != null && unlockAvaId.contains(id, true);
    }

    public void reBalance() {
        if (id == 0) {
            id = (System.currentTimeMillis() << 20)
                    | (System.currentTimeMillis() & 0x800000000007FFFFL);
        }
        if (name == null || name.isEmpty()) {
            name = makeName();
        }
        if (lastTicket == null) {
            lastTicket = "0";
        }
        // Counters are floored at zero, and heart is also capped, so 7 becomes 5 and -2 becomes 0.
        if (coin < 0) coin = 0;
        if (ticket < 0) ticket = 0;
        if (undo < 0) undo = 0;
        if (rocket < 0) rocket = 0;
        if (hammer < 0) hammer = 0;
        if (shovel < 0) shovel = 0;
        if (heart < 0) heart = 0;
        if (heart > 5) heart = 5;
        if (dayDaily < 1) dayDaily = 1;
        // Unlike the floors above, out-of-range choices go to a fixed default instead of the
        // nearest bound: rateUs 6 becomes 0 and curLevel 1001 becomes 1.
        if (rateUs < 0 || rateUs > 5) rateUs = 0;
        if (avatarId < 1 || avatarId > AvatarDto.getItems().size) {
            avatarId = 1;
        }
        if (bgId < 1 || bgId > 5) {
            bgId = 1;
        }
        if (unlockCubeId == null) {
            unlockCubeId = new IntMap<>();
            unlockCubeId.put(1, 1);
        }
        if (unlockAvaId == null) {
            unlockAvaId = new Array<>();
            unlockAvaId.add(1);
        }
        if (cubeId < 1 || cubeId > 13) {
            cubeId = 4;
        }
        if (unlockCubeId == null) {
            unlockCubeId = new IntMap<>();
            unlockCubeId.put(1, 1);
        }
        if (idSoundNext < 1 || idSoundNext > 5) {
            idSoundNext = 1;
        }
        if (curLevel < 1 || curLevel > 1000) {
            curLevel = 1;
        }
        if (curIslandLevel < 0 || curIslandLevel > 1000) {
            curIslandLevel = 0;
        }

        // After reBalance typeGame is always "easy", whatever was stored; lastTicket keeps its value.
        if (!"easy".equals(typeGame)) {
            typeGame = "easy";
        }
    }

    /**
     * Adds the id only when absent, so repeated unlocks leave a single entry; unblockBgId and
     * unblockCubeId do the same with map keys.
     */
    public void unblockAvaId(int unlockAvaId) {
        if (!this.unlockAvaId.contains(unlockAvaId, true)) {
            this.unlockAvaId.add(unlockAvaId);
        }
    }

    public void unblockBgId(int unlockBgId) {
        if (!this.unlockBgId.containsKey(unlockBgId)) {
            this.unlockBgId.put(unlockBgId, unlockBgId);
        }
    }

    public void unblockCubeId(int unlockCube) {
        if (!this.unlockCubeId.containsKey(unlockCube)) {
            this.unlockCubeId.put(unlockCube, unlockCube);
        }
    }
}
