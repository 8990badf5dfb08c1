package com.image.layout;

import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/** SKELETON: to be written. */
public class LayoutCatalog {
    public static List<PuzzleLayout> getLayouts(int size) {
        return new ArrayList<PuzzleLayout>();
    }
}
