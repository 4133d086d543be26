/*
 * Player event that carries one SeekInfo, like MediaSeekEvent. It has its own static TYPE named
 * MediaSeekStartEvent, so the two events report distinct types even though their payload is the
 * same.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.SeekInfo;

public class MediaSeekStartEvent extends PlayerEvent<PlayerEventListener<MediaSeekStartEvent>> {
    static Type<PlayerEventListener<MediaSeekStartEvent>> TYPE = new Type<PlayerEventListener<MediaSeekStartEvent>>("MediaSeekStartEvent");
    private final SeekInfo seekInfo;

    public MediaSeekStartEvent(SeekInfo seekInfo) {
        this.seekInfo = seekInfo;
    }

    public static Type<PlayerEventListener<MediaSeekStartEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaSeekStartEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaSeekStartEvent> playerEventListenerMediaSeekEvent) {
        // Passes the event itself rather than the SeekInfo, so the listener reads the data through
        // getSeekInfo.
        playerEventListenerMediaSeekEvent.onPlayerEvent(this);
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }

}
