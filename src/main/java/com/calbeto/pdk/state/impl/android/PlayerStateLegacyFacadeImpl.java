/*
 * Adapts PlayerState actions to a PlayerStateTimeline: PAUSE pauses, PRE_PLAYBACK plays the data's
 * playlist, PRE_STANDBY goes to standby and STANDBY stops. Timeline status listeners attach to the
 * timeline's own handler.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.pdk.state.api.PlayerStateTimeline;

import javax.inject.Inject;

public class PlayerStateLegacyFacadeImpl implements PlayerState {
    private final PlayerStateTimeline playerStateTimeline;
    /**
     * Nothing in this class fires on this handler, so listeners added through
     * getPlayerStateStatusHandler receive no events from it.
     */
    private final HasValueChangeHandlers<PlayerStateStatus> playerStateStatusHandler = new HasValueChangeHandlersTrait<PlayerStateStatus>();

    @Inject
    public PlayerStateLegacyFacadeImpl(PlayerStateTimeline playerStateTimeline) {
        this.playerStateTimeline = playerStateTimeline;
    }

    @Override
    public void input(Action action, PlayerStateData data) {
        // Actions not listed, such as PLAYBACK, ADS or FINISH_MAIN_VID_INIT, fall through without
        // effect. Only PRE_PLAYBACK reads data, so only it needs data to be non-null.
        switch (action) {
            case PAUSE:
                playerStateTimeline.pause();
                break;
            case PRE_PLAYBACK:
                playerStateTimeline.play(data.getPlaylist());
                break;
            case PRE_STANDBY:
                playerStateTimeline.standby();
                break;
            case STANDBY:
                playerStateTimeline.stop();
                break;
        }
    }

    @Override
    public HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler() {
        return playerStateStatusHandler;
    }

    @Override
    public HasValueChangeHandlers<PlayerStateStatusTimeline> getPlayerStateStatusTimelineHandler() {
        return playerStateTimeline.getPlayerStateStatusHandler();
    }
}
