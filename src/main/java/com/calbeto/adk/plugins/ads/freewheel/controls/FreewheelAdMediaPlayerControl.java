/*
 * Wraps a FreeWheel ISlot so the ad framework can resume, pause and read the timing of whichever
 * slot was last passed to setCurrentSlot. Until a slot is set, start and pause do nothing and the
 * timing getters return -1. isPlaying comes from a local flag, not from the slot.
 */
package com.calbeto.adk.plugins.ads.freewheel.controls;

import com.calbeto.pdk.ads.api.AdMediaPlayerControl;

import tv.freewheel.ad.interfaces.ISlot;

public class FreewheelAdMediaPlayerControl implements AdMediaPlayerControl {

    private volatile ISlot currentSlot;
    /**
     * Reset to true by setCurrentSlot and changed otherwise only by start and pause, and then only
     * while a slot is set.
     */
    private boolean playing =true;

    @Override
    public void start() {
        if (currentSlot!=null) {
            playing = true;
            currentSlot.resume();
        }
    }

    @Override
    public void pause() {
        if (currentSlot!=null){
            playing = false;
            currentSlot.pause();
        }
    }

    @Override
    public int getDuration() {
        if (currentSlot!=null){
            // The slot's value is scaled by 1000 to milliseconds, so 12.75 becomes 12750, and
            // intValue drops any fraction.
            Double durationInMilliseconds = 1000 * currentSlot.getTotalDuration();
            return new Double(durationInMilliseconds).intValue();
        }
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (currentSlot!=null){
            Double currentPositionInMilliseconds = 1000 * currentSlot.getPlayheadTime();
            return new Double(currentPositionInMilliseconds).intValue();
        }
        return -1;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void seekTo(int i) {

    }

    public void setCurrentSlot(ISlot slot) {
        this.currentSlot = slot;
        playing = true;
    }
}
