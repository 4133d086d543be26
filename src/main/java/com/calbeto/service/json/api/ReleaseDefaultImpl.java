/*
 * Holds the release fields read from JSON; only the default thumbnail URL is kept, as an unparsed
 * string.
 */
package com.calbeto.service.json.api;

/**
 * A release as its JSON gives it (read with gson).
 */
public class ReleaseDefaultImpl {

    private String defaultThumbnailUrl;

    public String getDefaultThumbnailUrl() {
        return defaultThumbnailUrl;
    }
}
