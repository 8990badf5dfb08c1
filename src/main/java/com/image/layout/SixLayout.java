package com.image.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** SKELETON: to be written. */
public class SixLayout extends PuzzleLayout implements IndexedLayout {
    private final int index;

    public SixLayout(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
