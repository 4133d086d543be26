package com.calbeto.pdk.playback.api.data;

/**
 * The media played to its end.
 */
public class PlaybackCompletion {
}
