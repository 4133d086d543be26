package com.calbeto.adk.timeline.media.api;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * Single use media monitor for a media player. Observes a media player and whilst observing the player notifies
 * through the {@link HasMonitorHandler} of major events. The {@link MediaMonitor} must also provide the ability to
 * release all resource.
 */

public interface MediaMonitor extends Lifecycle {

    public interface StartRegistration {

        public void stop();
    }

    /**
     * Relays seek positions to at most one handler. A seek before setHandler is dropped.
     */
    public class SeekHandler {

        private Handler handler;

        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        public void seek(int position) {
            // Reads the field once, so a concurrent setHandler cannot swap it between the null
            // check and the call.
            Handler handler = this.handler;
            if (handler != null) {
                handler.onSeek(position);
            }
        }

        public interface Handler {

            public void onSeek(int position);
        }
    }

    public interface HasCurrentPosition {

        public int getCurrentPosition();

        public int getDuration();

        public boolean isLive();

        public int getLiveCurrentPosition();

        public boolean isPausing();

        public boolean isBuffering();
    }

    public interface HasMonitorHandler {

        public void handler(Status status);
    }

    public enum Status {
        PREPARED, START, PLAYING, DURATION_ADJUST, STALLING, COMPLETE, BEHIND_LIVE_WINDOW_ERROR, HEARTBEAT, LIVE_SWITCH, ERROR
    }

    /**
     * The returned registration's stop() ends this observation. The monitor is single use.
     */
    public StartRegistration start(HasCurrentPosition positionProvider, HasMonitorHandler monitorHandlerProvider, SeekHandler seekHandler, int total, int start, int duration, final boolean isPreview);
}
