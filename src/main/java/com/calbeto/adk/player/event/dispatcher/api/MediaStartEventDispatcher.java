/*
 * Publishes clip starts as MediaStartChange value changes to registered handlers, and exposes its
 * Lifecycle for pause, resume and teardown.
 */
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.data.MediaStartChange;
import com.calbeto.event.HasValueChangeHandlers;

public interface MediaStartEventDispatcher {

    HasValueChangeHandlers<MediaStartChange> getStateChangeHandlers();

    Lifecycle getLifecycle();
}
