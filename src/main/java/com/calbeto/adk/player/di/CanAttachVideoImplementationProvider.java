/*
 * Decides how the video implementation's view is placed in the player view hierarchy. get first
 * hands the DRM service to the video implementation. It then returns a no-op attacher when the
 * implementation needs no attach, or otherwise one that inserts the implementation's view into the
 * named player view group. That attacher adds the view directly on the main thread; from any other
 * thread it posts the add to the UI thread and blocks until the add has run.
 */
package com.calbeto.adk.player.di;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class CanAttachVideoImplementationProvider implements Provider<CanAttachVideoImplementation> {
    private final VideoImplementationRequiresAttach videoImplementationRequiresAttach;
    private final ViewGroup playerView;
    private final HasDrmService hasDrmService;

    @Inject
    public CanAttachVideoImplementationProvider(VideoImplementationRequiresAttach videoImplementationRequiresAttach,
                                                @Named("playerView") ViewGroup playerView,
                                                HasDrmService hasDrmService) {
        this.videoImplementationRequiresAttach = videoImplementationRequiresAttach;
        this.playerView = playerView;
        this.hasDrmService = hasDrmService;
    }

    @Override
    public CanAttachVideoImplementation get() {
        // Done before the attach check, so the DRM service is set even when the no-op attacher is
        // returned.
        videoImplementationRequiresAttach.asVideoImplementation().setDrmService(hasDrmService);

        if (!videoImplementationRequiresAttach.requiresAttach()) {
            return new CanAttachVideoImplementationNoOp();
        }
        return new CanAttachVideoImplementationDefaultImpl(videoImplementationRequiresAttach.asVideoImplementation().getView(),
                playerView);
    }

    /**
     * Index 0 makes the video view the first child, drawn beneath views added to the group later.
     * It fills the parent and is centered both ways, but the centering rules take effect only if
     * playerView is a RelativeLayout.
     */
    private static void attachView(ViewGroup viewGroup, View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        viewGroup.addView(view, 0, layoutParams);
    }

    private static class CanAttachVideoImplementationDefaultImpl implements CanAttachVideoImplementation {
        private final View videoImplementationView;
        private final ViewGroup playerView;

        private CanAttachVideoImplementationDefaultImpl(View videoImplementationView, ViewGroup playerView) {
            this.videoImplementationView = videoImplementationView;
            this.playerView = playerView;
        }

        @Override
        public void attach() {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                attachView(playerView, videoImplementationView);
            } else {
                // Off the main thread: post the attach to the UI thread and block until it has run
                final CanAttachVideoImplementationDefaultImpl currentThread = this;
                // A one-element array acts as a mutable flag that the posted Runnable can set,
                // since captured locals must be final.
                final boolean[] attached = {false};
                // The add runs on playerView's UI thread after a 100 ms delay. The flag is set and
                // the monitor notified under the same lock the waiter holds, so the notification
                // cannot be lost.
                playerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        attachView(playerView, videoImplementationView);
                        synchronized (currentThread) {
                            attached[0] = true;
                            currentThread.notify();
                        }
                    }
                }, 100);

                // Looping on the flag covers a Runnable that ran before wait was reached, as well
                // as spurious wakeups. On interruption the stack trace is printed and the method
                // returns without rechecking the flag.
                synchronized (this) {
                    try {
                        while (!attached[0]) {
                            this.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returned when requiresAttach is false; attach leaves the view hierarchy untouched.
     */
    private static class CanAttachVideoImplementationNoOp implements CanAttachVideoImplementation {
        @Override
        public void attach() {
        }
    }
}
