/*
 * Deprecated player event that carries one SeekInfo to listeners. Dispatch hands the whole event
 * to PlayerEventListener.onPlayerEvent. Both getType and getAssociatedType return the single
 * static TYPE named MediaSeekEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.SeekInfo;

@Deprecated
public class MediaSeekEvent extends PlayerEvent<PlayerEventListener<MediaSeekEvent>> {
    /**
     * Shared by every instance, so the type a listener is looked up by and the type an event
     * reports are the same object.
     */
    static Type<PlayerEventListener<MediaSeekEvent>> TYPE = new Type<PlayerEventListener<MediaSeekEvent>>("MediaSeekEvent");
    private final SeekInfo seekInfo;

    public MediaSeekEvent(SeekInfo seekInfo) {
        this.seekInfo = seekInfo;
    }

    public static Type<PlayerEventListener<MediaSeekEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaSeekEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaSeekEvent> playerEventListenerMediaSeekEvent) {
        playerEventListenerMediaSeekEvent.onPlayerEvent(this);
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }
}
