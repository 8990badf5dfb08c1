package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of nine photos (themes as in Grid). */
public class NineLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r333", "r234", "r432", "c234", "c432", "r144"};
    private final int index;

    public NineLayout(int index) {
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
