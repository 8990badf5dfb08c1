package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of five photos (themes as in Grid). */
public class FiveLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r23", "r32", "c23", "c32", "r122", "r221"};
    private final int index;

    public FiveLayout(int index) {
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
