/*
 * Holds a fixed snapshot of one media item, taken when the entry is built: its duration, media
 * type, pattern factors and a location that carries the media's guid with 0 as its second value.
 */
package com.calbeto.adk.timeline.tracks.api;

import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.adk.timeline.media.api.Media;

public class TrackEntry {
    private final int duration;
    private final Location location;
    private final MediaType mediaType;
    private final PatternFactors patternFactors;

    public TrackEntry(Media media) {
        this.duration = media.getDuration();
        // A new Location is built from the guid alone, so any second value on the media's own
        // location is dropped; TracksDefaultImpl keys its entries by this guid.
        this.location = new Location(media.getLocation().getGuid(), 0);
        this.mediaType = media.getMediaType();
        this.patternFactors = media.getPatternFactors();
    }

    public Location getLocation() {
        return location;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public PatternFactors getPatternFactors() {
        return patternFactors;
    }

    public int getDuration() {
        return duration;
    }

}
