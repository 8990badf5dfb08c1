package com.image.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** SKELETON: to be written. */
public class OneLayout extends PuzzleLayout implements IndexedLayout {
    private final int index;

    public OneLayout(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
