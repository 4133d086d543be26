package com.calbeto.pdk.playback.api.data;

/**
 * Metadata carried in the stream at a point in time.
 */
public interface PlaybackTimedMetadata {
}
