/*
 * Player event that carries an array of TextTrack entries. Dispatch passes the event to
 * onPlayerEvent, and the static TYPE named TextTracksAvailableEvent identifies it.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public class TextTracksAvailableEvent extends PlayerEvent<PlayerEventListener<TextTracksAvailableEvent>> {

    /**
     * Private, so outside this class the type is reachable only through getType or
     * getAssociatedType.
     */
    private static final Type<PlayerEventListener<TextTracksAvailableEvent>> TYPE = new Type<PlayerEventListener<TextTracksAvailableEvent>>("TextTracksAvailableEvent");

    private final TextTrack[] entries;

    public TextTracksAvailableEvent(TextTrack[] entries) {
        this.entries = entries;
    }

    @Override
    public Event.Type<PlayerEventListener<TextTracksAvailableEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<TextTracksAvailableEvent> listener) {
        listener.onPlayerEvent(this);
    }

    /**
     * Returns the same array the constructor received, not a copy, so a write to it by the caller
     * or a listener is seen by every holder.
     */
    public TextTrack[] getEntries() {
        return entries;
    }

    public static Type<PlayerEventListener<TextTracksAvailableEvent>> getType() {
        return TYPE;
    }
}
