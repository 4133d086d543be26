package com.calbeto.pdk.playback.api.data;

/**
 * The text track cues changed.
 */
public class TextTrackCue {
}
