/*
 * Immutable event holding the seek target as an int fixed at construction.
 */
package com.calbeto.pdk.playback.api.data;

/**
 * A seek to the given position in milliseconds started.
 */
public class PlaybackSeekStart {

    private final int seekPosition;

    public PlaybackSeekStart(int seekPosition) {
        this.seekPosition = seekPosition;
    }
}
