/*
 * Provides VideoImplementationRequiresAttach. It reuses the container's video implementation when
 * one exists and otherwise creates an ExoPlayerImplementation on the player view. Creation runs on
 * the Android main thread, directly when get() is already there. Otherwise it is posted to the
 * player view while the caller waits on this provider's monitor until the holder contains an
 * implementation.
 */
package com.calbeto.adk.player.di;

import android.os.Looper;
import android.view.ViewGroup;

import com.calbeto.adk.livessa.LiveContentChangeMonitor;
import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.adk.videokernel.api.LiveSsaiCurrentPosition;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.exoplayer.ExoPlayerImplementation;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class VideoImplementationRequiresAttachProvider implements Provider<VideoImplementationRequiresAttach> {
    private final VideoImplementationContainer videoImplementationContainer;
    private final ViewGroup playerView;
    private final HasMediaPlayerControl playerStateMediaPlayerControl;
    private final LiveContentChangeMonitor liveContentChangeMonitor;

    @Inject
    public VideoImplementationRequiresAttachProvider(VideoImplementationContainer videoImplementationContainer,
                                                     @Named("playerView") ViewGroup playerView,
                                                     @Named("playerStateMediaPlayerControl") HasMediaPlayerControl playerStateMediaPlayerControl,
                                                     @Named("LiveContentChangeMonitor") LiveContentChangeMonitor liveContentChangeMonitor) {
        this.videoImplementationContainer = videoImplementationContainer;
        this.playerView = playerView;
        this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
        this.liveContentChangeMonitor = liveContentChangeMonitor;
    }

    /**
     * Synchronously create the video implementation. The ExoPlayer instance is created on the UI thread;
     * when called from another thread, creation is posted to the player view and this thread waits for it.
     */
    @Override
    public VideoImplementationRequiresAttach get() {
        // An implementation already in the container is wrapped in a new holder with
        // requiresAttach false; nothing is created and the thread does not change.
        if (videoImplementationContainer.getVideoImplementation() != null) {
            return new VideoImplementationRequiresAttachDefaultImpl(
                    videoImplementationContainer.getVideoImplementation(),
                    false);
        }

        final VideoImplementationRequiresAttachDefaultImpl videoImplementationRequiresAttach = new VideoImplementationRequiresAttachDefaultImpl();
        if(Looper.myLooper() == Looper.getMainLooper()) {
            createVideoImplementationRequiresAttachDefaultImpl(playerView, playerStateMediaPlayerControl, videoImplementationRequiresAttach, liveContentChangeMonitor);
        } else {
            // The provider instance is the monitor that the posted Runnable and the waiting caller
            // share.
            final VideoImplementationRequiresAttachProvider lock = this;

            // postDelayed runs the Runnable on the UI thread after 100 milliseconds; the Runnable
            // fills the holder before it calls notify.
            playerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    createVideoImplementationRequiresAttachDefaultImpl(
                            playerView,
                            playerStateMediaPlayerControl,
                            videoImplementationRequiresAttach,
                            liveContentChangeMonitor);
                    // notify is issued under the monitor the caller waits on, after the holder was
                    // filled, so the lock hand-off also makes the new implementation visible to
                    // the waiting thread.
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            }, 100);

            synchronized (this) {
                try {
                    // Looping on the holder's state covers both orders: if the Runnable finishes
                    // before this block is entered, the loop exits without waiting, and a spurious
                    // wake-up simply waits again.
                    while (videoImplementationRequiresAttach.asVideoImplementation() == null) {
                        this.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return videoImplementationRequiresAttach;
    }

    /**
     * Builds the ExoPlayerImplementation from the player view and its context, stores it in the
     * holder and marks the holder as not requiring attach.
     */
    private static ExoPlayerImplementation createVideoImplementationRequiresAttachDefaultImpl(ViewGroup playerView, HasMediaPlayerControl playerStateMediaPlayerControl, VideoImplementationRequiresAttachDefaultImpl videoImplementationRequiresAttach, LiveContentChangeMonitor liveContentChangeMonitor) {
        ExoPlayerImplementation exoPlayerImplementation = new ExoPlayerImplementation(
                playerView,
                playerView.getContext(),
                true,
                liveContentChangeMonitor);
        videoImplementationRequiresAttach.setVideoImplementation(exoPlayerImplementation);
        videoImplementationRequiresAttach.setRequiresAttach(false);
        return exoPlayerImplementation;
    }

    /**
     * Mutable holder. The no-argument constructor starts with a null implementation and
     * requiresAttach false, and the setters fill it in later; the wait loop in get() checks that
     * state.
     */
    private static class VideoImplementationRequiresAttachDefaultImpl implements VideoImplementationRequiresAttach {
        private VideoImplementation videoImplementation;
        private boolean requiresAttach;

        private VideoImplementationRequiresAttachDefaultImpl() {
        }

        private VideoImplementationRequiresAttachDefaultImpl(VideoImplementation videoImplementation, boolean requiresAttach) {
            this.videoImplementation = videoImplementation;
            this.requiresAttach = requiresAttach;
        }

        @Override
        public VideoImplementation asVideoImplementation() {
            return videoImplementation;
        }

        @Override
        public LiveSsaiCurrentPosition asLiveSsaiCurrentPosition() {
            // Returns the implementation cast to LiveSsaiCurrentPosition when it implements that
            // interface, and null otherwise, including while no implementation is set.
            return (videoImplementation instanceof LiveSsaiCurrentPosition)?(LiveSsaiCurrentPosition)videoImplementation:null;
        }

        public void setVideoImplementation(VideoImplementation videoImplementation) {
            this.videoImplementation = videoImplementation;
        }

        @Override
        public boolean requiresAttach() {
            return requiresAttach;
        }

        public void setRequiresAttach(boolean requiresAttach) {
            this.requiresAttach = requiresAttach;
        }
    }
}
