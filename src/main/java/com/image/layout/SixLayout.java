package com.image.layout;

/** The arrangements of six photos (themes as in GridLayout). */
public class SixLayout extends GridLayout {
    static final String[] THEMES = {"r33", "r222", "r123", "r321", "c123", "r24"};

    public SixLayout(int index) {
        super(THEMES, index);
    }
}
