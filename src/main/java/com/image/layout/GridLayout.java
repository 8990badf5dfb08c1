package com.image.layout;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.PuzzleLayout;

/**
 * A layout of equal areas from one of its size's themes, each written as 'r' (rows, top to bottom)
 * or 'c' (columns, left to right) followed by the number of equal areas in each; an index outside
 * the themes takes theme 0.
 */
abstract class GridLayout extends PuzzleLayout implements IndexedLayout {
    private final int index;

    GridLayout(String[] themes, int index) {
        this.index = index;
        String theme = themes[index >= 0 && index < themes.length ? index : 0];
        int lines = theme.length() - 1;
        for (int i = 0; i < lines; i++) {
            int cells = theme.charAt(i + 1) - '0';
            for (int j = 0; j < cells; j++) {
                float a = (float) i / lines, b = (float) (i + 1) / lines;
                float c = (float) j / cells, d = (float) (j + 1) / cells;
                addArea(theme.charAt(0) == 'r' ? new RectF(c, a, d, b) : new RectF(a, c, b, d));
            }
        }
    }

    @Override
    public int getIndex() {
        return index;
    }
}
