/*
 * Query-only interface: none of its methods changes playback.
 */
package com.calbeto.pdk.playback.api.metrics;

/**
 * Read-only view of the playback position, duration and abilities, in milliseconds.
 */
public interface PlaybackMetrics {

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isLive();

    /**
     * A long, while the other positions and durations here are ints.
     */
    long getLiveCurrentPosition();
}
