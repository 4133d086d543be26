/*
 * Player event that carries one Playlist. Dispatch passes the event to onPlayerEvent, and getType
 * and getAssociatedType return the same static TYPE named ReleaseEndEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class ReleaseEndEvent extends PlayerEvent<PlayerEventListener<ReleaseEndEvent>> {

    static Type<PlayerEventListener<ReleaseEndEvent>> TYPE = new Type<PlayerEventListener<ReleaseEndEvent>>("ReleaseEndEvent");
    /**
     * Set once in the constructor with no null check; getPlaylist returns it as is.
     */
    private final Playlist playlist;

    public ReleaseEndEvent(Playlist playlist) {
        this.playlist = playlist;
    }

    public static Type<PlayerEventListener<ReleaseEndEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<ReleaseEndEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<ReleaseEndEvent> playerEventListenerReleaseEndEvent) {
        playerEventListenerReleaseEndEvent.onPlayerEvent(this);
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
