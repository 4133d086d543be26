/*
 * Time-based tracking trigger. Calls driven by player events do nothing. Each time update passes
 * the url, with its triggerValue read as an int millisecond offset, to tryFireTriggerMillis, which
 * is inherited from BaseTrigger.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

/**
 * Fires urls with triggerType 1 once the current time reaches triggerValue milliseconds into the
 * clip.
 */
public class MillisecondTrigger extends BaseTrigger
{
    /**
     * Both collaborators go to BaseTrigger unchanged, and this class keeps no state of its own.
     */
    public MillisecondTrigger(final CanFireEvents canFireCustomerEvents, final HttpExecutor executor)
    {
        super(canFireCustomerEvents, executor);
    }

    /**
     * Ignores player events.
     */
    @Override
    public void tryFireTracker(TriggerProcessor.TriggerType type, TrackingUrl trackingUrl){}

    @Override
    public void tryFireTracker(TimeInfo timeData, TrackingUrl trackingUrl)
    {
        // A null triggerValue throws NullPointerException here.
        tryFireTriggerMillis(timeData, trackingUrl, trackingUrl.triggerValue.intValue());
    }

    @Override
    protected int getTriggerTypeHandled(){
        return 1;
    }
}
