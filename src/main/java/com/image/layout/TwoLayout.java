package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of two photos (themes as in Grid). */
public class TwoLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r11", "c11"};
    private final int index;

    public TwoLayout(int index) {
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
