/*
 * Tracks seeks issued on a media player so callers see the requested seek position until playback
 * has really reached it, and announces seek start and a two-stage seek completion through the
 * playback status handler. `seekTo` or `liveSeekTo` issue the seek, then `initSeek` records the
 * target, sets SEEKING, fires seek-start and restarts a 100 ms fixed-rate task on a single-thread
 * scheduler. That task moves SEEKING to POST_SEEK (firing complete with true), then POST_SEEK to
 * NOT_SEEKING (firing complete with false), and cancels itself once idle. A buffering listener
 * registered in the constructor feeds a flag the task reads. `setControl` and `setLiveControl`
 * must be called before any seek, since the task uses both.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.playback.api.data.PlaybackSeekStart;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SeekProxyMonitor implements Lifecycle {

    private MediaController.MediaPlayerControl control;

    /**
     * Registrations made in the constructor, kept so destroy can remove them.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * -1 means no seek target; while a seek is tracked, getCurrentPosition reports this value
     * instead of the player's.
     */
    private int seekPosition = -1;
    /**
     * One thread, so monitor ticks never overlap each other.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> monitorHandle;
    /**
     * Volatile because initSeek and reset write it on the caller's thread while the monitor task
     * reads it on the scheduler thread.
     */
    private volatile SeekState state = SeekState.NOT_SEEKING;
    /**
     * Set by the buffering-update handler and read by the monitor task; both completion
     * transitions wait for it to be false.
     */
    private boolean buffering = false;
    private DemoPlayer demoPlayer;
    private LiveMediaPlayerControl liveControl;

    @SuppressWarnings("FieldCanBeLocal")
    private Runnable monitorTask;
    @SuppressWarnings("FieldCanBeLocal")
    private HasPlaybackStatusHandler hasPlaybackStatusHandler;

    public SeekProxyMonitor(final HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
        this.monitorTask = new Runnable() {
            @Override
            public void run() {
                final int currentPosition = control.getCurrentPosition();
                if (state == SeekState.SEEKING) {
                    // Non-live: the position must be within 800 ms of the target, e.g. target
                    // 10000 and position 9500 gives 500 and advances, while 9100 gives 900 and
                    // waits. Live: any position other than the target counts.
                    if ((Math.abs(currentPosition - seekPosition) < 800 && !buffering && !liveControl.isLive() )
                            ||
                            (!buffering && liveControl.isLive() && currentPosition != seekPosition )) {
                        log(String.format("Switching to post seek, position %s is close to seek location %s",
                                currentPosition, seekPosition), state, LogLevel.DEBUG);

                        // Complete(true) is fired before the state changes, so listeners see it
                        // while the state is still SEEKING.
                        hasPlaybackStatusHandler.getOnSeekCompleteHandler().fireEvent(new ValueChangeEvent<PlaybackSeekComplete>(new PlaybackSeekComplete(true)));
                        state = SeekState.POST_SEEK;
                    }
                } else if (state == SeekState.POST_SEEK) {
                    // Non-live needs the position strictly past the target, e.g. target 10000
                    // stays POST_SEEK at 10000 and finishes at 10100; live needs no buffering and
                    // active playback.
                    if ((currentPosition > seekPosition && !liveControl.isLive())  ||
                            (!buffering && liveControl.isLive() && control.isPlaying())) {
                        if (!liveControl.isLive()) {
                            log(String.format("Switching to not seeking, position %s is greater than seek location %s",
                                currentPosition, seekPosition), state, LogLevel.DEBUG);
                        }

                        hasPlaybackStatusHandler.getOnSeekCompleteHandler().fireEvent(new ValueChangeEvent<PlaybackSeekComplete>(new PlaybackSeekComplete(false)));
                        // Rechecked under the lock so that a new initSeek that set SEEKING in
                        // between is not overwritten back to NOT_SEEKING.
                        synchronized (SeekProxyMonitor.this) {
                            if (state == SeekState.POST_SEEK) {
                                state = SeekState.NOT_SEEKING;
                                seekPosition = -1;
                            }
                        }
                    }
                } else {
                    // Reached once the state is NOT_SEEKING, e.g. after the POST_SEEK transition
                    // or reset; the task cancels its own schedule without interrupting itself.
                    log("Nice stopping monitor", state, LogLevel.INFO);
                    monitorHandle.cancel(false);
                }
            }
        };
        handlerRegistrations.add(hasPlaybackStatusHandler.getOnBufferingUpdateHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackBufferingUpdate>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackBufferingUpdate> valueChangeEvent) {
                buffering = valueChangeEvent.getValue().isBuffering();
            }
        }));
    }

    public void setControl(MediaController.MediaPlayerControl control) {
        this.control = control;
    }

    /**
     * Requires setControl first; the player seek is issued before tracking starts.
     */
    public void seekTo(final int position) {
        log("SeekTo", state, LogLevel.INFO);
        control.seekTo(position);
        initSeek(position);
    }

    /**
     * Does nothing, and fires no event, when no player has been set.
     */
    public void liveSeekTo(final int position) {
        log("liveSeekTo", state, LogLevel.INFO);
        if (demoPlayer != null) {
            demoPlayer.dvrSeekTo(position);
            initSeek(position);
        }
    }

    /**
     * Public, so a seek issued elsewhere can be tracked too; target and state are set together
     * under the same lock the monitor uses.
     */
    public void initSeek(int seekPosition) {
        log("initSeek", state, LogLevel.INFO);

        synchronized (this) {
            this.seekPosition = seekPosition;
            state = SeekState.SEEKING;
        }

        hasPlaybackStatusHandler.getOnSeekStartHandler().fireEvent(new ValueChangeEvent<PlaybackSeekStart>(new PlaybackSeekStart(seekPosition)));

        startMonitor();
    }

    /**
     * While seeking or post-seek this returns the target, not the real position; it returns -1
     * when idle and no control is set.
     */
    public int getCurrentPosition() {
        int position = -1;
        if (state == SeekState.NOT_SEEKING) {
            if (control == null) {
                return -1;
            }
            position = control.getCurrentPosition();
        } else {
            position = seekPosition;
        }
        log("getCurrentPosition returning " + position, state, LogLevel.DEBUG);
        return position;
    }

    /**
     * Cancels the monitor with interruption.
     */
    public void reset() {
        log("reset", state, LogLevel.INFO);
        seekPosition = -1;
        state = SeekState.NOT_SEEKING;
        buffering = false;

        stopMonitor();
    }

    private void startMonitor() {
        log("startMonitor", state, LogLevel.INFO);
        // Cancels any earlier schedule first, so only one monitor runs per seek.
        stopMonitor();
        monitorHandle = scheduler.scheduleAtFixedRate(monitorTask, 0, 100, TimeUnit.MILLISECONDS);
    }

    private void stopMonitor() {
        if (monitorHandle != null) {
            log("Force stopping monitor", state, LogLevel.INFO);
            // Unlike the task's own cancel, this may interrupt a tick in progress.
            monitorHandle.cancel(true);
        } else {
            log("Skipping stop monitor", state, LogLevel.INFO);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Stops the monitor, then waits up to 60 s for the scheduler to finish, forcing shutdown on
     * timeout or interruption; later seeks cannot be scheduled on the shut-down executor.
     */
    @Override
    public void destroy() {
        stopMonitor();
        scheduler.shutdown();
        try {
            if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
        }

        monitorTask = null;
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    public void setLiveControl(LiveMediaPlayerControl liveControl) {
        this.liveControl = liveControl;
    }

    public void setDemoPlayer(DemoPlayer demoPlayer) {
        this.demoPlayer = demoPlayer;
    }

    private enum SeekState {
        NOT_SEEKING, SEEKING, POST_SEEK
    }

    private enum LogLevel {
        INFO, DEBUG
    }

    /**
     * The state is appended so every log line shows where the seek tracking stands.
     */
    private void log(String text, SeekState state, LogLevel level) {
        String msg = text + " with state " + state;
        String className = getClass().getSimpleName();
        switch (level) {
            case INFO:
                Debug.get().info(msg, className);
                break;
            case DEBUG:
                Debug.get().debug(msg, className);
                break;
        }
    }
}
