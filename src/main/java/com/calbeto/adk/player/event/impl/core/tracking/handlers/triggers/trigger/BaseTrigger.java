/*
 * Base for tracking triggers: each subclass claims tracking URLs of one trigger type number and
 * fires them from time ticks, from discrete events, or from both. Firing marks the URL, hands it
 * to the shared HttpExecutor and announces it on the customer event bus.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.api.data.TrackingUrlFiredEvent;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import com.calbeto.util.log.debug.Debug;

public abstract class BaseTrigger
{
    /**
     * Half-width in milliseconds of the window around a trigger time, so a trigger at 10000 fires
     * for any current time from 9750 to 10250.
     */
    protected static final int TRIGGER_WINDOW = 250;

    private CanFireEvents canFireCustomerEvents;
    private HttpExecutor executor;

    public BaseTrigger(final CanFireEvents canFireCustomerEvents, final HttpExecutor executor) {
        this.canFireCustomerEvents = canFireCustomerEvents;
        this.executor = executor;
    }

    public abstract void tryFireTracker(TimeInfo timeData, TrackingUrl trackingUrl);
    public abstract void tryFireTracker(TriggerProcessor.TriggerType type, TrackingUrl trackingUrl);
    protected abstract int getTriggerTypeHandled();

    /**
     * By default a URL is offered only until it has fired once, and only to the trigger whose
     * handled type number equals the URL's triggerType.
     */
    public boolean canProcessTrackingUrl(TrackingUrl trackingUrl) {
        return ((trackingUrl.hasFired == false) && (trackingUrl.triggerType == getTriggerTypeHandled()));
    }

    protected void tryFireTriggerMillis(TimeInfo timeData, TrackingUrl trackingUrl, int triggerMillis) {
        int max = triggerMillis + TRIGGER_WINDOW;
        int min = triggerMillis - TRIGGER_WINDOW;

        // if the trigger value is 0 or less, fire within the first two seconds
        if (triggerMillis <= 0) {
            max = 2000;
            min = 0;
        }

        // Because fireEvent sets hasFired, a URL whose window spans several ticks is sent at most
        // once as long as the subclass keeps the base canProcessTrackingUrl check.
        if ((min <= timeData.getCurrentTime()) && (timeData.getCurrentTime() <= max))
        {
            fireEvent(trackingUrl);
        }
    }

    protected void fireEvent(TrackingUrl trackingUrl) {
        // Marked before the remote call so the next lookup skips it, unless a subclass's
        // canProcessTrackingUrl ignores the flag.
        trackingUrl.hasFired = true;

        executor.callRemote(trackingUrl);
        Debug.get().info("TrackingUrlFiredEvent fired for " + trackingUrl.URL);
        // notify listeners about the fired tracking url
        canFireCustomerEvents.fireEvent(new TrackingUrlFiredEvent(trackingUrl));
    }
}
