/*
 * Player event that carries one TimeInfo to a PlayerEventListener. getType and getAssociatedType
 * return the same static TYPE named MediaTimeUpdateEvent, and dispatch hands the whole event to
 * onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.TimeInfo;

public class MediaTimeUpdateEvent extends PlayerEvent<PlayerEventListener<MediaTimeUpdateEvent>> {
    static Type<PlayerEventListener<MediaTimeUpdateEvent>> TYPE = new Type<PlayerEventListener<MediaTimeUpdateEvent>>("MediaTimeUpdateEvent");
    /**
     * Stored as given with no null check, so getTimeInfo returns null if null was passed in.
     */
    private final TimeInfo timeInfo;

    public MediaTimeUpdateEvent(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public static Type<PlayerEventListener<MediaTimeUpdateEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaTimeUpdateEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaTimeUpdateEvent> playerEventListenerMediaTimeUpdateEvent) {
        playerEventListenerMediaTimeUpdateEvent.onPlayerEvent(this);
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

}
