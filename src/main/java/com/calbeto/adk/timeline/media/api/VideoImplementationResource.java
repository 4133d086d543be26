/*
 * Content medias load the kernel by URL and mime type, with or without a seekTo offset. The Strict
 * loads always take the offset, and progress goes out through the playback status handler.
 */
package com.calbeto.adk.timeline.media.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;

import java.net.URL;

/**
 * The video kernel as a resource shared by the content medias.
 */
public interface VideoImplementationResource extends Resource {

    void loadMedia(URL url, String mime);

    void loadMedia(URL url, int seekTo, String mime);

    void loadMediaStrict(URL url, int seekTo, String mime);

    void loadMediaStrictAndPause(URL url, int seekTo, String mime);

    void start();

    void startAndPause();

    void unload();

    void release();

    void reset();

    HasPlaybackStatusHandler asPlaybackStatusHandler();

    Lifecycle getLifecycle();
}
