package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.util.AttributeSet;

/** SKELETON stand-in: to be written. */
public class SquarePuzzleView extends PuzzleView {
    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
