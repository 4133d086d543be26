/*
 * Declares one input that takes an action with its data, and two status handlers: one for the
 * normal mode and one for the timeline mode.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;

/**
 * The player's state: takes actions and reports status.
 */
public interface PlayerState {

    enum Action {
        PRE_PLAYBACK,
        PLAYBACK,
        PRE_ADS,
        ADS,
        PAUSE,
        PRE_STANDBY,
        STANDBY,
        FINISH_MAIN_VID_INIT
    }

    void input(Action action, PlayerStateData data);

    HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler();

    HasValueChangeHandlers<PlayerStateStatusTimeline> getPlayerStateStatusTimelineHandler();
}
