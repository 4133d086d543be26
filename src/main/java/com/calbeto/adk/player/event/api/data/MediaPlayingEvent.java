/*
 * A player event that carries a TimeInfo and is keyed by the type named "MediaPlayingEvent".
 * dispatch passes it to the listener's onPlayerEvent, and both type getters return the shared
 * static TYPE.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.TimeInfo;

public class MediaPlayingEvent extends PlayerEvent<PlayerEventListener<MediaPlayingEvent>> {
    static Type<PlayerEventListener<MediaPlayingEvent>> TYPE =
            new Type<PlayerEventListener<MediaPlayingEvent>>("MediaPlayingEvent");

    /**
     * Held by reference. The listener reads the same TimeInfo object the sender built, with no
     * copy in between.
     */
    private final TimeInfo timeInfo;

    public MediaPlayingEvent(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public static Type<PlayerEventListener<MediaPlayingEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaPlayingEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaPlayingEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }
}
