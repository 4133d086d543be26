/*
 * Immutable one-flag event; false means something other than the video kernel reported the
 * completed seek.
 */
package com.calbeto.pdk.playback.api.data;

/**
 * A seek finished; fromNative tells whether the video kernel itself reported it.
 */
public class PlaybackSeekComplete {

    private final boolean fromNative;

    public PlaybackSeekComplete(boolean fromNative) {
        this.fromNative = fromNative;
    }

    public boolean isFromNative() {
        return fromNative;
    }
}
