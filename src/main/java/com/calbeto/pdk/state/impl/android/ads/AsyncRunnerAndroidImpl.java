/*
 * Runs a runnable for the ad controller on the main thread: it posts the runnable to a Handler
 * bound to the main looper of the Activity that holds the injected player view, and returns before
 * the runnable executes.
 */
package com.calbeto.pdk.state.impl.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.calbeto.pdk.state.impl.shared.ads.impl.AdControllerImpl;

import javax.inject.Inject;
import javax.inject.Named;

public class AsyncRunnerAndroidImpl implements AdControllerImpl.AsyncRunner {

    private final ViewGroup playerView;

    @Inject
    public AsyncRunnerAndroidImpl(@Named("playerView") ViewGroup playerView) {
        this.playerView = playerView;
    }

    @Override
    public void run(final AdControllerImpl.AsyncRunner.AsyncRunnable asyncRunnable) {
        // The cast fails with ClassCastException if the player view's context is not an Activity.
        Activity context = (Activity) playerView.getContext();
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                asyncRunnable.run();
            }
        });
    }
}
