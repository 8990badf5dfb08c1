package com.image.layout;

/** A layout that knows which of its size's themes it is. */
public interface IndexedLayout {
    int getIndex();
}
