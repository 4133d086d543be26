/*
 * Immutable result of getMediaInfo, holding the resolved start and end in milliseconds, the parsed
 * media URL and the MIME type from the clip.
 */
package com.calbeto.adk.timeline.media.impl;

import java.net.URL;

class MediaInfo {
    private final String mimeType;
    private final int startTime;
    private final int endTime;
    private final URL url;

    MediaInfo(int startTime, int endTime, URL url, String mimeType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
        this.mimeType = mimeType;
    }

    String getMimeType() {
        return mimeType;
    }

    URL getMediaURL() {
        return url;
    }

    int getStartTime() {
        return startTime;
    }

    int getEndTime() {
        return endTime;
    }
}
