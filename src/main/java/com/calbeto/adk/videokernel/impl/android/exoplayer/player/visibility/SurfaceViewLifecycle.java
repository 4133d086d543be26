/*
 * Reacts to the video surface being destroyed by clearing it from the attached player, while
 * surface creation and size changes are ignored.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;

public class SurfaceViewLifecycle implements SurfaceHolder.Callback {
    private final ViewGroup viewGroup;
    private final View playerContainer;
    private DemoPlayer player;

    public SurfaceViewLifecycle(ViewGroup viewGroup, View playerContainer) {
        this.viewGroup = viewGroup;
        this.playerContainer = playerContainer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // If setPlayer has not been called, destruction is ignored. Otherwise the player's surface
        // is cleared inside this callback, while the surface still exists.
        if (player != null) {
            player.blockingClearSurface();
        }
    }

    public void setPlayer(DemoPlayer player) {
        this.player = player;
    }
}
