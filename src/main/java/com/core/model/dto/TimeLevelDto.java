/*
 * Provides a lazily built lookup table from level number to a time value, kept in one static
 * libGDX IntMap that all callers share. The first call to getTimers creates the map and fills keys
 * 1 through 200 through the private factory of. Every later call returns that same map without
 * rebuilding it. Each entry is a read-only pair read through getId and getTime, and its id always
 * equals its key. The time rises by ten per band of levels, from 20 at the start to 120 at the
 * end, so a caller looks up its level and reads getTime.
 */
package com.core.model.dto;

import com.badlogic.gdx.utils.IntMap;

public class TimeLevelDto {
    /**
     * Level number of this entry; of sets it to the same value as the map key the entry is stored
     * under.
     */
    private int id;
    /**
     * Time value for the level; only of assigns it and there is no setter, so it cannot change
     * once the table is built.
     */
    private int time;
    /**
     * Shared cache, null until the first getTimers call; being static, one table serves every
     * caller for the life of the class.
     */
    private static IntMap<TimeLevelDto> timers;

    /**
     * Returns the shared map, building it on first use. Keys outside 1 to 200, such as 0 or 201,
     * are never added, so IntMap.get returns null for them and a caller must handle that before
     * calling getTime. The returned map is the cached object itself, so a caller that puts or
     * removes entries changes the table for every later caller.
     */
    public static IntMap<TimeLevelDto> getTimers() {
        // The null check makes the fill run only once; after that the map is returned as it
        // stands.
        if (timers == null) {
            timers = new IntMap<>();
            // First band: levels 1 to 10 each take 20, and the next band begins at 11 with 30.
            timers.put(1, TimeLevelDto.of(1, 20));
            timers.put(2, TimeLevelDto.of(2, 20));
            timers.put(3, TimeLevelDto.of(3, 20));
            timers.put(4, TimeLevelDto.of(4, 20));
            timers.put(5, TimeLevelDto.of(5, 20));
            timers.put(6, TimeLevelDto.of(6, 20));
            timers.put(7, TimeLevelDto.of(7, 20));
            timers.put(8, TimeLevelDto.of(8, 20));
            timers.put(9, TimeLevelDto.of(9, 20));
            timers.put(10, TimeLevelDto.of(10, 20));
            // Levels 11 to 20 take 30, ten more than the first band.
            timers.put(11, TimeLevelDto.of(11, 30));
            timers.put(12, TimeLevelDto.of(12, 30));
            timers.put(13, TimeLevelDto.of(13, 30));
            timers.put(14, TimeLevelDto.of(14, 30));
            timers.put(15, TimeLevelDto.of(15, 30));
            timers.put(16, TimeLevelDto.of(16, 30));
            timers.put(17, TimeLevelDto.of(17, 30));
            timers.put(18, TimeLevelDto.of(18, 30));
            timers.put(19, TimeLevelDto.of(19, 30));
            timers.put(20, TimeLevelDto.of(20, 30));

            // Levels 21 to 30 take 40.
            timers.put(21, TimeLevelDto.of(21, 40));
            timers.put(22, TimeLevelDto.of(22, 40));
            timers.put(23, TimeLevelDto.of(23, 40));
            timers.put(24, TimeLevelDto.of(24, 40));
            timers.put(25, TimeLevelDto.of(25, 40));
            timers.put(26, TimeLevelDto.of(26, 40));
            timers.put(27, TimeLevelDto.of(27, 40));
            timers.put(28, TimeLevelDto.of(28, 40));
            timers.put(29, TimeLevelDto.of(29, 40));
            timers.put(30, TimeLevelDto.of(30, 40));

            // From here each ten-level band adds 10: 31 to 40 take 50, 41 to 50 take 60, and so on
            // up to 71 to 80 at 90.
            timers.put(31, TimeLevelDto.of(31, 50));
            timers.put(32, TimeLevelDto.of(32, 50));
            timers.put(33, TimeLevelDto.of(33, 50));
            timers.put(34, TimeLevelDto.of(34, 50));
            timers.put(35, TimeLevelDto.of(35, 50));
            timers.put(36, TimeLevelDto.of(36, 50));
            timers.put(37, TimeLevelDto.of(37, 50));
            timers.put(38, TimeLevelDto.of(38, 50));
            timers.put(39, TimeLevelDto.of(39, 50));
            timers.put(40, TimeLevelDto.of(40, 50));

            timers.put(41, TimeLevelDto.of(41, 60));
            timers.put(42, TimeLevelDto.of(42, 60));
            timers.put(43, TimeLevelDto.of(43, 60));
            timers.put(44, TimeLevelDto.of(44, 60));
            timers.put(45, TimeLevelDto.of(45, 60));
            timers.put(46, TimeLevelDto.of(46, 60));
            timers.put(47, TimeLevelDto.of(47, 60));
            timers.put(48, TimeLevelDto.of(48, 60));
            timers.put(49, TimeLevelDto.of(49, 60));
            timers.put(50, TimeLevelDto.of(50, 60));

            timers.put(51, TimeLevelDto.of(51, 70));
            timers.put(52, TimeLevelDto.of(52, 70));
            timers.put(53, TimeLevelDto.of(53, 70));
            timers.put(54, TimeLevelDto.of(54, 70));
            timers.put(55, TimeLevelDto.of(55, 70));
            timers.put(56, TimeLevelDto.of(56, 70));
            timers.put(57, TimeLevelDto.of(57, 70));
            timers.put(58, TimeLevelDto.of(58, 70));
            timers.put(59, TimeLevelDto.of(59, 70));
            timers.put(60, TimeLevelDto.of(60, 70));

            timers.put(61, TimeLevelDto.of(61, 80));
            timers.put(62, TimeLevelDto.of(62, 80));
            timers.put(63, TimeLevelDto.of(63, 80));
            timers.put(64, TimeLevelDto.of(64, 80));
            timers.put(65, TimeLevelDto.of(65, 80));
            timers.put(66, TimeLevelDto.of(66, 80));
            timers.put(67, TimeLevelDto.of(67, 80));
            timers.put(68, TimeLevelDto.of(68, 80));
            timers.put(69, TimeLevelDto.of(69, 80));
            timers.put(70, TimeLevelDto.of(70, 80));

            timers.put(71, TimeLevelDto.of(71, 90));
            timers.put(72, TimeLevelDto.of(72, 90));
            timers.put(73, TimeLevelDto.of(73, 90));
            timers.put(74, TimeLevelDto.of(74, 90));
            timers.put(75, TimeLevelDto.of(75, 90));
            timers.put(76, TimeLevelDto.of(76, 90));
            timers.put(77, TimeLevelDto.of(77, 90));
            timers.put(78, TimeLevelDto.of(78, 90));
            timers.put(79, TimeLevelDto.of(79, 90));
            timers.put(80, TimeLevelDto.of(80, 90));

            // This band is longer than the ones before it: levels 81 to 99 all take 100, nineteen
            // levels, because the 110 band starts at 100 rather than at 91. For example, level 99
            // gives 100 and level 100 gives 110.
            timers.put(81, TimeLevelDto.of(81, 100));
            timers.put(82, TimeLevelDto.of(82, 100));
            timers.put(83, TimeLevelDto.of(83, 100));
            timers.put(84, TimeLevelDto.of(84, 100));
            timers.put(85, TimeLevelDto.of(85, 100));
            timers.put(86, TimeLevelDto.of(86, 100));
            timers.put(87, TimeLevelDto.of(87, 100));
            timers.put(88, TimeLevelDto.of(88, 100));
            timers.put(89, TimeLevelDto.of(89, 100));
            timers.put(90, TimeLevelDto.of(90, 100));
            timers.put(91, TimeLevelDto.of(91, 100));
            timers.put(92, TimeLevelDto.of(92, 100));
            timers.put(93, TimeLevelDto.of(93, 100));
            timers.put(94, TimeLevelDto.of(94, 100));
            timers.put(95, TimeLevelDto.of(95, 100));
            timers.put(96, TimeLevelDto.of(96, 100));
            timers.put(97, TimeLevelDto.of(97, 100));
            timers.put(98, TimeLevelDto.of(98, 100));
            timers.put(99, TimeLevelDto.of(99, 100));

            // Levels 100 to 150 all take 110, fifty-one entries; the blank lines inside this run
            // only group the puts and do not change the value.
            timers.put(100, TimeLevelDto.of(100, 110));
            timers.put(101, TimeLevelDto.of(101, 110));
            timers.put(102, TimeLevelDto.of(102, 110));
            timers.put(103, TimeLevelDto.of(103, 110));
            timers.put(104, TimeLevelDto.of(104, 110));
            timers.put(105, TimeLevelDto.of(105, 110));
            timers.put(106, TimeLevelDto.of(106, 110));
            timers.put(107, TimeLevelDto.of(107, 110));
            timers.put(108, TimeLevelDto.of(108, 110));
            timers.put(109, TimeLevelDto.of(109, 110));
            timers.put(110, TimeLevelDto.of(110, 110));
            timers.put(111, TimeLevelDto.of(111, 110));
            timers.put(112, TimeLevelDto.of(112, 110));
            timers.put(113, TimeLevelDto.of(113, 110));
            timers.put(114, TimeLevelDto.of(114, 110));
            timers.put(115, TimeLevelDto.of(115, 110));
            timers.put(116, TimeLevelDto.of(116, 110));
            timers.put(117, TimeLevelDto.of(117, 110));
            timers.put(118, TimeLevelDto.of(118, 110));
            timers.put(119, TimeLevelDto.of(119, 110));

            // Still 110; the band continues unchanged past 119 and ends at 150.
            timers.put(120, TimeLevelDto.of(120, 110));
            timers.put(121, TimeLevelDto.of(121, 110));
            timers.put(122, TimeLevelDto.of(122, 110));
            timers.put(123, TimeLevelDto.of(123, 110));
            timers.put(124, TimeLevelDto.of(124, 110));
            timers.put(125, TimeLevelDto.of(125, 110));
            timers.put(126, TimeLevelDto.of(126, 110));
            timers.put(127, TimeLevelDto.of(127, 110));
            timers.put(128, TimeLevelDto.of(128, 110));
            timers.put(129, TimeLevelDto.of(129, 110));
            timers.put(130, TimeLevelDto.of(130, 110));
            timers.put(131, TimeLevelDto.of(131, 110));
            timers.put(132, TimeLevelDto.of(132, 110));
            timers.put(133, TimeLevelDto.of(133, 110));
            timers.put(134, TimeLevelDto.of(134, 110));
            timers.put(135, TimeLevelDto.of(135, 110));
            timers.put(136, TimeLevelDto.of(136, 110));
            timers.put(137, TimeLevelDto.of(137, 110));
            timers.put(138, TimeLevelDto.of(138, 110));
            timers.put(139, TimeLevelDto.of(139, 110));

            timers.put(140, TimeLevelDto.of(140, 110));
            timers.put(141, TimeLevelDto.of(141, 110));
            timers.put(142, TimeLevelDto.of(142, 110));
            timers.put(143, TimeLevelDto.of(143, 110));
            timers.put(144, TimeLevelDto.of(144, 110));
            timers.put(145, TimeLevelDto.of(145, 110));
            timers.put(146, TimeLevelDto.of(146, 110));
            timers.put(147, TimeLevelDto.of(147, 110));
            timers.put(148, TimeLevelDto.of(148, 110));
            timers.put(149, TimeLevelDto.of(149, 110));
            timers.put(150, TimeLevelDto.of(150, 110));

            // Last band: levels 151 to 200 all take 120, the largest time in the table, again
            // split by blank lines without any change in value.
            timers.put(151, TimeLevelDto.of(151, 120));
            timers.put(152, TimeLevelDto.of(152, 120));
            timers.put(153, TimeLevelDto.of(153, 120));
            timers.put(154, TimeLevelDto.of(154, 120));
            timers.put(155, TimeLevelDto.of(155, 120));
            timers.put(156, TimeLevelDto.of(156, 120));
            timers.put(157, TimeLevelDto.of(157, 120));
            timers.put(158, TimeLevelDto.of(158, 120));
            timers.put(159, TimeLevelDto.of(159, 120));

            timers.put(160, TimeLevelDto.of(160, 120));
            timers.put(161, TimeLevelDto.of(161, 120));
            timers.put(162, TimeLevelDto.of(162, 120));
            timers.put(163, TimeLevelDto.of(163, 120));
            timers.put(164, TimeLevelDto.of(164, 120));
            timers.put(165, TimeLevelDto.of(165, 120));
            timers.put(166, TimeLevelDto.of(166, 120));
            timers.put(167, TimeLevelDto.of(167, 120));
            timers.put(168, TimeLevelDto.of(168, 120));
            timers.put(169, TimeLevelDto.of(169, 120));

            timers.put(170, TimeLevelDto.of(170, 120));
            timers.put(171, TimeLevelDto.of(171, 120));
            timers.put(172, TimeLevelDto.of(172, 120));
            timers.put(173, TimeLevelDto.of(173, 120));
            timers.put(174, TimeLevelDto.of(174, 120));
            timers.put(175, TimeLevelDto.of(175, 120));
            timers.put(176, TimeLevelDto.of(176, 120));
            timers.put(177, TimeLevelDto.of(177, 120));
            timers.put(178, TimeLevelDto.of(178, 120));
            timers.put(179, TimeLevelDto.of(179, 120));

            timers.put(180, TimeLevelDto.of(180, 120));
            timers.put(181, TimeLevelDto.of(181, 120));
            timers.put(182, TimeLevelDto.of(182, 120));
            timers.put(183, TimeLevelDto.of(183, 120));
            timers.put(184, TimeLevelDto.of(184, 120));
            timers.put(185, TimeLevelDto.of(185, 120));
            timers.put(186, TimeLevelDto.of(186, 120));
            timers.put(187, TimeLevelDto.of(187, 120));
            timers.put(188, TimeLevelDto.of(188, 120));
            timers.put(189, TimeLevelDto.of(189, 120));

            timers.put(190, TimeLevelDto.of(190, 120));
            timers.put(191, TimeLevelDto.of(191, 120));
            timers.put(192, TimeLevelDto.of(192, 120));
            timers.put(193, TimeLevelDto.of(193, 120));
            timers.put(194, TimeLevelDto.of(194, 120));
            timers.put(195, TimeLevelDto.of(195, 120));
            timers.put(196, TimeLevelDto.of(196, 120));
            timers.put(197, TimeLevelDto.of(197, 120));
            timers.put(198, TimeLevelDto.of(198, 120));
            timers.put(199, TimeLevelDto.of(199, 120));
            // Level 200 is the highest key, and nothing maps the levels beyond it.
            timers.put(200, TimeLevelDto.of(200, 120));
        }
        return timers;
    }

    /**
     * Builds one entry by setting the private fields directly; being private, it is used only by
     * getTimers. An instance made with the default constructor instead keeps id and time at 0.
     */
    private static TimeLevelDto of(int id, int time) {
        TimeLevelDto element = new TimeLevelDto();
        element.id = id;
        element.time = time;
        return element;
    }

    /**
     * Returns the level number, equal to the key this entry is stored under in getTimers.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the time value for the level, for example 40 for level 25 or 110 for level 100.
     */
    public int getTime() {
        return time;
    }
}
