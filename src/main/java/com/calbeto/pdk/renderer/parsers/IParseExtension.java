/*
 * canParse decides whether this extension applies; parse then reports its result through
 * ICallback.
 */
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * A further parsing step for playlists that need more than their SMIL, such as a manifest to fetch.
 */
public interface IParseExtension {
    boolean canParse(Playlist playlist);

    void parse(Playlist playlist, ICallback callback);
}
