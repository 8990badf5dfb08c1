package com.anim.view.builder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the view animation library, which is not served: animates the vertical translation
 * of the given views, in pixels or, after dp(), in density-independent pixels.
 */
public class ViewAnimation {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<Animator>();
    private boolean inDp = false;
    private long duration = 300L;

    private ViewAnimation(View[] views) {
        this.views = views;
    }

    public static ViewAnimation animate(View... views) {
        return new ViewAnimation(views);
    }

    /** The values that follow are in dp. */
    public ViewAnimation dp() {
        inDp = true;
        return this;
    }

    public ViewAnimation translationY(float from, float to) {
        for (View view : views) {
            float scale = inDp ? view.getResources().getDisplayMetrics().density : 1f;
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, from * scale, to * scale));
        }
        return this;
    }

    public ViewAnimation duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
    }
}
