/*
 * A player event with no payload, keyed by the type named "MediaBufferStartEvent". dispatch passes
 * it to the listener's onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

public class MediaBufferStartEvent extends PlayerEvent<PlayerEventListener<MediaBufferStartEvent>> {
    static Type<PlayerEventListener<MediaBufferStartEvent>> TYPE =
            new Type<PlayerEventListener<MediaBufferStartEvent>>("MediaBufferStartEvent");

    public MediaBufferStartEvent() {
    }

    /**
     * Declared final so that a subclass cannot report a different type from the static getType().
     */
    @Override
    public final Type<PlayerEventListener<MediaBufferStartEvent>> getAssociatedType() {
        return TYPE;
    }
    public static Type<PlayerEventListener<MediaBufferStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaBufferStartEvent> handler) {
        handler.onPlayerEvent(this);
    }

}
