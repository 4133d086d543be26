/*
 * Immutable error event whose three final fields are set once in the constructor; the url is a
 * String, unlike the URL objects CanLoadMedia takes, so no parsing happens here.
 */
package com.calbeto.pdk.playback.api.data;

/**
 * A playback failure: error code, extra code and the URL of the media that failed.
 */
public class PlaybackError {

    private final int errorCode;
    private final int extraCode;
    private final String url;

    public PlaybackError(int errorCode, int extraCode, String url) {
        this.errorCode = errorCode;
        this.extraCode = extraCode;
        this.url = url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public String getUrl() {
        return url;
    }
}
