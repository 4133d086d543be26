/*
 * Stub ad media player control whose answers come from fields that a test sets through setters;
 * until they are set, they read as false or zero. start and pause only flip the playing flag.
 * seekTo does nothing, so the current position changes only through setCurrentPosition.
 */
package com.calbeto.pdk.ads.qa;

import com.calbeto.pdk.ads.api.AdMediaPlayerControl;

public class MediaPlayerControlTestImpl implements AdMediaPlayerControl {

    private boolean playing = false;
    private int duration;
    private int currentPosition;
    private boolean canPause;
    private boolean canSeekBackward;
    private boolean canSeekForward;
    private int bufferedPercentage;

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The position is not updated here; tests must call setCurrentPosition to simulate a seek.
     */
    @Override
    public void seekTo(int pos) {

    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return bufferedPercentage;
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        // The audio session id is always zero.
        return 0;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setBufferedPercentage(int bufferedPercentage) {
        this.bufferedPercentage = bufferedPercentage;
    }

    public void setCanSeekBackward(boolean canSeekBackward) {
        this.canSeekBackward = canSeekBackward;
    }

    public void setCanSeekForward(boolean canSeekForward) {
        this.canSeekForward = canSeekForward;
    }

    public void setCanPause(boolean canPause) {
        this.canPause = canPause;
    }
}
