/*
 * Immutable value passed to VolumeChangeHandler handlers; it carries only the mute state, not a
 * volume level.
 */
package com.calbeto.adk.player.event.dispatcher.api.data;

/**
 * The player was muted or unmuted.
 */
public class VolumeStateChange {
    private final State volumeState;

    public VolumeStateChange(State volumeState) {
        this.volumeState = volumeState;
    }

    public State getVolumeState() {
        return volumeState;
    }

    public enum State {
        MUTE,
        UNMUTE
    }
}
