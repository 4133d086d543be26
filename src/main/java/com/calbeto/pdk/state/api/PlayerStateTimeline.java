/*
 * Declares play, pause, standby and stop for timeline playback, and a handler that reports
 * timeline status.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * The player's state when it plays through the timeline.
 */
public interface PlayerStateTimeline {

    void play(Playlist playlist);

    void pause();

    void standby();

    void stop();

    HasValueChangeHandlers<PlayerStateStatusTimeline> getPlayerStateStatusHandler();
}
