/*
 * Turns playback calls into inputs on the injected PlayerState. Each call sends one action with a
 * fresh PlayerStateData holding only that call's argument.
 */
package com.calbeto.pdk.player.impl.shared;

import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;

public class PlaybackManagerDefaultImpl implements PlaybackManager {

    private PlayerState playerState;

    @Inject
    PlaybackManagerDefaultImpl(PlayerState playerState) {
        this.playerState = playerState;
    }

    @Override
    public void play(Playlist inPlaylist) {
        Debug.get().info("PlaybackManagerDefaultImpl play method executing");
        PlayerStateData data = new PlayerStateData();
        data.setPlaylist(inPlaylist);
        // The playlist travels with the PRE_PLAYBACK action; nothing here checks it for null.
        playerState.input(PlayerState.Action.PRE_PLAYBACK, data);
    }

    @Override
    public void pause(boolean isPaused) {
        Debug.get().info("PlaybackManagerDefaultImpl pause method executing with value " + isPaused);
        PlayerStateData data = new PlayerStateData();
        data.setPaused(isPaused);
        // The same PAUSE action serves both pausing and resuming, and the flag in the data tells
        // them apart.
        playerState.input(PlayerState.Action.PAUSE, data);
    }

    @Override
    public void stopPlayback() {
        Debug.get().info("PlaybackManagerDefaultImpl stop method executing");
        // Stopping passes an empty data object, since PRE_STANDBY needs no arguments here.
        playerState.input(PlayerState.Action.PRE_STANDBY, new PlayerStateData());
    }
}
