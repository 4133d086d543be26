/*
 * Hands out the video kernel resource for a stream; reset and getLifecycle manage the provider.
 */
package com.calbeto.adk.timeline.media.api;

import com.calbeto.adk.lifecycle.Lifecycle;

public interface VideoImplementationResourceProvider {

    VideoImplementationResource get(StreamInfo streamInfo);

    void reset();

    Lifecycle getLifecycle();
}
