package com.image.layout;

/** The arrangements of three photos (themes as in GridLayout). */
public class ThreeLayout extends GridLayout {
    static final String[] THEMES = {"r111", "c111", "r12", "r21", "c12", "c21"};

    public ThreeLayout(int index) {
        super(THEMES, index);
    }
}
