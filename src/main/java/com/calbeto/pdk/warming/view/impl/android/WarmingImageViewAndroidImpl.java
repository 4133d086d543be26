/*
 * Shows a warming image loaded from a URL in a full-size ImageView inside the player's view group.
 * show adds the view to the parent on first use, cancels any load in progress and starts a new
 * BitmapLoader, whose success sets the bitmap and makes the view visible. A null URL, hide and
 * cancel all stop the current load, and the first two also hide the view.
 */
package com.calbeto.pdk.warming.view.impl.android;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;

import java.net.URL;

import javax.inject.Inject;
import javax.inject.Named;

public class WarmingImageViewAndroidImpl extends ImageView implements WarmingImageView {

    BitmapLoader loader;
    private ViewGroup parentView;
    private Boolean isAddedToParent;

    @Inject
    public WarmingImageViewAndroidImpl(@Named("playerView") ViewGroup parentView) {
        super(parentView.getContext());
        this.parentView = parentView;
        this.isAddedToParent = false;
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void show(URL url) {
        if (!isAddedToParent) {
            addToParent();
        }
        if (url != null) {
            // The view stays hidden while the new image loads, so the previous image is not shown
            // in the meantime. A failed load leaves it hidden, since onFailure does nothing.
            setVisibility(View.INVISIBLE);
            cancelLoading();
            loader = new BitmapLoader(new BitmapLoader.Callback() {
                @Override
                public void onSuccess(Bitmap b) {
                    setImageBitmap(b);
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(Throwable f) {
                }
            });
            loader.execute(url);
        } else {
            cancelLoading();
            // Unlike the non-null branch, the visibility change here is posted to the view's queue
            // rather than applied directly.
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void cancelLoading() {
        if (loader != null) {
            // cancel(true) may interrupt the background thread, and the loader's cancellation
            // checks keep a late result from reaching onSuccess.
            loader.cancel(true);
            loader = null;
        }
    }


    @Override
    public void hide() {
        cancelLoading();
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        });
    }

    private void addToParent() {
        isAddedToParent = true;
        parentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void cancel() {
        cancelLoading();
    }

    @Override
    public void refresh() {
        // NO_OP
    }
}
