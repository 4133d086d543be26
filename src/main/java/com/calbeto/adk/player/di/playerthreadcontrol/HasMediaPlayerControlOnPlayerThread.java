/*
 * Wraps a MediaController.MediaPlayerControl so that each call except getAudioSessionId runs on
 * the player thread's executor. start, pause and seekTo are submitted without waiting. The query
 * methods submit a MediaControlCallable chosen by CallType and block the caller until it
 * completes. If the executor is shut down or terminated, or the wait fails, a PlayerException is
 * fired to the exception listener and the query returns a fallback of -1 or false.
 * asMediaPlayerControl returns this wrapper, never the raw delegate, so callers always go through
 * the executor.
 */
package com.calbeto.adk.player.di.playerthreadcontrol;

import android.widget.MediaController;

import com.calbeto.adk.player.di.playerthreadcontrol.callable.CallType;
import com.calbeto.adk.player.di.playerthreadcontrol.callable.CallablePayload;
import com.calbeto.adk.player.di.playerthreadcontrol.callable.MediaControlCallable;
import com.calbeto.adk.player.di.playerthreadcontrol.callable.SeekCallable;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class HasMediaPlayerControlOnPlayerThread implements HasMediaPlayerControl, MediaController.MediaPlayerControl {

    /**
     * The wrapped control. It is only touched inside tasks built here (MediaControlCallable or
     * SeekCallable), never called directly from the caller's thread.
     */
    private final MediaController.MediaPlayerControl mediaPlayerControl;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    public HasMediaPlayerControlOnPlayerThread(MediaController.MediaPlayerControl delegateMediaPlayerControl,
                                               HasPlayerThread hasPlayerThread,
                                               HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.mediaPlayerControl = delegateMediaPlayerControl;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return this;
    }

    @Override
    public void start() {
        // Fire-and-forget: the returned Future is dropped, so an exception thrown by the task is
        // kept in that Future and does not reach the listener.
        submitAsynchronous(makeControlCallable(CallType.START));
    }

    @Override
    public void pause() {
        submitAsynchronous(makeControlCallable(CallType.PAUSE));
    }


    @Override
    public int getDuration() {
        final CallablePayload result = submitSynchronous(makeControlCallable(CallType.DURATION));
        // null is returned by submitSynchronous after a shutdown, an interrupt or a task failure.
        // -1 is then used as the fallback value.
        if (result == null) {
            return -1;
        }
        return result.getIntValue();
    }

    @Override
    public int getCurrentPosition() {
        final CallablePayload result = submitSynchronous(makeControlCallable(CallType.POSITION));
        if (result == null) {
            return -1;
        }
        return result.getIntValue();
    }

    @Override
    public void seekTo(int i) {
        // Seeks go through SeekCallable, which reads the current position and the seek permissions
        // on the player thread before it decides whether to seek.
        submitAsynchronous(new SeekCallable(mediaPlayerControl, i));
    }

    @Override
    public boolean isPlaying() {
        final CallablePayload result = submitSynchronous(makeControlCallable(CallType.IS_PLAYING));
        if (result == null) {
            // false is the fallback when no result could be obtained.
            return false;
        }
        return result.getBooleanValue();
    }

    @Override
    public int getBufferPercentage() {
        final CallablePayload result = submitSynchronous(makeControlCallable(CallType.BUFFER_PERCENTAGE));
        if (result == null) {
            return -1;
        }
        return result.getIntValue();
    }

    @Override
    public boolean canPause() {
        final CallablePayload result = submitSynchronous(makeControlCallable(CallType.CAN_PAUSE));
        if (result == null) {
            return false;
        }
        return result.getBooleanValue();
    }

    @Override
    public boolean canSeekBackward() {
        final CallablePayload result = submitSynchronous(makeControlCallable(CallType.CAN_SEEK_BACKWARD));
        if (result == null) {
            return false;
        }
        return result.getBooleanValue();
    }

    @Override
    public boolean canSeekForward() {
        final CallablePayload result = submitSynchronous(makeControlCallable(CallType.CAN_SEEK_FORWARD));
        if (result == null) {
            return false;
        }
        return result.getBooleanValue();
    }

    private void submitAsynchronous(final Callable<CallablePayload> callable) {
        // Checked before submitting because submitting to a shut-down ExecutorService throws
        // RejectedExecutionException. Here the caller gets a listener event instead.
        if (playerThreadShutdownOrTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed access media controller because player thread is shutdown", 0, 0)));
            return;
        }
        hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
    }

    private MediaControlCallable makeControlCallable(CallType type) {
        return new MediaControlCallable(mediaPlayerControl, type);
    }

    /**
     * Blocks the calling thread until the task has run on the player thread, then returns its
     * payload. It returns null on shutdown, interruption or task failure.
     */
    private CallablePayload submitSynchronous(final Callable<CallablePayload> callable) {
        if (playerThreadShutdownOrTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed access media controller because player thread is shutdown", 0, 0)));
            return null;
        }
        try {
            // get() waits for completion. It throws InterruptedException if the waiting thread is
            // interrupted and ExecutionException wrapping whatever the callable threw.
            return hasPlayerThread.getPlayerThread().asExecutorService().submit(callable).get();
        } catch (InterruptedException e) {
            // Both failure kinds are reported with 0, 0 codes and then fall through to return
            // null.
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
        } catch (ExecutionException e) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
        }
        return null;
    }

    /**
     * Counts as unavailable when shutdown has been requested, even if queued tasks are still
     * running. getPlayerThread() is called again for each check.
     */
    private boolean playerThreadShutdownOrTerminated() {
        return hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() ||
                hasPlayerThread.getPlayerThread().asExecutorService().isTerminated();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
