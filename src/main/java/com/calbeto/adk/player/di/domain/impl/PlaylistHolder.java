/*
 * A shared slot through which the current playlist is stored and read.
 */
package com.calbeto.adk.player.di.domain.impl;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * The playlist of the release being played.
 */
public interface PlaylistHolder {

    Playlist getPlaylist();

    void setPlaylist(Playlist playlist);
}
