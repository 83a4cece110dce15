/*
 * Holds an array of MovingCube actors passed in by the caller and returns that same array
 * reference.
 */
package com.game.board;

public class CubeGroup {
    private final MovingCube[] cubes;

    public CubeGroup(MovingCube[] cubesIn) {
        this.cubes = cubesIn;
    }

    public MovingCube[] getCubes() {
        return this.cubes;
    }
}
