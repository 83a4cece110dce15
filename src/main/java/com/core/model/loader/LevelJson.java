/*
 * Plain fields that libGDX Json fills from a level file, for Level to convert.
 */
package com.core.model.loader;

public class LevelJson {
    public int w;
    public int h;
    public int[][] map;
    public int[][] active;
    public int[][] colors;
    public int[] moves;

    public int[][][] merges;
    public int[][][] groups;
}
