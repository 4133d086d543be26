/*
 * Player event that carries one TrackingUrl. Dispatch passes the event to onPlayerEvent, and both
 * type accessors return the static TYPE named TrackingUrlFiredEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

public class TrackingUrlFiredEvent extends PlayerEvent<PlayerEventListener<TrackingUrlFiredEvent>> {
    static Type<PlayerEventListener<TrackingUrlFiredEvent>> TYPE = new Type<PlayerEventListener<TrackingUrlFiredEvent>>("TrackingUrlFiredEvent");
    private final TrackingUrl trackingUrl;

    public TrackingUrlFiredEvent(TrackingUrl trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public static Type<PlayerEventListener<TrackingUrlFiredEvent>> getType() {
        return TYPE;
    }

    /**
     * Final, so a subclass cannot report a type other than the one getType returns.
     */
    @Override
    public final Type<PlayerEventListener<TrackingUrlFiredEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<TrackingUrlFiredEvent> playerEventListenerMediaTimeUpdateEvent) {
        playerEventListenerMediaTimeUpdateEvent.onPlayerEvent(this);
    }

    public TrackingUrl getTrackingUrl() {
        return trackingUrl;
    }

}
