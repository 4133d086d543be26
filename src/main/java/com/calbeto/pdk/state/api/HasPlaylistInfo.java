/*
 * Shared holder for the current playlist, the info derived from it on update, and one pending
 * seek.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.data.PlaylistInfo;

/**
 * The playlist being played, what is known about it, and a seek waiting to be applied.
 */
public interface HasPlaylistInfo {

    void update(Playlist playlist);

    Playlist getPlaylist();

    PlaylistInfo getPlaylistInfo();

    /**
     * -1 means no seek waits.
     */
    void updateDelayedSeek(long delayedSeek);

    /**
     * Returns a boxed Long, although the setter takes a primitive long.
     */
    Long getDelayedSeek();
}
