/*
 * A player event with no payload, keyed by the type named "MediaBufferCompleteEvent". dispatch
 * passes it to onPlayerEvent, and both type getters return the same static TYPE.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;

public class MediaBufferCompleteEvent extends PlayerEvent<PlayerEventListener<MediaBufferCompleteEvent>> {
    /**
     * Package-private and not final, so code in this package could replace it. Both getters read
     * it at call time.
     */
    static Type<PlayerEventListener<MediaBufferCompleteEvent>> TYPE =
            new Type<PlayerEventListener<MediaBufferCompleteEvent>>("MediaBufferCompleteEvent");

    public MediaBufferCompleteEvent() {
    }

    @Override
    public Event.Type<PlayerEventListener<MediaBufferCompleteEvent>> getAssociatedType() {
        return TYPE;
    }

    public static Type<PlayerEventListener<MediaBufferCompleteEvent>> getType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaBufferCompleteEvent> handler) {
        handler.onPlayerEvent(this);
    }

}
