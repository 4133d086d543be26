/*
 * Fires tracking URLs of trigger type 2 at the moment a matching discrete event occurs and ignores
 * time ticks. The URL's triggerValue selects the event: 1 on PAUSE, 6 on UNPAUSE, 5 on
 * PLAYING_CLIP, 0 on MUTE and 8 on UNMUTE. TriggerProcessor delivers these events through
 * onEventTrackingUrl.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EventTrigger extends BaseTrigger
{
    /**
     * Only URLs whose triggerValue is in this set are accepted; a type-2 URL with any other value
     * is never offered to this trigger.
     */
    private Set<Integer> supportedValues = new HashSet<Integer>(Arrays.asList(1, 6, 5, 0, 8));

    public EventTrigger(final CanFireEvents canFireCustomerEvents, final HttpExecutor executor) {
        super(canFireCustomerEvents, executor);
    }

    /**
     * Time ticks are ignored; this trigger reacts only to discrete events.
     */
    @Override
    public void tryFireTracker(TimeInfo timeData, TrackingUrl trackingUrl){}

    @Override
    public void tryFireTracker(TriggerProcessor.TriggerType type, TrackingUrl trackingUrl)
    {
        // Each branch checks the URL's triggerValue again, so a URL fires only on the event its
        // value names; value 1 fires on PAUSE but not on UNPAUSE.
        switch (type)
        {
            case PAUSE:
            case UNPAUSE:
                tryFirePauseStateChange(trackingUrl, type);
                break;

            case PLAYING_CLIP:
            case ENDING_CLIP:
                tryFireClipChange(trackingUrl, type);
                break;

            case MUTE:
            case UNMUTE:
                tryFireVolumeChangeEvent(trackingUrl, type);
                break;
        }
    }

    @Override
    public boolean canProcessTrackingUrl(TrackingUrl trackingUrl) {
        // a tracking url with value 5 (clip start) fires only once,
        // the other event values can fire again every time their event occurs

        if (trackingUrl.triggerValue.equals(5) && (trackingUrl.hasFired))
        {
            return false;
        }

        // The base hasFired test is replaced here, so apart from the value-5 case above, a URL
        // that has already fired stays eligible.
        return ((trackingUrl.triggerType == getTriggerTypeHandled())
                && (supportedValues.contains(trackingUrl.triggerValue.intValue())));
    }

    private void tryFireVolumeChangeEvent(TrackingUrl trackingUrl, TriggerProcessor.TriggerType type) {
        int eventType = trackingUrl.triggerValue.intValue();

        // Fires at Instant Volume Change
        switch (type)
        {
            case MUTE:
                if (eventType == 0) { // MUTE
                    fireEvent(trackingUrl);
                }
                break;
            case UNMUTE:
                if (eventType == 8) { // UNMUTE
                    fireEvent(trackingUrl);
                }
                break;
        }
    }

    private void tryFireClipChange(TrackingUrl trackingUrl, TriggerProcessor.TriggerType type) {
        int eventType = trackingUrl.triggerValue.intValue();

        switch (type)
        {
            case PLAYING_CLIP: // Fires at Instant Clip Start
                // Since canProcessTrackingUrl refuses a value-5 URL after it has fired, a clip's
                // start URL is sent at most once even if PLAYING_CLIP repeats for that clip.
                if (eventType == 5)
                {
                    fireEvent(trackingUrl);
                }
                break;
        }
    }

    private void tryFirePauseStateChange(TrackingUrl trackingUrl, TriggerProcessor.TriggerType type)
    {
        int eventType = trackingUrl.triggerValue.intValue();

        // Fires at Instant Pause Change
        switch (type)
        {
            case PAUSE:
                if (eventType == 1) { // PAUSE
                    fireEvent(trackingUrl);
                }
                break;

            case UNPAUSE:
                if (eventType == 6) { // UNPAUSE
                    fireEvent(trackingUrl);
                }
        }
    }

    /**
     * Type number this trigger claims in canProcessTrackingUrl.
     */
    @Override
    protected int getTriggerTypeHandled() {
        return 2;
    }
}
