/*
 * A javax.inject provider that builds a playback-metrics view over two injected player controls,
 * one for on-demand state and one for live state. Each get() call creates a new adapter that reads
 * duration, position, playing state, buffer percentage and pause or seek abilities from the first
 * control, and live state and live position from the second. The adapter implements both
 * HasPlaybackMetrics and PlaybackMetrics and returns itself as its metrics. It caches no values,
 * so every getter asks the underlying control at the moment it is called.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.playback.api.metrics.PlaybackMetrics;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class VideoKernelPlaybackMetricsProvider implements Provider<HasPlaybackMetrics> {

    /**
     * Injected under the qualifier "videoKernelMediaPlayerControl", so injection needs a binding
     * with that exact name; it serves every metric except the two live ones.
     */
    private final HasMediaPlayerControl videoKernelMediaPlayerControl;
    /**
     * Injected under the qualifier "videoKernelLiveMediaPlayerControl"; it is only used for isLive
     * and getLiveCurrentPosition.
     */
    private final HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl;

    @Inject
    public VideoKernelPlaybackMetricsProvider(@Named("videoKernelMediaPlayerControl") HasMediaPlayerControl videoKernelMediaPlayerControl,
                                              @Named("videoKernelLiveMediaPlayerControl") HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl) {
        this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
        this.videoKernelLiveMediaPlayerControl = videoKernelLiveMediaPlayerControl;
    }

    @Override
    public HasPlaybackMetrics get() {
        // Builds a new adapter on every call, but every adapter shares the same two control
        // instances. Readings therefore agree across adapters.
        return new HasPlaybackMetricsDefaultImpl(videoKernelMediaPlayerControl, videoKernelLiveMediaPlayerControl);
    }

    /**
     * Static nested class, so it keeps no reference to the provider. It forwards each metric
     * straight to a control without converting the value.
     */
    private static class HasPlaybackMetricsDefaultImpl implements HasPlaybackMetrics, PlaybackMetrics {

        private final HasMediaPlayerControl videoKernelMediaPlayerControl;
        private final HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl;

        private HasPlaybackMetricsDefaultImpl(HasMediaPlayerControl videoKernelMediaPlayerControl,
                                             HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl) {
            this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
            this.videoKernelLiveMediaPlayerControl = videoKernelLiveMediaPlayerControl;
        }

        @Override
        public int getDuration() {
            // asMediaPlayerControl() is called again on every read rather than stored. If a
            // control returns a different object over time, the newest one is used.
            return videoKernelMediaPlayerControl.asMediaPlayerControl().getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
        }

        @Override
        public boolean isPlaying() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
        }

        @Override
        public boolean canPause() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().canPause();
        }

        @Override
        public boolean canSeekBackward() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().canSeekBackward();
        }

        @Override
        public boolean canSeekForward() {
            return videoKernelMediaPlayerControl.asMediaPlayerControl().canSeekForward();
        }

        @Override
        public boolean isLive() {
            // Live readings go through the separate live control. They can come from a different
            // source than the on-demand metrics above.
            return videoKernelLiveMediaPlayerControl.asLiveMediaPlayerControl().isLive();
        }

        @Override
        public long getLiveCurrentPosition() {
            return videoKernelLiveMediaPlayerControl.asLiveMediaPlayerControl().getLiveCurrentPosition();
        }

        @Override
        public PlaybackMetrics getPlaybackMetrics() {
            // Returns itself because the adapter is also the PlaybackMetrics implementation.
            // Callers of either interface reach the same getters.
            return this;
        }
    }

}
