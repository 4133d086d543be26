/*
 * Immutable record of something that happened on the timeline, made of a Type plus the medias, the
 * current and destination media, positions and two error codes. The single constructor sets all
 * eleven fields, so every event carries every value whatever its type. Only getters are exposed,
 * so consumers read an event and cannot change it.
 */
package com.calbeto.adk.timeline.timeline.api;

import com.calbeto.adk.timeline.media.api.Media;

public class TimelineEvent {
    public enum Type {
        TIMELINE_START,
        TIMELINE_END,

        MEDIA_LOAD_START,

        MEDIA_START,
        MEDIA_PLAYING,
        MEDIA_DURATION_ADJUST,

        SEEK_REQUEST,

        MEDIA_STALLING,

        MEDIA_END,

        TIMELINE_END_FROM_RESET,

        HEARTBEAT,

        LIVE_SWITCH,

        MEDIA_ERROR;
    }

    /**
     * The array reference is stored as given, not copied. Later changes to the caller's array show
     * through getMedias.
     */
    private final Media[] medias;
    private final Type type;
    private final Media currentMedia;
    private final Media destinationMedia;
    private final int currentPosition;
    private final int destinationPosition;
    private final int destinationMediaOffset;
    private final int resourcePosition;
    private final int clipCurrentPosition;
    private final int errorCode;
    private final int extraErrorCode;

    /**
     * Seven adjacent int parameters follow the three Media ones, so a swapped argument still
     * compiles. Creators must keep this order.
     */
    public TimelineEvent(Type type, Media[] medias, Media currentMedia, Media destinationMedia, int currentPosition, int destinationPosition, int destinationMediaOffset, int resourcePosition, int clipCurrentPosition, int errorCode, int extraErrorCode) {
        this.medias = medias;
        this.type = type;
        this.currentMedia = currentMedia;
        this.destinationMedia = destinationMedia;
        this.currentPosition = currentPosition;
        this.destinationPosition = destinationPosition;
        this.destinationMediaOffset = destinationMediaOffset;
        this.resourcePosition = resourcePosition;
        this.clipCurrentPosition = clipCurrentPosition;
        this.errorCode = errorCode;
        this.extraErrorCode = extraErrorCode;
    }

    public Media getDestinationMedia() {
        return destinationMedia;
    }

    public Type getType() {
        return type;
    }

    public Media getCurrentMedia() {
        return currentMedia;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDestinationPosition() {
        return destinationPosition;
    }

    public int getResourcePosition() {
        return resourcePosition;
    }

    public int getClipCurrentPosition() {
        return clipCurrentPosition;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this event's
     * contents.
     */
    public Media[] getMedias() {
        return medias;
    }

    public int getDestinationMediaOffset() {
        return destinationMediaOffset;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getExtraErrorCode() {
        return extraErrorCode;
    }
}
