/*
 * Drives playback over a list of track entries through one current timeline queue, which is used
 * in two roles: as a tracks queue that is told to start, complete, remove, seek, pause and resume,
 * and as a business queue that BusinessEngine reads to pick the current and next locations. warm
 * indexes the entries by guid and gets a new queue for them from the provider; load does the same
 * and then starts it. Navigation methods first ask the engine where playback is and then report
 * the change to the queue. Before warm runs, and after complete, a queue whose methods do nothing
 * is in place, so calls still succeed but have no effect.
 */
package com.calbeto.adk.timeline.tracks.impl;

import com.calbeto.adk.timeline.business.api.BusinessEngine;
import com.calbeto.adk.timeline.business.api.BusinessQueue;
import com.calbeto.adk.timeline.business.api.Item;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.adk.timeline.data.SeekLocation;
import com.calbeto.adk.timeline.timeline.api.TimelineQueue;
import com.calbeto.adk.timeline.timeline.api.TimelineQueueProvider;
import com.calbeto.adk.timeline.tracks.api.TrackEntry;
import com.calbeto.adk.timeline.tracks.api.Tracks;
import com.calbeto.adk.timeline.tracks.api.TracksQueue;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class TracksDefaultImpl implements Tracks {

    /**
     * Starts as the do-nothing queue, so every method can run before warm or load without a null
     * check.
     */
    private TimelineQueue timelineQueue = new TimelineQueueNoOp();
    /**
     * Insertion-ordered map from guid to entry, used by seek to check the guid and bound the
     * offset. A repeated guid in warm keeps the last entry but stays at its first position.
     */
    private Map<Integer, TrackEntry> entriesByGuid = new LinkedHashMap<>();
    private final BusinessEngine businessEngine;
    private final TimelineQueueProvider timelineQueueProvider;

    @Inject
    public TracksDefaultImpl(BusinessEngine businessEngine, TimelineQueueProvider timelineQueueProvider) {
        this.businessEngine = businessEngine;
        this.timelineQueueProvider = timelineQueueProvider;
    }

    @Override
    public void load(TrackEntry... entries) {
        // warm must come first so that start goes to the newly built queue, not the previous one.
        warm(entries);
        timelineQueue.asTracksQueue().start();
    }

    @Override
    public void warm(TrackEntry[] entries) {
        // The old queue is replaced without being completed, and the old index is cleared so only
        // the new entries can be sought.
        entriesByGuid.clear();
        for (TrackEntry entry : entries) {
            entriesByGuid.put(entry.getLocation().getGuid(), entry);
        }
        timelineQueue = timelineQueueProvider.get(entries);
    }

    @Override
    public Location complete() {
        // The location is read before the do-nothing queue is swapped in, since afterwards the
        // engine would only see that empty queue. entriesByGuid is left as it is, so a later seek
        // still passes its guid check but reaches the do-nothing queue.
        Location location = businessEngine.current(timelineQueue.asBusinessQueue());
        timelineQueue = new TimelineQueueNoOp();

        return location;
    }

    @Override
    public Location current() {
        return businessEngine.current(timelineQueue.asBusinessQueue());
    }

    @Override
    public Location next() {
        // The current location is marked complete before the engine is asked for the next one, and
        // only then is the next started.
        Location location = businessEngine.current(timelineQueue.asBusinessQueue());
        timelineQueue.asTracksQueue().complete(location);
        Location nextLocation = businessEngine.next(timelineQueue.asBusinessQueue());
        timelineQueue.asTracksQueue().start(nextLocation);
        return nextLocation;
    }

    @Override
    public Location died() {
        Location location = businessEngine.current(timelineQueue.asBusinessQueue());
        // Unlike next, the next location is taken while the failed entry is still in the queue,
        // and the failed entry is removed rather than completed.
        Location nextLocation = businessEngine.next(timelineQueue.asBusinessQueue());
        timelineQueue.asTracksQueue().remove(location);
        timelineQueue.asTracksQueue().start(nextLocation);
        // Dropping the guid makes later seeks to the failed entry return null.
        entriesByGuid.remove(location.getGuid());
        return nextLocation;
    }

    @Override
    public Location showNext() {
        // Asks the engine for the next location without telling the tracks queue anything.
        return businessEngine.next(timelineQueue.asBusinessQueue());
    }

    @Override
    public Location seek(int guid, int newStartOffset) {
        // Seeks only to a known guid and to an offset below that entry's duration; with a duration
        // of 30000, offset 29999 is accepted and 30000 returns null.
        if (entriesByGuid.containsKey(guid) && newStartOffset < entriesByGuid.get(guid).getDuration()) {
            SeekLocation seekedLocation = businessEngine.seek(timelineQueue.asBusinessQueue(), guid, newStartOffset);
            timelineQueue.asTracksQueue().seek(seekedLocation);
            // Returns the engine's current location after the seek, not the SeekLocation itself.
            return businessEngine.current(timelineQueue.asBusinessQueue());
        }
        return null;
    }

    @Override
    public void append(TrackEntry trackEntry) {
        // The entry is only passed on to the queue and is not added to entriesByGuid, so seek
        // returns null for it until a later warm includes it.
        timelineQueue.asTracksQueue().append(trackEntry.getLocation(), trackEntry.getMediaType(), trackEntry.getPatternFactors());
    }

    @Override
    public void unpause() {
        timelineQueue.asTracksQueue().unpause();
    }

    @Override
    public void pause() {
        timelineQueue.asTracksQueue().pause();
    }


    /**
     * Does-nothing queue that fills all three roles at once: both as-methods return this object,
     * commands are ignored, positions have no neighbours and get yields null.
     */
    private static class TimelineQueueNoOp implements TimelineQueue, TracksQueue, BusinessQueue {

        @Override
        public BusinessQueue asBusinessQueue() {
            return this;
        }

        @Override
        public TracksQueue asTracksQueue() {
            return this;
        }

        @Override
        public void append(Location location, MediaType mediaType, PatternFactors patternFactors) {
        }

        @Override
        public void pause() {

        }

        @Override
        public void unpause() {

        }

        @Override
        public void complete(Location position) {

        }

        @Override
        public void remove(Location position) {

        }

        @Override
        public void start() {

        }

        @Override
        public void start(Location position) {

        }

        @Override
        public void seek(SeekLocation position) {

        }

        @Override
        public BusinessQueue.Position current() {
            // A new Position on each call, whose previous and next are both null, so any walk from
            // it ends at once.
            return new BusinessQueue.Position() {
                @Override
                public BusinessQueue.Position previous() {
                    return null;
                }

                @Override
                public BusinessQueue.Position next() {
                    return null;
                }
            };
        }

        @Override
        public BusinessQueue.Position find(int durationScaled) {
            return new BusinessQueue.Position() {
                @Override
                public BusinessQueue.Position previous() {
                    return null;
                }

                @Override
                public BusinessQueue.Position next() {
                    return null;
                }
            };
        }

        @Override
        public Item get(BusinessQueue.Position position) {
            return null;
        }
    }


}
