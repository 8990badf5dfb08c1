package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of three photos (themes as in Grid). */
public class ThreeLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r111", "c111", "r12", "r21", "c12", "c21"};
    private final int index;

    public ThreeLayout(int index) {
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
