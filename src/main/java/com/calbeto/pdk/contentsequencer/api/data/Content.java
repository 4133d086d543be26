/*
 * Immutable value for one span of media: every field is final and set once by the constructor, and
 * a copy constructor duplicates an instance. The two pairs of times differ when a span starts
 * partway into its media; for example, a span placed at 60000 to 90000 in the sequence can cover
 * 5000 to 35000 of the media, the same 30000 ms length.
 */
package com.calbeto.pdk.contentsequencer.api.data;

import java.net.URL;

/**
 * A span of media placed in a sequence. Start and end time are its place in the sequence; the
 * absolute start and end time are the same span in the media itself. All times in milliseconds.
 */
public class Content {

    private final long startTime;
    private final long endTime;
    private final long absoluteStartTime;
    private final long absoluteEndTime;
    private final int smilIndex;
    private final URL mediaURI;
    private final boolean endTimeNeedsDurationAdjust;
    private final String mimeType;

    /**
     * endTimeNeedsDurationAdjust marks an end time guessed before the media's real duration was
     * known.
     */
    public Content(long startTime, long endTime, long absoluteStartTime, long absoluteEndTime, int smilIndex,
                   URL mediaURI, boolean endTimeNeedsDurationAdjust, String mimeType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.absoluteStartTime = absoluteStartTime;
        this.absoluteEndTime = absoluteEndTime;
        this.smilIndex = smilIndex;
        this.mediaURI = mediaURI;
        this.endTimeNeedsDurationAdjust = endTimeNeedsDurationAdjust;
        this.mimeType = mimeType;
    }

    /**
     * Copies every field, but passes the same mediaURI reference, so the URL object is shared
     * rather than cloned.
     */
    public Content(Content other) {
        this(other.startTime, other.endTime, other.absoluteStartTime, other.absoluteEndTime, other.smilIndex,
                other.mediaURI, other.endTimeNeedsDurationAdjust, other.mimeType);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getAbsoluteStartTime() {
        return absoluteStartTime;
    }

    public long getAbsoluteEndTime() {
        return absoluteEndTime;
    }

    public int getSmilIndex() {
        return smilIndex;
    }

    public URL getMediaURI() {
        return mediaURI;
    }

    public boolean isEndTimeNeedsDurationAdjust() {
        return endTimeNeedsDurationAdjust;
    }

    public String getMimeType() {
        return mimeType;
    }
}
