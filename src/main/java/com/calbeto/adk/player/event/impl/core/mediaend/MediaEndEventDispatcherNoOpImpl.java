/*
 * Satisfies MediaEndEventDispatcher by returning itself as the Lifecycle; pause, resume and
 * destroy are all empty, so there is no state to manage or release.
 */
package com.calbeto.adk.player.event.impl.core.mediaend;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.MediaEndEventDispatcher;

/**
 * Media-end dispatcher of timeline mode, where media end is not dispatched from here; its
 * lifecycle does nothing.
 */
public class MediaEndEventDispatcherNoOpImpl implements MediaEndEventDispatcher, Lifecycle {

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
    }
}
