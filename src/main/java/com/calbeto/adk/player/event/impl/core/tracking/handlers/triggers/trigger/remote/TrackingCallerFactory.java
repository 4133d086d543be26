/*
 * Builds one tracking-call task per URL for HttpExecutor to submit.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote;

public interface TrackingCallerFactory {

    TrackingCaller newTrackingCaller(String url);
}
