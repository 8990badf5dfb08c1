package com.xinlan.imageeditlibrary.editimage.fragment;

import android.app.Activity;

/** What the sticker category and sticker asset rows call on the screen that shows them. */
public interface StickerHost {
    Activity getActivity();

    void showStickers(String folder);

    void selectSticker(String path);
}
