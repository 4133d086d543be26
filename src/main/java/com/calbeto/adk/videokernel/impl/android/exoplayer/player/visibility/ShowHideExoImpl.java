/*
 * Ties the visibility of one SurfaceView container to the surface handed to the player. Show and
 * hide may be called from any thread, and the callback registered in the constructor delivers each
 * new surface.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;

/**
 * Shows and hides the video container on the main thread. Hiding the SurfaceView destroys its
 * surface, which SurfaceViewLifecycle clears from the player; once showing creates it again, it is
 * handed back to the current player. The container must be a SurfaceView, or the constructor's
 * cast throws.
 */
public class ShowHideExoImpl implements SurfaceHolder.Callback {
    private final Handler mainHandler;
    private final View videoPlayerContainer;
    /**
     * Written by setPlayer and read in surfaceCreated; a player gets a surface only when one is
     * created after it is set.
     */
    private DemoPlayer player;

    public ShowHideExoImpl(Context context, View videoPlayerContainer) {
        // Bound to the main looper, so posted visibility changes run on the UI thread, which owns
        // the view.
        this.mainHandler = new Handler(context.getMainLooper());
        this.videoPlayerContainer = videoPlayerContainer;
        ((SurfaceView) videoPlayerContainer).getHolder().addCallback(this);
    }

    /**
     * The player that a newly created surface goes to; the latest one built.
     */
    public void setPlayer(DemoPlayer player) {
        this.player = player;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    private void setVisibility(final int visibility) {
        // Posting keeps calls in order: show then hide from another thread leaves the container
        // invisible.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoPlayerContainer.setVisibility(visibility);
            }
        });
    }

    public View getVideoPlayerContainer() {
        return videoPlayerContainer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A surface created before any player is set is dropped; destroyed surfaces need no action
        // here.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
