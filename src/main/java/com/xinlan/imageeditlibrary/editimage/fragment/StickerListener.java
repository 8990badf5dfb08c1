package com.xinlan.imageeditlibrary.editimage.fragment;

/** What the sticker rows report: a sticker chosen, or "Add Picture" tapped. */
public interface StickerListener {
    void onStickerSelected(String path);

    void onAddPicture();
}
