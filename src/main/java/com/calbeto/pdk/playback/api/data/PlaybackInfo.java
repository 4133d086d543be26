/*
 * Immutable pair of a duration and a two-value state; both fields are final and set only by the
 * constructor.
 */
package com.calbeto.pdk.playback.api.data;

/**
 * The media's duration and whether it is now playing or pausing.
 */
public class PlaybackInfo {

    public enum PlaybackState {
        PLAYING,
        PAUSING
    }

    private final int duration;
    private final PlaybackState playbackState;

    public PlaybackInfo(int duration, PlaybackState playbackState) {
        this.duration = duration;
        this.playbackState = playbackState;
    }
}
