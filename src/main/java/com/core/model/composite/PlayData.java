/*
 * Per-game scratch values: the level, game type, counts of undo, rocket and hammer uses, and start
 * time; reset clears all of them but level.
 */
package com.core.model.composite;

public class PlayData {
    public int level;
    public String typeGame;
    public int useUndo;
    public int useRocket;
    public int useHammer;
    public long startGameTime;

    public void reset() {
        this.typeGame = "";
        this.useUndo = 0;
        this.useRocket = 0;
        this.useHammer = 0;
        this.startGameTime = 0;
    }
}
