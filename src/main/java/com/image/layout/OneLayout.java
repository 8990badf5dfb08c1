package com.image.layout;

/** The arrangements of one photo (themes as in GridLayout). */
public class OneLayout extends GridLayout {
    static final String[] THEMES = {"r1"};

    public OneLayout(int index) {
        super(THEMES, index);
    }
}
