/*
 * Selects a rendition either by its position in the list or by its bitrate value; getLifecycle
 * exposes the client's lifecycle.
 */
package com.calbeto.adk.renditions.api;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * Customer-facing rendition (bitrate) selection.
 */
public interface RenditionsClient {

    void setRenditionByIndex(int index);

    void setRenditionByBitrate(int bitrate);

    Lifecycle getLifecycle();
}
