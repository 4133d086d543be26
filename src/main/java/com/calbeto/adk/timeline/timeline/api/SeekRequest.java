/*
 * Immutable value holding the six int positions of a seek: the current position and destination
 * position, the destination guid and media position, the resource position and the clip's current
 * position.
 */
package com.calbeto.adk.timeline.timeline.api;

public class SeekRequest {

    private final int currentPosition;
    private final int destinationPosition;
    private final int destinationGuid;
    private final int destinationMediaPosition;
    private final int resourcePosition;
    private final int clipCurrentPosition;

    /**
     * All six parameters are int, so swapping two arguments still compiles. Callers must keep this
     * exact order.
     */
    public SeekRequest(int currentPosition, int destinationPosition, int destinationGuid, int destinationMediaPosition, int resourcePosition, int clipCurrentPosition) {
        this.currentPosition = currentPosition;
        this.destinationPosition = destinationPosition;
        this.destinationGuid = destinationGuid;
        this.destinationMediaPosition = destinationMediaPosition;
        this.resourcePosition = resourcePosition;
        this.clipCurrentPosition = clipCurrentPosition;
    }

    public int getDestinationGuid() {
        return destinationGuid;
    }

    public int getDestinationMediaPosition() {
        return destinationMediaPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDestinationPosition() {
        return destinationPosition;
    }

    public int getResourcePosition() {
        return resourcePosition;
    }

    public int getClipCurrentPosition() {
        return clipCurrentPosition;
    }

    @Override
    public String toString() {
        // Only the guid and the media position are printed. For example, guid 7 at media position
        // 1500 gives "7|1500".
        return destinationGuid + "|" + destinationMediaPosition;
    }
}
