/*
 * load performs the playlist-to-timeline step, and getTimeline gives the Timeline it loads into.
 * reset and getLifecycle manage the loader.
 */
package com.calbeto.adk.timeline.timeline.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Turns a playlist into medias and loads them on the timeline.
 */
public interface TimelineLoader {

    void load(Playlist playlist);

    void reset();

    Timeline getTimeline();

    Lifecycle getLifecycle();
}
