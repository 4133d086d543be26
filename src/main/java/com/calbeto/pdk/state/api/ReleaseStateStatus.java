/*
 * Immutable value pairing a playlist with one of four release states, both fixed at construction.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * The release state moved on; carries the playlist it concerns.
 */
public class ReleaseStateStatus {

    /**
     * Names the step the release state has moved into.
     */
    public enum State {
        LOADING_RELEASE,
        SETTING_RELEASE,
        PLAYING,
        CLEARING_RELEASE
    }

    private final Playlist playlist;
    private final State state;

    public ReleaseStateStatus(Playlist playlist, State state) {
        this.playlist = playlist;
        this.state = state;
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
