/*
 * A player event that carries a Clip and is keyed by the type named "MediaEndEvent". dispatch
 * passes it to the listener's onPlayerEvent, and getClip returns the clip it was built with.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaEndEvent extends PlayerEvent<PlayerEventListener<MediaEndEvent>> {
    static Type<PlayerEventListener<MediaEndEvent>> TYPE =
            new Type<PlayerEventListener<MediaEndEvent>>("MediaEndEvent");

    /**
     * Held by reference as given. It is not copied or checked for null.
     */
    private final Clip clip;

    public MediaEndEvent(Clip clip) {
        this.clip = clip;
    }

    @Override
    public Event.Type<PlayerEventListener<MediaEndEvent>> getAssociatedType() {
        return TYPE;
    }
    public static Type<PlayerEventListener<MediaEndEvent>> getType() {
        return TYPE;
    }


    @Override
    public void dispatch(PlayerEventListener<MediaEndEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }
}
