/*
 * Validates a Sequence and combines its tracks into a report: the duration is the largest track
 * duration, and the adjust flag is set if any track reports it.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;

import java.util.Objects;

public class SequenceInspector
{
    private final TrackInspector trackInspector = new TrackInspector();

    public SequenceInspectorReport inspect(Sequence sequence) throws NullPointerException, IllegalArgumentException
    {
        Objects.requireNonNull(sequence);

        if(sequence.getTracks().length<1)
            throw new IllegalArgumentException("Sequence has no tracks");

        // Example: tracks ending at 30000 and 45000 give 45000. MIN_VALUE is always replaced,
        // since there is at least one track and a passing track's duration is at least 0.
        long sequenceDuration = Long.MIN_VALUE;
        boolean endTimeNeedsDurationAdjust = false;

        for(Track track : sequence.getTracks())
        {
            // Any exception from a track propagates, so no report is built.
            TrackInspectorReport trackInspectorReport = trackInspector.inspect(track);

            if(trackInspectorReport.getTrackDuration() > sequenceDuration)
                sequenceDuration = trackInspectorReport.getTrackDuration();

            if(endTimeNeedsDurationAdjust || trackInspectorReport.endTimeNeedsDurationAdjust())
                endTimeNeedsDurationAdjust = true;
        }

        return new SequenceInspectorReport(sequenceDuration, endTimeNeedsDurationAdjust);
    }
}
