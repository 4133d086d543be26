/*
 * Each get returns a new do-nothing timer that is also its own Lifecycle. Callers can therefore
 * register status listeners and call play, pause and the lifecycle methods without checking which
 * mode is active.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

import javax.inject.Provider;

/**
 * Timeline mode keeps time in the timeline itself, so its MediaPlayingTimer never ticks: play and
 * pause do nothing and no status is ever fired.
 */
public class MediaPlayingTimerNoOpProvider implements Provider<MediaPlayingTimer> {

    @Override
    public MediaPlayingTimer get() {
        return new MediaPlayingTimerNoOp();
    }

    private static class MediaPlayingTimerNoOp implements MediaPlayingTimer, Lifecycle {
        /**
         * A real handler is kept so listeners can still be added; since nothing fires on it, they
         * are never called.
         */
        private final HasValueChangeHandlers<MediaPlayingTimerStatus> statusChangeHandler = new HasValueChangeHandlersTrait<>();

        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
            return statusChangeHandler;
        }

        @Override
        public Lifecycle getLifecycle() {
            return this;
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        /**
         * Nothing is held that needs releasing.
         */
        @Override
        public void destroy() {
        }
    }
}
