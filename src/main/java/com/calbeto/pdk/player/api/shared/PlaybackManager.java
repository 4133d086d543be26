/*
 * Three control calls; pause takes a boolean flag rather than being split into two methods.
 */
package com.calbeto.pdk.player.api.shared;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Starts, pauses and stops playback of a playlist.
 */
public interface PlaybackManager {

    void play(Playlist playlist);

    void pause(boolean pause);

    void stopPlayback();
}
