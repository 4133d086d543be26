/*
 * A player event that carries a Clip and is keyed by the type named "MediaPauseEvent". dispatch
 * passes it to onPlayerEvent, and both type getters share the static TYPE.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.Clip;

public class MediaPauseEvent extends PlayerEvent<PlayerEventListener<MediaPauseEvent>> {
    static Type<PlayerEventListener<MediaPauseEvent>> TYPE =
            new Type<PlayerEventListener<MediaPauseEvent>>("MediaPauseEvent");

    /**
     * Stored as given, so the listener sees the same Clip object the sender passed.
     */
    private final Clip clip;

    public MediaPauseEvent(Clip clip) {
        this.clip = clip;
    }

    public static Type<PlayerEventListener<MediaPauseEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaPauseEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaPauseEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public Clip getClip() {
        return clip;
    }

}
