/*
 * Asynchronous parse entry point. The result arrives later through the nested callback, as
 * onComplete or onFail, each with the playlist.
 */
package com.calbeto.pdk.renderer;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Parses a SMIL release and completes it with the parse extension that handles it, reporting the
 * result to the callback.
 */
public interface ISelectorParser {
    interface ICallback {
        void onComplete(Playlist playlist);

        void onFail(Playlist playlist);
    }

    void parseAsync(String smil, String baseURI, ICallback callback);
}
