/*
 * Selects a track by list index or by language; the two-argument overload also takes a forced
 * flag.
 */
package com.calbeto.adk.texttracks.api;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * Customer-facing text track (caption) selection.
 */
public interface TextTracksClient {

    void setTextTrackByIndex(int index);

    void setTextTrackByLanguage(String language);

    void setTextTrackByLanguage(String language, boolean forced);

    Lifecycle getLifecycle();
}
