package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/** The arrangements of eight photos (themes as in Grid). */
public class EightLayout extends PuzzleLayout implements IndexedLayout {
    static final String[] THEMES = {"r44", "r2222", "r233", "r332", "c233", "r323"};
    private final int index;

    public EightLayout(int index) {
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
