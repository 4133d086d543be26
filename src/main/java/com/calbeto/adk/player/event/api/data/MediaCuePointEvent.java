/*
 * A player event that carries a cue-point kind and its PlaybackTimedMetadata. dispatch passes the
 * event to onPlayerEvent, and both type getters return the shared static TYPE. Listeners can
 * branch on getMediaCuePointType before they read the metadata.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.playback.api.data.PlaybackTimedMetadata;

public class MediaCuePointEvent extends PlayerEvent<PlayerEventListener<MediaCuePointEvent>> {
    static Type<PlayerEventListener<MediaCuePointEvent>> TYPE =
        new Type<PlayerEventListener<MediaCuePointEvent>>("MediaCuePointEvent");

    /**
     * Stored as given. The constructor accepts null for either field.
     */
    private final MediaCuePointType mediaCuePointType;
    private final PlaybackTimedMetadata playbackTimedMetadata;

    public MediaCuePointEvent(MediaCuePointType mediaCuePointType, PlaybackTimedMetadata playbackTimedMetadata) {
        this.mediaCuePointType = mediaCuePointType;
        this.playbackTimedMetadata = playbackTimedMetadata;
    }

    @Override
    public Type<PlayerEventListener<MediaCuePointEvent>> getAssociatedType() {
        return TYPE;
    }


    @Override
    public void dispatch(PlayerEventListener<MediaCuePointEvent> handler) {
        handler.onPlayerEvent(this);
    }

    public static Type<PlayerEventListener<MediaCuePointEvent>> getType() {
        return TYPE;
    }

    public MediaCuePointType getMediaCuePointType() {
        return mediaCuePointType;
    }

    public PlaybackTimedMetadata getPlaybackTimedMetadata() {
        return playbackTimedMetadata;
    }

    /**
     * Only these two kinds exist, so any switch over this enum has two cases.
     */
    public enum MediaCuePointType {ID3, UNKNOWN};
}
