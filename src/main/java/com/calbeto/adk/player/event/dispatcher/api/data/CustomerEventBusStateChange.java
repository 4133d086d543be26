/*
 * Immutable value carried by CustomerEventBusState value changes: one customer step, plus the
 * playlist and clip it concerns. Both shown producers pass a null clip with LOADING_RELEASE, and
 * they stamp the playlist that is current in their own state when the event fires.
 */
package com.calbeto.adk.player.event.dispatcher.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * A step of the release as the customer sees it, with the playlist and the clip it concerns.
 */
public class CustomerEventBusStateChange {
    private final State state;
    private final Playlist playlist;
    private final Clip clip;

    public CustomerEventBusStateChange(State state, Playlist playlist, Clip clip) {
        this.state = state;
        this.playlist = playlist;
        this.clip = clip;
    }

    public State getState() {
        return state;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public Clip getClip() {
        return clip;
    }

    /**
     * Listed in the order a clip goes through them; POST_PLAYING_CLIP and POST2_PLAYING_CLIP are
     * fired by the producers without moving their state machine.
     */
    public enum State {
        LOADING_RELEASE,
        PRE_PLAYING_CLIP,
        STARTING_CLIP,
        PLAYING_CLIP,
        ENDING_CLIP,
        POST_PLAYING_CLIP,
        POST2_PLAYING_CLIP,
        ENDING_RELEASE
    }
}
