/*
 * Lets a customer choose the audio track by index or by language, with a lifecycle its owner
 * drives.
 */
package com.calbeto.adk.audiotracks.api;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * Customer-facing audio track selection.
 */
public interface AudioTracksClient {

    void setAudioTrackByIndex(int index);

    void setAudioTrackByLanguage(String language);

    Lifecycle getLifecycle();
}
