package com.calbeto.pdk.playback.api.data;

/**
 * The media is loaded and ready to play.
 */
public class PlaybackPrepared {
}
