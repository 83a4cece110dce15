/*
 * A plain record of one row, column and int value, with no behaviour.
 */
package com.core.model.loader;

public class TileLevelData {
    public int row;
    public int col;
    public int value;
}
