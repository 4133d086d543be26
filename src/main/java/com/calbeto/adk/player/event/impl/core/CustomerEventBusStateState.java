/*
 * Holds one customer's most recent clip, the last ad clip and last content clip seen, the current
 * playlist and a playback state value. These are plain mutable fields with no locking, read back
 * through getters. setClip always replaces the latest clip and also fills exactly one of the ad or
 * content slots, chosen by the clip's isAd flag.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

/** Hold the current Clip and State for a Customer. */

public class CustomerEventBusStateState {
    private Clip lastContentClip;
    private Clip latestClip;
    /**
     * Playback phases that callers pass to update; no transition order is enforced, since update
     * simply logs and overwrites.
     */
    protected enum State {
        RESTING,
        LOADING_RELEASE,
        STARTING_AD,
        PLAYING_AD,
        ENDING_AD,
        STARTING_CONTENT,
        PLAYING_CONTENT,
        ENDING_CONTENT,
        PRE_STARTING_CONTENT,
        ENDING_RELEASE
    }
    private Clip lastAdClip;
    /**
     * A new holder starts RESTING until update is called.
     */
    private State state = State.RESTING;
    private Playlist currentPlaylist;




    public Clip getClip() { return latestClip; }
    public Clip getLastContentClip() { return lastContentClip; }

    public Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void update(State state) {
        Debug.get().info(String.format("CustomerEventBusStateState changing to state %s", state));
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public Clip getLastAdClip() {
        return lastAdClip;
    }

    public void setClip(Clip clip) {
        // clip is dereferenced here, so a null clip throws before any field changes.
        Debug.get().info(String.format("CustomerEventBusStateState got clip index %s isAd %s", clip.getClipIndex(), clip.isAd()));
        latestClip = clip;

        // An ad clip leaves lastContentClip untouched, so after content then an ad, getClip
        // returns the ad while getLastContentClip still returns the content clip.
        if(clip.isAd()) {
            this.lastAdClip = clip;
        } else {
            this.lastContentClip = clip;
        }
    }

    public void setPlaylist(Playlist playlist) {
        this.currentPlaylist = playlist;
    }
}
