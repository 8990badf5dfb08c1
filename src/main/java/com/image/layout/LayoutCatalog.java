/*
 * Builds the list of every layout for one photo count, one layout per theme of that count, each
 * made through the factory.
 */
package com.image.layout;

import com.galdenor.core.proto.PuzzleLayoutFactory;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.List;

/** One layout per theme of a size; sizes outside 1..9 get the factory's default, OneLayout. */
public class LayoutCatalog {
    private static final String[][] THEMES = {OneLayout.THEMES, TwoLayout.THEMES, ThreeLayout.THEMES,
            FourLayout.THEMES, FiveLayout.THEMES, SixLayout.THEMES, SevenLayout.THEMES, EightLayout.THEMES,
            NineLayout.THEMES};

    public static List<PuzzleLayout> getLayouts(int size) {
        List<PuzzleLayout> layouts = new ArrayList<PuzzleLayout>();
        // Only the number of themes is taken here: size 4 gives seven layouts, and a size outside
        // 1..9, such as 0 or 12, gives OneLayout's single theme.
        int count = (size >= 1 && size <= 9 ? THEMES[size - 1] : OneLayout.THEMES).length;
        for (int i = 0; i < count; i++) {
            // The factory gets the size as passed, not clamped, together with the theme index.
            layouts.add(PuzzleLayoutFactory.createLayout(size, i));
        }
        return layouts;
    }
}
