/*
 * Media-end dispatcher contract; exposes only the Lifecycle that manages it.
 */
package com.calbeto.adk.player.event.dispatcher.api;

import com.calbeto.adk.lifecycle.Lifecycle;

public interface MediaEndEventDispatcher {

    Lifecycle getLifecycle();
}
