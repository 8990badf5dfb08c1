package com.image.layout;

/** The arrangements of four photos (themes as in GridLayout). */
public class FourLayout extends GridLayout {
    static final String[] THEMES = {"r22", "r13", "r31", "c13", "c31", "r1111", "c1111"};

    public FourLayout(int index) {
        super(THEMES, index);
    }
}
