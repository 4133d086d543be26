/*
 * Creates TrackingCaller instances that all share this factory's single HttpTool. The no-argument
 * constructor supplies HttpToolDefaultImpl, and the other constructor accepts any HttpTool.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util.HttpTool;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util.HttpToolDefaultImpl;

public class TrackingCallerFactoryImpl implements TrackingCallerFactory {
    private HttpTool httpTool;

    public TrackingCallerFactoryImpl() {
        this(new HttpToolDefaultImpl());
    }

    public TrackingCallerFactoryImpl(HttpTool httpTool) {
        this.httpTool = httpTool;
    }

    @Override
    public TrackingCaller newTrackingCaller(String url) {
        return new TrackingCaller(url, httpTool);
    }
}
