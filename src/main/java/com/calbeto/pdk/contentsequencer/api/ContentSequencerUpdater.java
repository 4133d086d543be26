/*
 * Exposes only a Lifecycle, through which its owner pauses, resumes or destroys it.
 */
package com.calbeto.pdk.contentsequencer.api;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * Keeps the content sequencer's position up to date with playback.
 */
public interface ContentSequencerUpdater {

    Lifecycle getLifecycle();
}
