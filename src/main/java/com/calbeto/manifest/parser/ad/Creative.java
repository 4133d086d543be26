/*
 * Read-only accessors for a linear creative's timing, click URLs, tracking events, icons and
 * parameters.
 */
package com.calbeto.manifest.parser.ad;

import java.util.List;

/**
 * A VAST linear creative. Duration and skip offset are in seconds.
 */
public interface Creative {

    Float getDuration();

    Float getSkipOffset();

    String getClickThroughUrl();

    List<String> getClickTrackingUrls();

    List<String> getCustomClickUrls();

    List<TrackingEvent> getTrackingEvents();

    List<Icon> getIcons();

    String getAdParameters();

    /**
     * Tells how to read the text that getAdParameters returns.
     */
    Boolean isAdParametersXmlEncoded();
}
