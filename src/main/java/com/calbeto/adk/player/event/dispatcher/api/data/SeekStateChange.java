/*
 * Immutable value passed to SeekHandler value-change handlers; the seek's target travels in
 * SeekInfo, while currentClip is the clip current at the step being reported. Nothing is
 * validated, so a handler gets exactly what the producer passed.
 */
package com.calbeto.adk.player.event.dispatcher.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.SeekInfo;

/**
 * A step of a seek, with where it goes and the clip current at that step.
 */
public class SeekStateChange {
    private final State state;
    private final SeekInfo seekInfo;
    private final Clip currentClip;

    public SeekStateChange(State state, SeekInfo seekInfo, Clip currentClip) {
        this.state = state;
        this.seekInfo = seekInfo;
        this.currentClip = currentClip;
    }

    public State getState() {
        return state;
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }

    public Clip getCurrentClip() {
        return currentClip;
    }

    /**
     * A seek moves from its start steps to its finish steps; the PRE and POST entries surround
     * START_SEEK and FINISH_SEEK.
     */
    public enum State {
        START_SEEK,
        POST_START_SEEK,
        PRE_FINISH_SEEK,
        FINISH_SEEK,
        POST_FINISH_SEEK
    }
}
