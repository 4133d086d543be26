/*
 * Contract for the tracking dispatcher; owners reach only its Lifecycle.
 */
package com.calbeto.adk.player.event.impl.core.tracking;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * Fires the playlist's tracking URLs as playback goes.
 */
public interface TrackingDispatcher {

    Lifecycle getLifecycle();
}
