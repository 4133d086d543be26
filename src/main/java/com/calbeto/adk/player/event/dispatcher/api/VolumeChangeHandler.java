/*
 * Publishes mute and unmute as VolumeStateChange value changes; unlike its siblings it exposes no
 * Lifecycle.
 */
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.player.event.dispatcher.api.data.VolumeStateChange;
import com.calbeto.event.HasValueChangeHandlers;

public interface VolumeChangeHandler {

    HasValueChangeHandlers<VolumeStateChange> getStateChangeHandlers();
}
