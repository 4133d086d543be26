/*
 * Holds one bitmap load's result: the bitmap and the failure sit side by side and cannot change.
 * The constructor accepts either one as null, so readers must check which one is set.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;

/**
 * What {@link BitmapLoader} got: the bitmap, or the failure.
 */
public class BitmapLoaderPayload {

    private final Bitmap bitmap;
    private final Throwable failure;

    public BitmapLoaderPayload(Bitmap bitmap, Throwable failure) {
        this.bitmap = bitmap;
        this.failure = failure;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Throwable getFailure() {
        return failure;
    }
}
