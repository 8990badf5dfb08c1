package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of four photos (themes as in Grid). */
public class FourLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r22", "r13", "r31", "c13", "c31", "r1111", "c1111"};
    private final int index;

    public FourLayout(int index) {
        this.index = index;
        for (RectF area : Grid.areas(THEMES, index)) {
            addArea(area);
        }
    }

    @Override
    public int getIndex() {
        return index;
    }
}
