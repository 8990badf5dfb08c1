package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the puzzle view library's layout (com.xiaopo.flying.puzzle is not served), written
 * from its callers: a list of areas, each a fraction (0..1) of the view's width and height, added
 * by subclasses.
 */
public abstract class PuzzleLayout {
    private final List<RectF> areas = new ArrayList<>();

    /** Adds an area given as fractions of the view. */
    protected void addArea(RectF area) {
        areas.add(area);
    }

    public List<RectF> getAreas() {
        return areas;
    }

    /** The number of areas. */
    public int getAreaCount() {
        return areas.size();
    }
}
