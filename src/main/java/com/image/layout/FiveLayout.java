package com.image.layout;

/** The arrangements of five photos (themes as in GridLayout). */
public class FiveLayout extends GridLayout {
    static final String[] THEMES = {"r23", "r32", "c23", "c32", "r122", "r221"};

    public FiveLayout(int index) {
        super(THEMES, index);
    }
}
