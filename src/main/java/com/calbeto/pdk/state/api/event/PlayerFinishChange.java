package com.calbeto.pdk.state.api.event;

/**
 * Playback of the playlist finished.
 */
public interface PlayerFinishChange {
}
