/*
 * Shows or hides the injected player view. Each call first records a target opacity tag on the
 * calling thread, then posts a zero-duration alpha animation to the main thread. show animates
 * from 0 to 1, while hide animates from 1 to 0 with fill-after so the view stays transparent. Both
 * clear any running animation before starting their own.
 */
package com.calbeto.pdk.state.impl.android;

import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;
import javax.inject.Named;

public class CanShowPlayerAndroidImpl implements CanShowPlayer {
    private final ViewGroup playerView;

    int height = -1;
    int width = -1;

    @Inject
    public CanShowPlayerAndroidImpl(@Named("playerView") ViewGroup playerView){
        this.playerView = playerView;
    }

    @Override
    public void show(){
        playerView.setTag(R.id.visibilityOpacity, "1.0");
        Debug.get().log("CanShowPlayerAndroidImpl, show");
        // A Handler bound to the main looper runs the animation on the UI thread, so show can be
        // called from any thread.
        new Handler(playerView.getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Animation anim = new AlphaAnimation(0f, 1f);
                anim.setDuration(0);
                // Removes an earlier hide animation whose fill-after was still holding the view at
                // zero alpha.
                playerView.clearAnimation();
                playerView.startAnimation(anim);
            }
        });
    }

    @Override
    public void hide(){
        playerView.setTag(R.id.visibilityOpacity, "0.0");
        Debug.get().log("CanShowPlayerAndroidImpl, hide");
        new Handler(playerView.getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Animation alpha = new AlphaAnimation(1f, 0f);
                alpha.setDuration(0);
                // Fill-after keeps the final alpha of 0 in effect after the instant animation
                // ends; without it the view would reappear at once.
                alpha.setFillAfter(true);

                playerView.clearAnimation();
                playerView.startAnimation(alpha);
            }
        });
    }
}
