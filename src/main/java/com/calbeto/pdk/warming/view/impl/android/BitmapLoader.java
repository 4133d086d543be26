/*
 * Loads one image off the UI thread as an AsyncTask. doInBackground opens the first URL, decodes
 * it with BitmapFactory and wraps either the bitmap or the IOException in a BitmapLoaderPayload.
 * onPostExecute then routes that payload to the Callback on the UI thread. Cancellation is checked
 * before the request and again after decoding, and a cancelled result carries neither a bitmap nor
 * a failure.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoader extends AsyncTask<URL, Void, BitmapLoaderPayload> {

    private Callback callback;

    public BitmapLoader(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected BitmapLoaderPayload doInBackground(URL... params) {
        // Only the first URL is used; any further arguments are ignored.
        return loadBitmap(params[0]);
    }

    private BitmapLoaderPayload loadBitmap(URL url) {
        try {
            if (isCancelled()) {
                return new BitmapLoaderPayload(null, null);
            }
            URL actualUrl = new URL(url.toString());
            // openStream always gives the body's bytes; getContent may hand back a decoder's
            // image source for an image type instead of a stream.
            InputStream in = actualUrl.openStream();
            Bitmap bitmap;
            try {
                // decodeStream returns null for data it can't decode, and that null reaches
                // onSuccess as the bitmap.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (isCancelled()) {
                return new BitmapLoaderPayload(null, null);
            }
            return new BitmapLoaderPayload(bitmap, null);
        } catch (IOException e) {
            return new BitmapLoaderPayload(null, e);
        }
    }

    @Override
    protected void onPostExecute(BitmapLoaderPayload payload) {
        super.onPostExecute(payload);
        if (payload.getFailure() != null) {
            callback.onFailure(payload.getFailure());
        } else if (!isCancelled()) {
            callback.onSuccess(payload.getBitmap());
        }
    }

    interface Callback {
        void onSuccess(Bitmap b);

        void onFailure(Throwable f);
    }
}
