/*
 * Each navigation call (next, showNext, complete, died, seek) returns the resulting Location.
 * load, warm and append hand in TrackEntry values.
 */
package com.calbeto.adk.timeline.tracks.api;

import com.calbeto.adk.timeline.data.Location;

/**
 * The tracks of a timeline and where playback stands in them.
 */
public interface Tracks {

    void load(TrackEntry... entries);

    void warm(TrackEntry[] entries);

    void append(TrackEntry entry);

    Location current();

    Location next();

    Location showNext();

    Location complete();

    Location died();

    Location seek(int guid, int offset);

    void pause();

    void unpause();
}
