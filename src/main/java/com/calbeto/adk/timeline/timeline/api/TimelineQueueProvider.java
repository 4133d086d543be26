/*
 * Builds a TimelineQueue from an array of track entries.
 */
package com.calbeto.adk.timeline.timeline.api;

import com.calbeto.adk.timeline.tracks.api.TrackEntry;

public interface TimelineQueueProvider {

    TimelineQueue get(TrackEntry[] entries);
}
