/*
 * Every method takes the full media array and the current media, so one instance can serve any
 * view. seekTo turns a position on the whole timeline into a Location.
 */
package com.calbeto.adk.timeline.timeline.api;

import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.media.api.Media;

/**
 * A view's position arithmetic, computed from the medias given rather than from its own state.
 */
public interface TimelineFunctionalView {

    int getDuration(Media[] allMedias, Media currentMedia);

    int getCurrentPosition(Media[] allMedias, Media currentMedia, int mediaPlayerPosition);

    Location seekTo(Media[] allMedias, Media currentMedia, int totalPosition);
}
