/*
 * Accepts a URL as a video view only when its query has cn=videoView and init=1, both present and
 * exactly equal, and its host contains the domain fragment checked below.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.videoview;

import android.net.Uri;

public class VideoViewUrlMatcherImpl implements VideoViewUrlMatcher {

    @Override
    public boolean isVideoView(String url) {
        Uri uri = Uri.parse(url);
        return queryEquals(uri, "cn", "videoView") &&
                queryEquals(uri, "init", "1") &&
                uri.getHost().contains("fwmrm.net");

    }

    private boolean queryEquals(Uri uri, String name, String value) {
        String queryParam = uri.getQueryParameter(name);
        return queryParam != null && queryParam.equals(value);

    }
}
