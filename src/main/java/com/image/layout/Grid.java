package com.image.layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas of a theme written as 'r' (rows, top to bottom) or 'c' (columns, left to right) followed by
 * the number of equal areas in each; an index outside the themes takes theme 0.
 */
final class Grid {
    static List<RectF> areas(String[] themes, int index) {
        String theme = themes[index >= 0 && index < themes.length ? index : 0];
        List<RectF> areas = new ArrayList<>();
        int lines = theme.length() - 1;
        for (int i = 0; i < lines; i++) {
            int cells = theme.charAt(i + 1) - '0';
            for (int j = 0; j < cells; j++) {
                float a = (float) i / lines, b = (float) (i + 1) / lines;
                float c = (float) j / cells, d = (float) (j + 1) / cells;
                areas.add(theme.charAt(0) == 'r' ? new RectF(c, a, d, b) : new RectF(a, c, b, d));
            }
        }
        return areas;
    }
}
