package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** SKELETON stand-in: to be written. */
public class PuzzleView extends View {
    public PuzzleView(Context context) {
        super(context);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {}
    public void setPuzzleLayout(PuzzleLayout layout) {}
    public void setTouchEnable(boolean enable) {}
    public void setNeedDrawLine(boolean need) {}
    public void setNeedDrawOuterLine(boolean need) {}
    public void setLineSize(int size) {}
    public void setLineColor(int color) {}
    public void setSelectedLineColor(int color) {}
    public void setHandleBarColor(int color) {}
    public void setAnimateDuration(int duration) {}
    public void b(Drawable drawable) {}
    public void addPieces(List<Drawable> drawables) {}
    public void a(Drawable drawable) {}
}
