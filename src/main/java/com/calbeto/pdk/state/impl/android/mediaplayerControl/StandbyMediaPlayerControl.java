/*
 * Stands in for a player that cannot be controlled. Queries return fixed values: -1 for duration,
 * position and buffer, false for playing, pausing and seeking backward, and true for seeking
 * forward. Commands are not carried out. start fires an overlay button event, while pause and
 * seekTo report a PlayerException to the exception listener. Nothing is thrown back to the caller.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl;

import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;

/**
 * Implements MediaPlayerControl to stand in when we can't control the content player. (e.g. ads and standby)
 */
public class StandbyMediaPlayerControl implements MediaController.MediaPlayerControl, HasMediaPlayerControl {

    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final HasOverlayButtonValueChangeHandler changeHandler;

    @Inject
    public StandbyMediaPlayerControl(HasPlayerExceptionListener hasPlayerExceptionListener,
                                     HasOverlayButtonValueChangeHandler changeHandler) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.changeHandler = changeHandler;
    }

    @Override
    public void start() {
        // A play request in this mode becomes a new OverlayButtonValue event on the overlay
        // handler, and no playback starts.
        changeHandler.getOverlayButtonValueChangeHandler().fireEvent(new ValueChangeEvent<OverlayButtonValue>(new OverlayButtonValue()));
    }

    @Override
    public void pause() {
        // The error goes to the listener with both codes 0. The caller gets no exception and
        // nothing pauses.
        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("pause() called in Standby Mode", 0,0)));
    }

    @Override
    public int getDuration() {
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        // Logs on every call, since this may be polled often while standing by.
        Debug.get().debug("StandbyMediaPlayerControl, getCurrentPosition: -1");
        return -1;
    }

    @Override
    public void seekTo(int i) {
        // Reports the seek as an error and does not store the position anywhere.
        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("seekTo() called in Standby Mode", 0,0)));
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return -1;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        // canSeekForward reports true although seekTo here only reports an error, unlike
        // canSeekBackward and canPause.
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return this;
    }
}
