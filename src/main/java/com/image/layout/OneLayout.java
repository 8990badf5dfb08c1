package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of one photo (themes as in Grid). */
public class OneLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r1"};
    private final int index;

    public OneLayout(int index) {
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
