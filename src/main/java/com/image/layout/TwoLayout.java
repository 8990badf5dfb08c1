package com.image.layout;

/** The arrangements of two photos (themes as in GridLayout). */
public class TwoLayout extends GridLayout {
    static final String[] THEMES = {"r11", "c11"};

    public TwoLayout(int index) {
        super(THEMES, index);
    }
}
