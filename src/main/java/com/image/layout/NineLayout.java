package com.image.layout;

/** The arrangements of nine photos (themes as in GridLayout). */
public class NineLayout extends GridLayout {
    static final String[] THEMES = {"r333", "r234", "r432", "c234", "c432", "r144"};

    public NineLayout(int index) {
        super(THEMES, index);
    }
}
