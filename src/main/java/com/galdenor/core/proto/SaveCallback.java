package com.galdenor.core.proto;

/** Told on the main thread whether a picture was written. */
public interface SaveCallback {
    void onSuccess();

    void onFailure();
}
