/*
 * A player event that carries a Clip and is keyed by the type named "MediaLoadStartEvent".
 * dispatch passes it to onPlayerEvent, and both type getters return the same static TYPE.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaLoadStartEvent extends PlayerEvent<PlayerEventListener<MediaLoadStartEvent>> {
    static Type<PlayerEventListener<MediaLoadStartEvent>> TYPE =
            new Type<PlayerEventListener<MediaLoadStartEvent>>("MediaLoadStartEvent");

    private final Clip clip;

    public MediaLoadStartEvent(Clip clip) {
        this.clip = clip;
    }

    public static Type<PlayerEventListener<MediaLoadStartEvent>> getType() {
        return TYPE;
    }

    /**
     * final, so subclasses cannot return a Type other than the one from the static getType().
     */
    @Override
    public final Type<PlayerEventListener<MediaLoadStartEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaLoadStartEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }

}
