package com.xinlan.imageeditlibrary.editimage.fragment;

/** The screen that holds the colour row. */
public interface ColorPanelHost {
}
