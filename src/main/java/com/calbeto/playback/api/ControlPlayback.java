/*
 * Playback control contract: load hands over a Playlist, and pause takes a flag instead of
 * separate pause and resume calls.
 */
package com.calbeto.playback.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Loads, pauses and stops a playlist's playback.
 */
public interface ControlPlayback {

    void load(Playlist playlist);

    void pause(boolean pause);

    void stopPlayback();
}
