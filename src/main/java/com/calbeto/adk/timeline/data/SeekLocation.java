/*
 * Both fields are final and set only by the constructor. Check getNext for null before using it.
 */
package com.calbeto.adk.timeline.data;

/**
 * Where a seek lands, and what plays first on the way there (null when nothing does).
 */
public class SeekLocation {
    private final Location destination;
    private final Location next;

    public SeekLocation(Location destination, Location next) {
        this.destination = destination;
        this.next = next;
    }

    public Location getDestination() {
        return destination;
    }

    public Location getNext() {
        return next;
    }
}
