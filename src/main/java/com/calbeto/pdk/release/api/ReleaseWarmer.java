/*
 * Declares warming a release URL and reading back both its converted and original forms.
 */
package com.calbeto.pdk.release.api;

import java.net.URL;

/**
 * Prepares a release ahead of playback and keeps its URL, as given and as converted.
 */
public interface ReleaseWarmer {

    void warm(URL releaseURI);

    URL getReleaseURI();

    URL getOriginalReleaseURI();
}
