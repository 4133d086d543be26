/*
 * Holds back the start of playback until initialization is signalled, then pauses or resumes the
 * player and dispatches a start status. tryStartPlayback acts at once if initReady has already
 * counted down the latch. Otherwise it starts a background thread that waits up to 10 seconds and
 * then submits the start to the player thread. pausePlayback and enterAdMode maintain hasStarted,
 * isPausedCache and isAdMode, which decide whether a start plays, restores a paused state or is
 * skipped during non-SSA ad mode. onReload resets the latch and flags, so initReady must be called
 * again, and destroy interrupts the waiting thread.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DelayedStart implements Lifecycle {

    private final HasPlayerThread hasPlayerThread;
    private final PlaybackPlayer playbackPlayer;
    private final PlayerStateStatusDispatch statusDispatch;
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private HasPlaylistInfo hasPlaylistInfo;

    /**
     * Only one background waiter is kept: a new wait interrupts the previous one, so an older
     * waiter still blocked in await ends without starting playback.
     */
    private Thread runningThread = null;
    /**
     * Volatile because the waiter thread reads it while onReload may replace it; it counts from 1,
     * so a single initReady call marks the player ready.
     */
    private volatile CountDownLatch initLatch;
    /**
     * Set to true when playback is unpaused through pausePlayback; until then, every start plays
     * rather than restoring a paused state.
     */
    private volatile boolean hasStarted = false;
    /**
     * Paused state to restore on the next start; it is set by enterAdMode and used only once
     * hasStarted is true.
     */
    private boolean isPausedCache = false;
    /**
     * Set by enterAdMode and cleared by each start attempt; a delayed start that finishes waiting
     * while this is set is dropped unless the playlist uses SSA.
     */
    private boolean isAdMode = false;

    DelayedStart(
        HasPlayerThread hasPlayerThread,
        PlaybackPlayer playbackPlayer,
        PlayerStateStatusDispatch statusDispatch,
        HasPlaylistInfo hasPlaylistInfo
    ) {

       this.hasPlaylistInfo = hasPlaylistInfo;
        this.initLatch = new CountDownLatch(1);
        this.hasPlayerThread = hasPlayerThread;
        this.playbackPlayer = playbackPlayer;
        this.statusDispatch = statusDispatch;

        // Sets the initial flags through onReload, which also replaces the latch created above
        // with a fresh one.
        onReload();
    }

    public void onReload() {
        log("onReload");
        this.initLatch = new CountDownLatch(1);
        this.hasStarted = false;
        this.isAdMode = false;
    }

    /**
     * Starts on the calling thread if initReady has already run; otherwise it waits on a
     * background thread for up to 10000 ms and only logs a warning on timeout.
     */
    public void tryStartPlayback(int initialIndex) {
        if(!isReadyToPlay()) {
            asyncWaitForReadyToPlay(10000, initialIndex);
        }
        else {
            tryResumePlayAndDispatch(initialIndex);
        }
    }

    public void pausePlayback(boolean value) {
        log("pausePlayback", "with value " + value);
        // Unpausing marks playback as started, so later ad transitions can restore a real paused
        // state; pausing leaves hasStarted unchanged.
        if(!value) {
            log("pausePlayback", "saving hasStarted 'true'");
            hasStarted = true;
        }
        playbackPlayer.pause(value);
    }

    /**
     * Records what the next start should restore: once started and without forceUnpause, it stores
     * the opposite of wasPlaying (wasPlaying false gives isPausedCache true); otherwise it stores
     * false so the next start plays.
     */
    public void enterAdMode(boolean wasPlaying, boolean forceUnpause) {
        log("enterAdMode", "wasPlaying value " + wasPlaying);
        isAdMode = true;
        if(hasStarted && !forceUnpause) {
            isPausedCache = !wasPlaying;
        }
        else {
            log("enterAdMode", "player has not started so forcing cache to unpause");
            isPausedCache = false;
        }
    }

    public void initReady(){
        log("initReady");
        // Releases every thread waiting on the current latch; further calls have no effect because
        // the count stays at 0.
        initLatch.countDown();
    }

    private boolean isReadyToPlay() {
        boolean isReady = initLatch.getCount() == 0;
        log("isReadyToPlay", "returning " + isReady);
        return isReady;
    }

    private void asyncWaitForReadyToPlay(final long timeout, final Integer initialIndex) {
        log("asyncWaitForReadyToPlay");
        // Clears ad mode, so only an enterAdMode call made during the wait can cancel this delayed
        // start.
        isAdMode = false;
        Debug.get().info(String.format("DelayedStart, Starting delayed init thread with timeout of %s ms", timeout));
        if (runningThread != null) {
            runningThread.interrupt();
        }
        runningThread = new Thread(getTryWaitRunnable(timeout, initialIndex));
        runningThread.start();
    }

    private Runnable getTryWaitRunnable(final long timeout, final Integer initialIndex) {
        return new Runnable() {
            @Override public void run() {
                try {
                    tryWait(timeout, initialIndex);
                } catch (InterruptedException e) {
                    Debug.get().warn("PlayerStateAndroidImpl Thread got interrupted while waiting for player init complete");
                }
            }
        };
    }

    private void tryWait(long timeout, final Integer initialIndex) throws InterruptedException {
        // await returns true once initReady counts down and false on timeout; an interrupt throws
        // instead and is logged by the runnable.
        boolean success = initLatch.await(timeout, TimeUnit.MILLISECONDS);
        if (success) {
            // start playback back on the player thread once init has completed
            hasPlayerThread.getPlayerThread().asExecutorService().submit(new Runnable() {
                @Override public void run() {
                    // Evaluated on the player thread after the wait, so an ad that began during
                    // the wait blocks the start unless the playlist is SSA; getPlaylistInfo() must
                    // then return non-null, or this throws.
                    if(isAdMode && !hasPlaylistInfo.getPlaylistInfo().isSSA()) {
                        log("asyncWaitForReadyToPlay", "triggered ready while in non-SSA Ad mode so aborting delayed start.");
                    }
                    else {
                        log("asyncWaitForReadyToPlay", "Executing delayed start after player loaded.");
                        tryResumePlayAndDispatch(initialIndex);
                    }

                }
            });
        } else {
            Debug.get().warn(String.format("PlayerStateAndroidImpl Timed out after %s ms, waiting for main video to load", timeout));
        }
    }

    /**
     * The pause state is isPausedCache once playback has started, and false otherwise. For
     * example, after a start with the cache true, it calls pause(true) and startPlayback(index,
     * true). A false value also sets hasStarted through pausePlayback.
     */
    private void tryResumePlayAndDispatch(final int index) {
        isAdMode = false;
        boolean isPaused = isPausedCache;
        if(!hasStarted) {
            log("tryResumePlayAndDispatch", "has not started yet so playing");
            isPaused = false;
        }
        log("tryResumePlayAndDispatch", "with index " + index + " and isPaused " + isPaused);
        pausePlayback(isPaused);
        statusDispatch.startPlayback(index, isPaused);
    }

    private void log(String logString) {
        log(logString, null);
    }
    /**
     * Logs at info level with the class's simple name as the tag, appending extraInfo after a
     * comma when it is non-null.
     */
    private void log(String logString, String extraInfo) {
        if(extraInfo != null) {
            Debug.get().info(logString + " called, " + extraInfo.toString(), getClass().getSimpleName());
        }
        else {
            Debug.get().info(logString + " called", getClass().getSimpleName());
        }
    }

    /**
     * Nothing happens on pause or resume, so a pending waiter keeps waiting across them.
     */
    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void destroy() {
        if (runningThread != null) {
            runningThread.interrupt();
            runningThread = null;
        }
        for(HandlerRegistration registration : handlerRegistrations) {
            registration.removeHandler();
        }
    }
}
