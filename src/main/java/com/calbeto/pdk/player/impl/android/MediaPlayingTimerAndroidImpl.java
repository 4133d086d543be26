/*
 * Drives a MediaPlayingTimerCore from Android's main looper, so status listeners get a tick every
 * quarter second while playback runs. The constructor schedules a self-rescheduling update
 * runnable. Play, pause and destroy are posted to the looper instead of being called directly, so
 * they run in order with the updates on the one thread. The object serves as its own Lifecycle,
 * and only destroy ends the update loop.
 */
package com.calbeto.pdk.player.impl.android;

import android.os.Handler;
import android.os.Looper;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.player.impl.core.MediaPlayingTimerCore;

import javax.inject.Inject;

/**
 * The media-playing timer on the main looper: every TIMER_PERIOD milliseconds it updates a
 * MediaPlayingTimerCore, which ticks while playing. play, pause and destroy are posted to the same
 * looper, so the core is only touched from the main thread.
 */
public class MediaPlayingTimerAndroidImpl implements MediaPlayingTimer, Lifecycle {

    /**
     * Milliseconds between updates, which gives four ticks per second while playing.
     */
    static final long TIMER_PERIOD = 250;

    private final MediaPlayingTimerCore mediaPlayingTimerCore = new MediaPlayingTimerCore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            mediaPlayingTimerCore.update();
            // Reposts itself after each update, forming the repeating loop that only
            // removeCallbacks in destroy breaks.
            handler.postDelayed(this, TIMER_PERIOD);
        }
    };

    @Inject
    public MediaPlayingTimerAndroidImpl() {
        // The loop starts at construction, before any play. Updates therefore run idle, firing no
        // tick, until a posted play has been handled.
        handler.postDelayed(update, TIMER_PERIOD);
    }

    @Override
    public void play() {
        // Posted rather than run directly, so a call from another thread reaches the core only on
        // the main looper, after any update already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayingTimerCore.play();
            }
        });
    }

    @Override
    public void pause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayingTimerCore.pause();
            }
        });
    }

    @Override
    public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
        return mediaPlayingTimerCore.getStatusChangeHandler();
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    /**
     * The timer keeps its pace across the activity's pause and resume; only destroy stops it.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
        // Removing the loop first means no update runs after the core is destroyed. The posted
        // destroy still runs after any play already queued, so the core always ends stopped.
        handler.removeCallbacks(update);
        handler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayingTimerCore.destroy();
            }
        });
    }
}
