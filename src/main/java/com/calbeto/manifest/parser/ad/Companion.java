/*
 * Read-only accessors for a companion ad's size, placement, creative resources, click handling,
 * tracking events and parameters.
 */
package com.calbeto.manifest.parser.ad;

import java.util.List;

/**
 * A VAST companion ad; each value is null when the ad leaves it out.
 */
public interface Companion {

    String getId();

    Integer getWidth();

    Integer getHeight();

    Integer getAssetWidth();

    Integer getAssetHeight();

    Integer getExtendedWidth();

    Integer getExtendedHeight();

    String getApiFramework();

    String getAdSlotId();

    /**
     * Kept as the text the ad gives, not parsed into a boolean.
     */
    String getRequired();

    List<Resource> getResources();

    String getAltText();

    String getClickThroughUrl();

    List<String> getClickTrackingUrls();

    List<TrackingEvent> getTrackingEvents();

    String getAdParameters();

    Boolean isAdParametersXmlEncoded();
}
