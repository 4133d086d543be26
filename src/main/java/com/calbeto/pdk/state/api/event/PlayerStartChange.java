package com.calbeto.pdk.state.api.event;

/**
 * Playback of the playlist started.
 */
public interface PlayerStartChange {
}
