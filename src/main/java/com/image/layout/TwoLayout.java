package com.image.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** SKELETON: to be written. */
public class TwoLayout extends PuzzleLayout implements IndexedLayout {
    private final int index;

    public TwoLayout(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
