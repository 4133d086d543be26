/*
 * Pairs a parsed playlist with the release URL it came from, immutably, so a callback knows which
 * request its result answers.
 */
package com.calbeto.pdk.smil.service.api.shared;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.URL;

/**
 * A release URL and the playlist parsed from it (null when the request was cancelled).
 */
public class SMILServiceValue {
    private final Playlist playlist;
    private final URL releaseURI;

    public SMILServiceValue(Playlist playlist, URL releaseURI) {
        this.playlist = playlist;
        this.releaseURI = releaseURI;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public URL getReleaseURI() {
        return releaseURI;
    }
}
