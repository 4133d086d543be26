/*
 * Creates one PlayerStateStatusDispatch from the injected PlaylistHolder when the provider is
 * constructed, and returns that same object from every get().
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.pdk.state.impl.android.PlayerStateStatusDispatch;

import javax.inject.Inject;
import javax.inject.Provider;

public class PlayerStateStatusDispatchProvider implements Provider<PlayerStateStatusDispatch> {
    private PlayerStateStatusDispatch playerStateStatusDispatch;

    @Inject
    public PlayerStateStatusDispatchProvider(PlaylistHolder playlistHolder) {
        // Built eagerly, so PlaylistHolder must be resolvable when the provider itself is created.
        playerStateStatusDispatch = new PlayerStateStatusDispatch(playlistHolder);
    }

    @Override
    public PlayerStateStatusDispatch get() {
        return playerStateStatusDispatch;
    }
}
