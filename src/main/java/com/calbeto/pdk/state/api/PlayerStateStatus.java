/*
 * Immutable status value: all four fields are final and are set only in the constructor, so a
 * status never changes after it is built. Getters expose the state, the playlist and the smil
 * index.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Content started or completed, or the whole release completed, at a clip of a playlist.
 */
public class PlayerStateStatus {

    public enum State {
        CONTENT_PLAYBACK_START,
        CONTENT_PLAYBACK_COMPLETE,
        RELEASE_PLAYBACK_COMPLETE
    }

    private final State state;
    private final Playlist playlist;
    /**
     * The smil index of the clip this status concerns.
     */
    private final int smilIndex;
    private final boolean looping;

    public PlayerStateStatus(State state, Playlist playlist, int smilIndex, boolean looping) {
        this.state = state;
        this.playlist = playlist;
        this.smilIndex = smilIndex;
        this.looping = looping;
    }

    public State getState() {
        return state;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public int getSmilIndex() {
        return smilIndex;
    }
}
