/*
 * Drives one timeline piece through its life. It is loaded with load or loadAndStart at an offset,
 * then driven by start, pause, unpause, seek or stop, and released at the end. getResource gives
 * what it plays on.
 */
package com.calbeto.adk.timeline.media.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.event.HasValueChangeHandlers;

/**
 * One piece of the timeline (a content clip or an ad) played on a resource; it reports its
 * progress on the status handler.
 */
public interface Media {

    void load(int offset) throws IllegalArgumentException;

    void loadAndStart(int offset) throws IllegalArgumentException;

    void unload();

    void start();

    void pause();

    void unpause();

    void seek(int position) throws IllegalArgumentException;

    void stop();

    void silentStop();

    void complete();

    void release();

    int getCurrentPosition();

    int getDuration();

    /**
     * Pairs with getDuration, letting callers tell a known length from one not yet known.
     */
    boolean isDurationKnown();

    boolean isLive();

    Location getLocation();

    MediaType getMediaType();

    PatternFactors getPatternFactors();

    Resource getResource();

    HasValueChangeHandlers<MediaStatus> getStatusHandler();

    Lifecycle getLifecycle();
}
