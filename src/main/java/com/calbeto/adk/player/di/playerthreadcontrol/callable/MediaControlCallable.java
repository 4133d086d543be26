/*
 * Wraps one MediaPlayerControl call as a Callable, so it can be submitted to an executor such as
 * the player thread and its answer read back from the Future. The call type picks the branch, and
 * the answer is packed into a CallablePayload.
 */
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

import android.widget.MediaController;

import java.util.concurrent.Callable;

/**
 * Makes one MediaPlayerControl call, on whichever thread runs it, and returns its answer.
 */
public class MediaControlCallable implements Callable<CallablePayload> {
    private final MediaController.MediaPlayerControl mediaPlayerControl;
    private final CallType callType;

    public MediaControlCallable(MediaController.MediaPlayerControl mediaPlayerControl, CallType callType) {
        this.mediaPlayerControl = mediaPlayerControl;
        this.callType = callType;
    }

    @Override
    public CallablePayload call() throws Exception {
        switch (callType) {
            case START:
                // START and PAUSE produce no answer, so they return a zero, false payload that
                // callers ignore.
                mediaPlayerControl.start();
                return new CallablePayload(0, false);
            case PAUSE:
                mediaPlayerControl.pause();
                return new CallablePayload(0, false);
            case DURATION:
                return new CallablePayload(mediaPlayerControl.getDuration(), false);
            case POSITION:
                return new CallablePayload(mediaPlayerControl.getCurrentPosition(), false);
            case BUFFER_PERCENTAGE:
                return new CallablePayload(mediaPlayerControl.getBufferPercentage(), false);
            case IS_PLAYING:
                return new CallablePayload(0, mediaPlayerControl.isPlaying());
            case CAN_PAUSE:
                return new CallablePayload(0, mediaPlayerControl.canPause());
            case CAN_SEEK_BACKWARD:
                return new CallablePayload(0, mediaPlayerControl.canSeekBackward());
            case CAN_SEEK_FORWARD:
                return new CallablePayload(0, mediaPlayerControl.canSeekForward());
            // Reached only by a CallType that has no case here. When run by an executor, the
            // exception reaches the caller through the Future as an ExecutionException.
            default:
                throw new IllegalArgumentException("unknown call " + callType);
        }
    }
}
