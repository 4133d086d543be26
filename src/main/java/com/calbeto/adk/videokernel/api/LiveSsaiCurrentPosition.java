/*
 * Exposes one integer position reading for live playback with server-side ads.
 */
package com.calbeto.adk.videokernel.api;

/**
 * Position in a live stream with server-side ads.
 */
public interface LiveSsaiCurrentPosition {

    int getCurrentPosition();
}
