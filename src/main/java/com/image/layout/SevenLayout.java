package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of seven photos (themes as in Grid). */
public class SevenLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r34", "r43", "c34", "c43", "r232", "r223"};
    private final int index;

    public SevenLayout(int index) {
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
