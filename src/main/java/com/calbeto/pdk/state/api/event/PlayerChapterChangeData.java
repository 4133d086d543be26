/*
 * Immutable timing record for one chapter; all five values are final and are set only in the
 * constructor.
 */
package com.calbeto.pdk.state.api.event;

/**
 * Where a chapter lies: in the sequence (start, end) and in its media (absolute start, end), in
 * milliseconds, and its clip's index.
 */
public class PlayerChapterChangeData {

    private final long startTime;
    private final long endTime;
    private final long absoluteStartTime;
    private final long absoluteEndTime;
    private final int smilIndex;

    /**
     * Takes the values in field order and checks none of them, so an end before its start is not
     * rejected.
     */
    public PlayerChapterChangeData(long startTime, long endTime, long absoluteStartTime, long absoluteEndTime, int smilIndex) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.absoluteStartTime = absoluteStartTime;
        this.absoluteEndTime = absoluteEndTime;
        this.smilIndex = smilIndex;
    }
}
