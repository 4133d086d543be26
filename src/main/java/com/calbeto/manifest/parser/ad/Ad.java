/*
 * Read-only accessors for one parsed VAST ad's text and the URLs it reports impressions and errors
 * to.
 */
package com.calbeto.manifest.parser.ad;

import java.util.List;

/**
 * A VAST ad: title, description, impression URLs and error beacons.
 */
public interface Ad {

    String getTitle();

    String getDescription();

    List<String> getImpressionUrls();

    List<ErrorBeacon> getErrorBeacons();
}
