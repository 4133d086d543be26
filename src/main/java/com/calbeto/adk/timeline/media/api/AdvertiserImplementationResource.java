/*
 * Driven per Clip rather than per URL. load takes a preload offset, seek and seekAndPause take a
 * start offset, and progress goes out through the playback status handler.
 */
package com.calbeto.adk.timeline.media.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.smil.api.shared.data.Clip;

/**
 * An advertiser as a resource that plays ad clips.
 */
public interface AdvertiserImplementationResource extends Resource {

    void load(Clip clip, int preloadOffset);

    void seek(Clip clip, int startOffset);

    void seekAndPause(Clip clip, int startOffset);

    void start();

    void startAndPause();

    void unload();

    void release();

    void reset();

    HasPlaybackStatusHandler asPlaybackStatusHandler();

    Lifecycle getLifecycle();
}
