/*
 * Two-value choice between a live and an on-demand playlist.
 */
package com.calbeto.manifest.hls;

/**
 * Whether a playlist is live or a complete video on demand; the name is written as the playlist
 * type.
 */
public enum HlsStreamType {
    LIVE,
    VOD
}
