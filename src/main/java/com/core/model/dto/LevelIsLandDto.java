/*
 * Describes eighty level spots keyed 1 to 80, each with a position and optional coin and shovel
 * amounts, built on the first getLevelMaps call and reused. Entries follow a four-step cycle by
 * id. Ids leaving remainder 1 when divided by 4 sit at (0, 300) with both coins and shovels.
 * Remainder 2 sits at (±120, 180) with neither. Remainder 3 sits at (0, 60) with coins only.
 * Multiples of 4 sit at (±120, -60) with shovels only. The short of overload fills the entries
 * with neither reward.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class LevelIsLandDto {
    public int id;
    /**
     * Stored as float but only ever set from int arguments, so values are whole numbers such as 50
     * or 1200.
     */
    public float coin;
    public float shovel;
    /**
     * Either 0 or ±120. Spots at y 180 start at 120 (id 2) and spots at y -60 start at -120 (id
     * 4), and each flips sign every four ids.
     */
    public int posX;
    public int posY;

    private static IntMap<LevelIsLandDto> levelMaps;

    public static IntMap<LevelIsLandDto> getLevelMaps() {
        if (levelMaps == null) {
            levelMaps = new IntMap<>();
            // Argument order is id, posX, posY, coin, shovel, so level 1 sits at x 0, y 300 with
            // 50 coins and 2 shovels.
            levelMaps.put(1 , of(1, 0, 300, 50, 2));
            // The three-argument form leaves coin and shovel at 0, e.g. level 2 at x 120, y 180
            // with no reward.
            levelMaps.put(2 , of(2, 120, 180));
            levelMaps.put(3 , of(3, 0, 60, 40, 0));
            levelMaps.put(4 , of(4, -120, -60, 0, 1));
            levelMaps.put(5 , of(5, 0, 300, 100, 4));
            levelMaps.put(6 , of(6, -120, 180));
            levelMaps.put(7 , of(7, 0, 60, 80, 0));
            levelMaps.put(8 , of(8, 120, -60, 0, 1));
            levelMaps.put(9 , of(9, 0, 300, 200, 7));
            levelMaps.put(10 , of(10, 120, 180));
            levelMaps.put(11 , of(11, 0, 60, 140, 0));
            levelMaps.put(12 , of(12, -120, -60, 0, 2));
            levelMaps.put(13 , of(13, 0, 300, 350, 7));
            levelMaps.put(14 , of(14, -120, 180));
            levelMaps.put(15 , of(15, 0, 60, 200, 0));
            levelMaps.put(16 , of(16, 120, -60, 0, 2));
            levelMaps.put(17 , of(17, 0, 300, 500, 8));
            levelMaps.put(18 , of(18, 120, 180));
            levelMaps.put(19 , of(19, 0, 60, 260, 0));
            levelMaps.put(20 , of(20, -120, -60, 0, 2));
            levelMaps.put(21 , of(21, 0, 300, 650, 8));
            levelMaps.put(22 , of(22, -120, 180));
            levelMaps.put(23 , of(23, 0, 60, 240, 0));
            levelMaps.put(24 , of(24, 120, -60, 0, 3));
            levelMaps.put(25 , of(25, 0, 300, 600, 10));
            levelMaps.put(26 , of(26, 120, 180));
            levelMaps.put(27 , of(27, 0, 60, 280, 0));
            levelMaps.put(28 , of(28, -120, -60, 0, 3));
            levelMaps.put(29 , of(29, 0, 300, 700, 8));
            levelMaps.put(30 , of(30, -120, 180));
            levelMaps.put(31 , of(31, 0, 60, 320, 0));
            levelMaps.put(32 , of(32, 120, -60, 0, 2));
            levelMaps.put(33 , of(33, 0, 300, 800, 10));
            levelMaps.put(34 , of(34, 120, 180));
            levelMaps.put(35 , of(35, 0, 60, 280, 0));
            levelMaps.put(36 , of(36, -120, -60, 0, 3));
            levelMaps.put(37 , of(37, 0, 300, 700, 7));
            levelMaps.put(38 , of(38, -120, 180));
            levelMaps.put(39 , of(39, 0, 60, 260, 0));
            levelMaps.put(40 , of(40, 120, -60, 0, 4));
            levelMaps.put(41 , of(41, 0, 300, 650, 9));
            levelMaps.put(42 , of(42, 120, 180));
            levelMaps.put(43 , of(43, 0, 60, 220, 0));
            levelMaps.put(44 , of(44, -120, -60, 0, 3));
            levelMaps.put(45 , of(45, 0, 300, 550, 10));
            levelMaps.put(46 , of(46, -120, 180));
            levelMaps.put(47 , of(47, 0, 60, 280, 0));
            levelMaps.put(48 , of(48, 120, -60, 0, 4));
            levelMaps.put(49 , of(49, 0, 300, 700, 12));
            levelMaps.put(50 , of(50, 120, 180));
            levelMaps.put(51 , of(51, 0, 60, 180, 0));
            levelMaps.put(52 , of(52, -120, -60, 0, 2));
            levelMaps.put(53 , of(53, 0, 300, 450, 10));
            levelMaps.put(54 , of(54, -120, 180));
            levelMaps.put(55 , of(55, 0, 60, 320, 0));
            levelMaps.put(56 , of(56, 120, -60, 0, 2));
            levelMaps.put(57 , of(57, 0, 300, 800, 9));
            levelMaps.put(58 , of(58, 120, 180));
            levelMaps.put(59 , of(59, 0, 60, 200, 0));
            levelMaps.put(60 , of(60, -120, -60, 0, 1));
            levelMaps.put(61 , of(61, 0, 300, 600, 7));
            levelMaps.put(62 , of(62, -120, 180));
            levelMaps.put(63 , of(63, 0, 60, 300, 0));
            levelMaps.put(64 , of(64, 120, -60, 0, 1));
            levelMaps.put(65 , of(65, 0, 300, 750, 6));
            levelMaps.put(66 , of(66, 120, 180));
            levelMaps.put(67 , of(67, 0, 60, 400, 0));
            levelMaps.put(68 , of(68, -120, -60, 0, 1));
            // Coin amounts do not grow steadily: level 69 gives 1000 coins but only 4 shovels,
            // while level 77 gives 1200 coins and 7 shovels.
            levelMaps.put(69 , of(69, 0, 300, 1000, 4));
            levelMaps.put(70 , of(70, -120, 180));
            levelMaps.put(71 , of(71, 0, 60, 260, 0));
            levelMaps.put(72 , of(72, 120, -60, 0, 3));
            levelMaps.put(73 , of(73, 0, 300, 650, 10));
            levelMaps.put(74 , of(74, 120, 180));
            levelMaps.put(75 , of(75, 0, 60, 480, 0));
            levelMaps.put(76 , of(76, -120, -60, 0, 3));
            levelMaps.put(77 , of(77, 0, 300, 1200, 7));
            levelMaps.put(78 , of(78, -120, 180));
            levelMaps.put(79 , of(79, 0, 60, 500, 0));
            levelMaps.put(80 , of(80, 120, -60, 0, 4));
        }
        return levelMaps;
    }

    public static LevelIsLandDto of(int id, int posX, int posY) {
        return of(id, posX, posY, 0, 0);
    }

    /**
     * The int coin and shovel arguments widen to the float fields on assignment, e.g. 650 becomes
     * 650.0, and no value is range-checked.
     */
    public static LevelIsLandDto of(int id, int posX, int posY, int coin, int shovel) {
        LevelIsLandDto dto = new LevelIsLandDto();
        dto.id = id;
        dto.posX = posX;
        dto.posY = posY;
        dto.coin = coin;
        dto.shovel = shovel;
        return dto;
    }
}
