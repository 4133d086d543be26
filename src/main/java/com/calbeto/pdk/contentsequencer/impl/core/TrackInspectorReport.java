/*
 * Immutable two-field result with the same shape as SequenceInspectorReport, but for a single
 * track.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

/**
 * What {@link TrackInspector} found: the track's duration and whether any end time waits for the
 * real media duration.
 */
public class TrackInspectorReport {

    private final long trackDuration;
    private final boolean endTimeNeedsDurationAdjust;

    public TrackInspectorReport(long trackDuration, boolean endTimeNeedsDurationAdjust) {
        this.trackDuration = trackDuration;
        this.endTimeNeedsDurationAdjust = endTimeNeedsDurationAdjust;
    }

    /**
     * The duration of this track alone, held as a long like Content's times.
     */
    public long getTrackDuration() {
        return trackDuration;
    }

    public boolean endTimeNeedsDurationAdjust() {
        return endTimeNeedsDurationAdjust;
    }
}
