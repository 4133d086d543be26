/*
 * Keeps one playlist in a volatile field, so a playlist set on one thread is visible to readers on
 * others; each set replaces the previous one.
 */
package com.calbeto.adk.player.di.domain.impl;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Null until the first playlist is set.
 */
public class PlaylistHolderDefaultImpl implements PlaylistHolder {
    private volatile Playlist playlist;

    @Override
    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }
}
