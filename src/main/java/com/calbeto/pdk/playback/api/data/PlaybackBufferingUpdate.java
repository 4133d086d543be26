/*
 * Immutable one-flag event; the start and the end of buffering come as two separate instances.
 */
package com.calbeto.pdk.playback.api.data;

/**
 * Buffering started (true) or ended (false).
 */
public class PlaybackBufferingUpdate {

    private final boolean buffering;

    public PlaybackBufferingUpdate(boolean buffering) {
        this.buffering = buffering;
    }

    public boolean isBuffering() {
        return buffering;
    }
}
