/*
 * Event payload for one ad playback transition. It pairs a State with the clip and playlist it
 * concerns, plus a flag that marks the last ad of a live SSA break. There are no setters, so the
 * values stay as they were constructed.
 */
package com.calbeto.pdk.ads.api;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * A broadcast of this event means that the ad playback state has changed
 */
public class AdPlaybackState {


    private final State state;
    private Playlist playlist;
    private final Clip clip;
    private final boolean lastLiveSsaAd;

    public AdPlaybackState(Clip clip, Playlist playlist, State state, boolean lastLiveSsaAd) {
        this.clip = clip;
        this.playlist = playlist;
        this.state = state;
        this.lastLiveSsaAd = lastLiveSsaAd;
    }

    /**
     * Shorthand for the common case, where the last-live-SSA flag defaults to false.
     */
    public AdPlaybackState(Clip clip, Playlist playlist, State state) {
        this(clip, playlist, state, false);
    }

    public State getState() {
        return state;
    }

    public Clip getClip() {
        return clip;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public enum State {ON_AD_POD_START, ON_AD_POD_END, ON_AD_START, ON_AD_END}
    
    public boolean isLastLiveSsaAd() {
        return lastLiveSsaAd;
    }
}
