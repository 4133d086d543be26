/*
 * Holds what every timeline media item shares: location, media type, pattern factors, stream info
 * and a live flag, all fixed at construction. Each instance also owns one MediaStatus handler,
 * which getStatusHandler exposes for listeners and which subclasses can fire on.
 */
package com.calbeto.adk.timeline.media.impl;

import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.media.api.MediaStatus;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;

public abstract class MediaAbstract implements Media {

    protected final Location location;
    protected final PatternFactors patternFactors;
    /**
     * Created per instance and never replaced, so listeners registered through getStatusHandler
     * stay attached for the object's lifetime.
     */
    protected final HasValueChangeHandlers<MediaStatus> mediaStatusHandler = new HasValueChangeHandlersTrait<MediaStatus>();
    protected final MediaType mediaType;
    protected final StreamInfo streamInfo;
    /**
     * The only non-final field, but nothing here writes it after the constructor.
     */
    private boolean isLive;

    public MediaAbstract(final Location location, final MediaType mediaType, final PatternFactors patternFactors, final StreamInfo streamInfo, boolean isLive) {
        this.location = location;
        this.mediaType = mediaType;
        this.patternFactors = patternFactors;
        this.streamInfo = streamInfo;
        this.isLive = isLive;
    }

    @Override
    public MediaType getMediaType() {
        return mediaType;
    }

    @Override
    public PatternFactors getPatternFactors() {
        return patternFactors;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public HasValueChangeHandlers<MediaStatus> getStatusHandler() {
        return mediaStatusHandler;
    }

    @Override
    public boolean isLive() {
        return isLive;
    }
}
