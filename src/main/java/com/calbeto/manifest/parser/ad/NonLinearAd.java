/*
 * Read-only accessors for a non-linear ad: its size, scaling flags, resources, click URLs and
 * parameters.
 */
package com.calbeto.manifest.parser.ad;

import java.util.List;

/**
 * A VAST non-linear ad; each value is null when the ad leaves it out.
 */
public interface NonLinearAd {

    String getId();

    Integer getWidth();

    Integer getHeight();

    Integer getExtendedWidth();

    Integer getExtendedHeight();

    Boolean isScalable();

    Boolean isMaintainAspectRatio();

    /**
     * Unlike the Float durations in Creative and Icon, this one is kept as raw text.
     */
    String getMinSuggestedDuration();

    String getApiFramework();

    List<Resource> getResources();

    String getClickThroughUrl();

    List<String> getClickTrackingUrls();

    String getAdParameters();

    Boolean isAdParametersXmlEncoded();
}
