/*
 * Validates the relative times of a Track's contents and reports its duration, which is the
 * largest relative end time, plus whether any content carries the end-time adjust flag.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.Track;

import java.util.Objects;

public class TrackInspector
{
    public TrackInspectorReport inspect(Track track) throws NullPointerException, IllegalArgumentException
    {
        Objects.requireNonNull(track);

        if(track.getContents().length<1)
            throw new IllegalArgumentException("Track has no content");

        long trackDuration = Long.MIN_VALUE;
        boolean endTimeNeedsDurationAdjust = false;

        // Checking stops at the first bad content. Only relative times are checked, not absolute
        // times, order or overlap. Example: [0,20000] and [20000,50000] give 50000.
        for(Content content: track.getContents())
        {
            if(content.getStartTime() < 0)
                throw new IllegalArgumentException("content start time is less than zero");

            if(content.getStartTime() > content.getEndTime())
                throw new IllegalArgumentException("content start time is greater than content end time");

            if(content.getEndTime() > trackDuration)
                trackDuration = content.getEndTime();

            if(endTimeNeedsDurationAdjust || content.isEndTimeNeedsDurationAdjust())
                endTimeNeedsDurationAdjust = true;
        }

        return new TrackInspectorReport(trackDuration, endTimeNeedsDurationAdjust);
    }
}
