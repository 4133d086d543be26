/*
 * Fires tracking URLs of trigger type 0 when the current time reaches a percentage of the clip
 * duration, taken from the URL's triggerValue; discrete events are ignored.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import com.calbeto.util.log.debug.Debug;

public class PercentageTrigger extends BaseTrigger
{
    public PercentageTrigger(final CanFireEvents canFireCustomerEvents, final HttpExecutor executor)
    {
        super(canFireCustomerEvents, executor);
    }

    @Override
    public void tryFireTracker(TriggerProcessor.TriggerType type, TrackingUrl trackingUrl){}

    @Override
    public void tryFireTracker(TimeInfo timeData, TrackingUrl trackingUrl)
    {
        int triggerValue = trackingUrl.triggerValue.intValue();
        // Integer arithmetic truncates: a 30000 ms duration with value 25 gives 7500, so the URL
        // fires while the current time is 7250 to 7750; value 0 gives 0, which uses the
        // first-two-seconds window.
        int triggerMillis = timeData.getDuration() * triggerValue / 100;
        Debug.get().log(this.getClass().getSimpleName() + ", tryFireTracker, triggerMillis: " + triggerMillis);
        tryFireTriggerMillis(timeData, trackingUrl, triggerMillis);
    }

    @Override
    protected int getTriggerTypeHandled(){
        return 0;
    }
}
