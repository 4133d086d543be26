/*
 * A player event that carries a SeekInfo and is keyed by the type named "MediaSeekCompleteEvent".
 * dispatch passes it to onPlayerEvent, and both type getters return the shared static TYPE.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.smil.api.shared.data.SeekInfo;

public class MediaSeekCompleteEvent extends PlayerEvent<PlayerEventListener<MediaSeekCompleteEvent>> {
    static Type<PlayerEventListener<MediaSeekCompleteEvent>> TYPE =
            new Type<PlayerEventListener<MediaSeekCompleteEvent>>("MediaSeekCompleteEvent");

    /**
     * Stored as given, with no null check or copy, and returned unchanged by getSeekInfo.
     */
    private final SeekInfo seekInfo;

    public MediaSeekCompleteEvent(SeekInfo seekInfo) {
        this.seekInfo = seekInfo;
    }

    public static Type<PlayerEventListener<MediaSeekCompleteEvent>> getType() {
        return TYPE;
    }

    @Override
    public final Type<PlayerEventListener<MediaSeekCompleteEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<MediaSeekCompleteEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public SeekInfo getSeekInfo() {
        return seekInfo;
    }
}
