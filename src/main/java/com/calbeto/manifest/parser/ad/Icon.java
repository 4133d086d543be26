/*
 * Read-only accessors for an icon shown with an ad: its size, position, timing, resources and
 * click and view URLs.
 */
package com.calbeto.manifest.parser.ad;

import java.util.List;

/**
 * A VAST icon. Offset and duration are in seconds; each value is null when the ad leaves it out.
 */
public interface Icon {

    String getId();

    String getProgram();

    Integer getWidth();

    Integer getHeight();

    /**
     * Positions are kept as text rather than numbers.
     */
    String getXPosition();

    String getYPosition();

    String getApiFramework();

    Float getOffset();

    Float getDuration();

    List<Resource> getResources();

    String getClickThroughUrl();

    List<String> getClickTrackingUrls();

    List<String> getViewTrackingUrls();
}
