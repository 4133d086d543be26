/*
 * Runs a seek on the player thread only in a direction the control allows. It reads the current
 * position and both seek permissions, then seeks or logs a warning, and it always returns null as
 * its payload. A failing permission query counts as not allowed rather than aborting the task.
 */
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

import android.widget.MediaController;

import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.Callable;

public class SeekCallable implements Callable<CallablePayload> {

    private MediaController.MediaPlayerControl mediaPlayerControl;
    private int position;

    public SeekCallable(MediaController.MediaPlayerControl control, int position) {
        mediaPlayerControl = control;
        this.position = position;
    }

    @Override
    public CallablePayload call() throws Exception {
        int currentPosition = mediaPlayerControl.getCurrentPosition();
        boolean canSeekBackward = getCanSeekBackward();
        boolean canSeekForward = getCanSeekForward();

        // Example: current 5000, target 3000, backward false, forward true gives neither branch,
        // so the seek is ignored. A target equal to the current position passes if either
        // permission is true.
        if((position <= currentPosition && canSeekBackward) || (position >= currentPosition && canSeekForward)) {
            mediaPlayerControl.seekTo(position);
        } else {
            Debug.get().warn(String.format("Ignoring seek to %s from position %s, seek backward allowed: %s, seek forward allowed: %s", position, currentPosition, canSeekBackward, canSeekForward));
        }
        return null;
    }

    /**
     * Any Throwable from canSeekForward is logged and treated as false, so a seek forward is
     * refused rather than the task failing.
     */
    boolean getCanSeekForward() {
        try {
            return mediaPlayerControl.canSeekForward();
        } catch(Throwable t) {
            Debug.get().warn("canSeekForward threw " + t.toString(), "SeekCallable");
        }
        return false;
    }

    /**
     * Same as getCanSeekForward but for the backward permission.
     */
    boolean getCanSeekBackward() {
        try {
            return mediaPlayerControl.canSeekBackward();
        } catch(Throwable t) {
            Debug.get().warn("canSeekBackward threw " + t.toString(), "SeekCallable");
        }
        return false;
    }
}
