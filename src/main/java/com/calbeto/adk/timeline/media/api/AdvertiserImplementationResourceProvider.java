/*
 * Hands out the advertiser resource for a stream at a timeline location; reset and getLifecycle
 * manage the provider itself.
 */
package com.calbeto.adk.timeline.media.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.data.Location;

public interface AdvertiserImplementationResourceProvider {

    AdvertiserImplementationResource get(StreamInfo streamInfo, Location location);

    void reset();

    Lifecycle getLifecycle();
}
