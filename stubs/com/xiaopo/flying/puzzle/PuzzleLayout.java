package com.xiaopo.flying.puzzle;

/** SKELETON stand-in: to be written. */
public abstract class PuzzleLayout {
    public int d() {
        return 0;
    }
}
