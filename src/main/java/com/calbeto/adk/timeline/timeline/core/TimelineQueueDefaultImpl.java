/*
 * Keeps an ordered queue of playlist entries and serves it both as a BusinessQueue and as a
 * TracksQueue. Each entry gets an identity-only Position. The positions list keeps order,
 * queueEntries maps a Position to its entry, and positionsByGuid maps a guid to its Position. No
 * position is current until start is called. seek moves the current position and records one
 * alternate offset, which get applies, and the pausing flag is copied into every Item that get
 * builds.
 */
package com.calbeto.adk.timeline.timeline.core;

import com.calbeto.adk.timeline.business.api.BusinessQueue;
import com.calbeto.adk.timeline.business.api.Item;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.adk.timeline.data.SeekLocation;
import com.calbeto.adk.timeline.tracks.api.TracksQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineQueueDefaultImpl implements BusinessQueue, TracksQueue {
    private final Map<Position, QueueEntry> queueEntries = new HashMap<Position, QueueEntry>();
    /**
     * At most one override exists at a time, because seek clears the map before adding one.
     */
    private final Map<Position, Integer> altOffsets = new HashMap<Position, Integer>();
    private final Map<Integer, Position> positionsByGuid = new HashMap<Integer, Position>();
    private final List<Position> positions = new ArrayList<Position>();
    private Position current = null;
    private boolean pausing;

    public TimelineQueueDefaultImpl(QueueEntry... playlistEntries) {
        for (QueueEntry entry : playlistEntries) {
            append(entry);
        }
        current = null;
    }

    /**
     * Every append creates a fresh Position. A repeated guid overwrites the guid lookup, so find
     * then returns only the later position, while both stay in positions.
     */
    private Position append(QueueEntry entry) {
        PositionDefaultImpl position = new PositionDefaultImpl();
        positions.add(position);
        queueEntries.put(position, entry);
        positionsByGuid.put(entry.location.getGuid(), position);
        return position;
    }

    @Override
    public Position current() {
        return current;
    }

    /**
     * An unknown position returns null. Otherwise the entry's location is used, or its guid with
     * the seek override offset. For example, an entry with guid 7 and offset 0 and an override of
     * 5000 yields location (7, 5000). The pausing flag is folded into that location.
     */
    @Override
    public Item get(Position position) {
        QueueEntry entry = queueEntries.get(position);
        if (entry == null) {
            return null;
        }

        Location altLocation = entry.location;
        Integer altOffset = altOffsets.get(position);
        if (altOffset != null) {
            altLocation = new Location(altLocation.getGuid(), altOffset);
        }

        return new Item(new Location(altLocation, pausing), entry.patternFactors.noSkip(), entry.mediaType == MediaType.AD, entry.played);
    }

    @Override
    public Position find(int guid) {
        return positionsByGuid.get(guid);
    }

    /**
     * Always starts at the first position; an empty queue makes positions.get(0) throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void start() {
        current = positions.get(0);
    }

    /**
     * A null location or an unknown guid leaves current unchanged.
     */
    @Override
    public void start(Location location) {
        if (location == null) {
            return;
        }
        Position position = find(location.getGuid());
        if (position == null) {
            return;
        }
        current = position;
    }

    /**
     * Counts another play for the entry with this guid; unknown guids are ignored.
     */
    @Override
    public void complete(Location location) {
        Position position = find(location.getGuid());
        if (position == null) {
            return;
        }
        QueueEntry entry = queueEntries.get(position);
        if (entry == null) {
            return;
        }
        entry.played++;
    }

    /**
     * For a destination with guid 3 and offset 40 and a next location with guid 4 and offset 10:
     * current becomes the position for guid 3, and only guid 4 gets the override of 10, so guid 3
     * is read with its original offset. Without a next location, the destination keeps its own
     * offset of 40 as the override.
     */
    @Override
    public void seek(SeekLocation seekLocation) {
        // we absorb the potential of being passed in null here
        if (seekLocation.getDestination() == null) {
            return;
        }
        Position destinationPosition = find(seekLocation.getDestination().getGuid());
        if (destinationPosition == null) {
            return;
        }

        current = destinationPosition;
        altOffsets.clear();

        if (seekLocation.getNext() == null) {
            altOffsets.put(destinationPosition, seekLocation.getDestination().getOffset());
            return;
        }
        Position nextPosition = find(seekLocation.getNext().getGuid());
        if (nextPosition == null) {
            return;
        }
        altOffsets.put(nextPosition, seekLocation.getNext().getOffset());
    }

    @Override
    public void append(Location location, MediaType mediaType, PatternFactors patternFactors) {
        append(new QueueEntry(location, mediaType, patternFactors));
    }

    /**
     * Removes the entry from all three maps and the list but leaves current alone. A removed
     * current position is no longer in positions, so its previous and next both return null.
     */
    @Override
    public void remove(Location removed) {
        if (removed == null) {
            return;
        }

        Position position = positionsByGuid.remove(removed.getGuid());
        if (position == null) {
            return;
        }

        queueEntries.remove(position);
        positions.remove(position);
        altOffsets.remove(position);
    }

    @Override
    public void pause() {
        pausing = true;
    }

    @Override
    public void unpause() {
        pausing = false;
    }

    /**
     * Has no state of its own. Equality is object identity, and neighbours are found by searching
     * the shared positions list on each call.
     */
    private class PositionDefaultImpl implements Position {
        @Override
        public Position previous() {
            int index = positions.indexOf(this);
            if (index < 1) {
                return null;
            }
            return positions.get(index - 1);
        }

        @Override
        public Position next() {
            int index = positions.indexOf(this);
            if ((index < 0) || ((index + 1) >= positions.size())) {
                return null;
            }
            return positions.get(index + 1);
        }
    }

    public static class QueueEntry {
        private final Location location;
        private final MediaType mediaType;
        private final PatternFactors patternFactors;
        /**
         * Incremented by complete and exposed through each Item as the play count.
         */
        private int played = 0;

        public QueueEntry(Location location, MediaType mediaType, PatternFactors patternFactors) {
            this.location = location;
            this.mediaType = mediaType;
            this.patternFactors = patternFactors;
        }
    }
}
