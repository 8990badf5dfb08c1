package com.image.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** SKELETON: to be written. */
public class FourLayout extends PuzzleLayout implements IndexedLayout {
    private final int index;

    public FourLayout(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
