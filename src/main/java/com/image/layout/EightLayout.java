package com.image.layout;

/** The arrangements of eight photos (themes as in GridLayout). */
public class EightLayout extends GridLayout {
    static final String[] THEMES = {"r44", "r2222", "r233", "r332", "c233", "r323"};

    public EightLayout(int index) {
        super(THEMES, index);
    }
}
