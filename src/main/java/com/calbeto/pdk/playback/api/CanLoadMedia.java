/*
 * The two loadMedia overloads differ only by the int start offset; both take the MIME type with
 * the URL.
 */
package com.calbeto.pdk.playback.api;

import java.net.URL;

/**
 * Loads a media URL into the video kernel, optionally starting at an offset in milliseconds.
 */
public interface CanLoadMedia {

    void loadMedia(URL url, String mimeType);

    void loadMedia(URL url, int offset, String mimeType);

    void unload();
}
