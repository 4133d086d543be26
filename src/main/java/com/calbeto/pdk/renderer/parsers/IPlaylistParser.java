package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Parses SMIL text into a Playlist.
 */
public interface IPlaylistParser {
    /**
     * Returns null when the text is not a readable document.
     */
    Playlist parsePlaylist(String smil, String baseURI);
}
