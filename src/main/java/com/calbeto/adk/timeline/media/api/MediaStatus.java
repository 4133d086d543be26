/*
 * Immutable event payload that media fires through mediaStatusHandler. It carries the status, the
 * Media that raised it, and two error codes.
 */
package com.calbeto.adk.timeline.media.api;

public class MediaStatus {

    public enum Status {LOAD, START, PLAYING, END,   DEAD, PREPARED, STALLING, ERROR, STOP, HEARTBEAT, LIVE_SWITCH, DURATION_ADJUST}

    private final Status status;
    private final Media media;
    private final int errorCode;
    private final int extraErrorCode;

    public MediaStatus(Status status, Media media) {
        // Statuses built without error details use -1 for both codes.
        this(status, media, -1, -1);
    }

    public MediaStatus(Status status, Media media, int errorCode, int extraErrorCode) {
        this.status = status;
        this.media = media;
        this.errorCode = errorCode;
        this.extraErrorCode = extraErrorCode;
    }

    public Media getMedia() {
        return media;
    }

    public Status getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getExtraErrorCode() {
        return extraErrorCode;
    }
}
