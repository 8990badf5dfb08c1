package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of six photos (themes as in Grid). */
public class SixLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r33", "r222", "r123", "r321", "c123", "r24"};
    private final int index;

    public SixLayout(int index) {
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
