/*
 * Takes commands and returns nothing. append adds a Location with its media type and pattern
 * factors, start, complete, remove and seek act on Locations or a SeekLocation, and pause and
 * unpause pass on the playback state.
 */
package com.calbeto.adk.timeline.tracks.api;

import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.adk.timeline.data.SeekLocation;

/**
 * The queue as the tracks drive it.
 */
public interface TracksQueue {

    void append(Location location, MediaType mediaType, PatternFactors patternFactors);

    void start();

    void start(Location location);

    void complete(Location location);

    void remove(Location location);

    void seek(SeekLocation seekLocation);

    void pause();

    void unpause();
}
