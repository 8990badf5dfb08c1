package com.image.layout;

/** The arrangements of seven photos (themes as in GridLayout). */
public class SevenLayout extends GridLayout {
    static final String[] THEMES = {"r34", "r43", "c34", "c43", "r232", "r223"};

    public SevenLayout(int index) {
        super(THEMES, index);
    }
}
