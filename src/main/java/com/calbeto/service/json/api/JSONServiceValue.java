/*
 * Holds the result of a release fetch, which cannot change. Keeping both URLs lets the receiver
 * match the answer to the request it made, even though the fetched address differs from the given
 * one.
 */
package com.calbeto.service.json.api;

import java.net.URL;

/**
 * A fetched release with the URL it was fetched from and the URL it was given as.
 */
public class JSONServiceValue {

    private final ReleaseDefaultImpl release;
    /**
     * This is the address actually requested; JSONServiceAsyncImpl passes it to MarshalReleaseTask
     * alongside the original.
     */
    private final URL convertedReleaseURI;
    private final URL originalReleaseURI;

    public JSONServiceValue(ReleaseDefaultImpl release, URL convertedReleaseURI, URL originalReleaseURI) {
        this.release = release;
        this.convertedReleaseURI = convertedReleaseURI;
        this.originalReleaseURI = originalReleaseURI;
    }

    public ReleaseDefaultImpl getRelease() {
        return release;
    }

    public URL getConvertedReleaseURI() {
        return convertedReleaseURI;
    }

    public URL getOriginalReleaseURI() {
        return originalReleaseURI;
    }
}
