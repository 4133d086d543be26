/*
 * Completion callback for parse extensions; both outcomes receive the playlist.
 */
package com.calbeto.pdk.renderer.parsers;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Receives the playlist once a parse extension has finished with it.
 */
public interface ICallback {
    void onComplete(Playlist playlist);

    void onFail(Playlist playlist);
}
