/*
 * Immutable timeline point made of an item guid, an offset into that item, and whether playback
 * should be paused there. equals compares only guid and offset, so two locations that differ only
 * in paused are equal.
 */
package com.calbeto.adk.timeline.data;

public class Location {
    private final int guid;
    private final int offset;
    private final boolean paused;

    public Location(int guid, int offset) {
        this(guid, offset, false);
    }

    /**
     * Copies the position from another Location and replaces only the paused flag. The business
     * engine uses this to force ads unpaused.
     */
    public Location(Location from, boolean paused) {
        this(from.guid, from.offset, paused);
    }

    public Location(int guid, int offset, boolean paused) {
        this.guid = guid;
        this.offset = offset;
        this.paused = paused;
    }

    public int getGuid() {
        return guid;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        Location l = (Location) o;
        return guid == l.guid && offset == l.offset;
    }

    @Override
    public String toString() {
        // Example: guid 5, offset 1200 and paused render as 5:1200:paused.
        return guid + ":" + offset + (paused ? ":paused" : ":playing");
    }
}
