/*
 * All three fields are final and set once by the constructor. With no equals or hashCode of its
 * own, two instances compare only by identity.
 */
package com.calbeto.adk.timeline.media.api;

import java.net.URL;

/**
 * The stream a media plays: its mime type, URL and whether it is live.
 */
public class StreamInfo {
    private final String mime;
    private final URL url;
    private final boolean live;

    public StreamInfo(String mime, URL url, boolean live) {
        this.mime = mime;
        this.url = url;
        this.live = live;
    }

    public String getMime() {
        return mime;
    }

    public URL getUrl() {
        return url;
    }

    public boolean isLive() {
        return live;
    }
}
