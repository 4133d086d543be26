/*
 * Builds a TimelineQueue from TrackEntries by copying each entry's location, media type and
 * pattern factors into a QueueEntry, keeping their order. Both views returned share one
 * TimelineQueueDefaultImpl instance, so a seek or pause made through the tracks side is seen by
 * the business side.
 */
package com.calbeto.adk.timeline.timeline.core;

import com.calbeto.adk.timeline.business.api.BusinessQueue;
import com.calbeto.adk.timeline.timeline.api.TimelineQueue;
import com.calbeto.adk.timeline.timeline.api.TimelineQueueProvider;
import com.calbeto.adk.timeline.timeline.core.TimelineQueueDefaultImpl.QueueEntry;
import com.calbeto.adk.timeline.tracks.api.TrackEntry;
import com.calbeto.adk.timeline.tracks.api.TracksQueue;

import java.util.ArrayList;
import java.util.List;

public class TimelineQueueProviderDefaultImpl implements TimelineQueueProvider {
    @Override
    public TimelineQueue get(TrackEntry... playlistEntries) {
        List<QueueEntry> entries = new ArrayList<QueueEntry>();
        for (TrackEntry queueEntry : playlistEntries) {
            entries.add(new QueueEntry(queueEntry.getLocation(), queueEntry.getMediaType(), queueEntry.getPatternFactors()));
        }

        final TimelineQueueDefaultImpl timelineQueueDefault = new TimelineQueueDefaultImpl(entries.toArray(new QueueEntry[entries.size()]));

        // Each call to get builds a new queue, so state is shared only between the two views of
        // one call.
        return new TimelineQueue() {
            @Override
            public TracksQueue asTracksQueue() {
                return timelineQueueDefault;
            }

            @Override
            public BusinessQueue asBusinessQueue() {
                return timelineQueueDefault;
            }
        };
    }
}
