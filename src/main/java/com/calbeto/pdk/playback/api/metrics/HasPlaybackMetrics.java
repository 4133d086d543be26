/*
 * Single-accessor interface through which a component exposes its PlaybackMetrics.
 */
package com.calbeto.pdk.playback.api.metrics;

/**
 * Gives access to {@link PlaybackMetrics}.
 */
public interface HasPlaybackMetrics {

    PlaybackMetrics getPlaybackMetrics();
}
