/*
 * Counterpart of ReleaseEndEvent with the same Playlist payload. It has its own TYPE named
 * ReleaseStartEvent, so start and end events report distinct types.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ReleaseStartEvent extends PlayerEvent<PlayerEventListener<ReleaseStartEvent>> {

    static Type<PlayerEventListener<ReleaseStartEvent>> TYPE = new Type<PlayerEventListener<ReleaseStartEvent>>("ReleaseStartEvent");
    private final Playlist playlist;

    public ReleaseStartEvent(Playlist playlist) {
        this.playlist = playlist;
    }

    public static Type<PlayerEventListener<ReleaseStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<ReleaseStartEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<ReleaseStartEvent> playerEventListenerReleaseStartEvent) {
        // Passes the event itself, so listeners get the playlist from getPlaylist.
        playerEventListenerReleaseStartEvent.onPlayerEvent(this);
    }

    public Playlist getPlaylist() {
        return playlist;
    }

}
