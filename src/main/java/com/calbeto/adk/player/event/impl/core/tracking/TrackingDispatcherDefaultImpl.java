package com.calbeto.adk.player.event.impl.core.tracking;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.VolumeChangeHandler;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.EventbusChangeHandler;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.videoview.VideoViewUrlMatcherImpl;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.state.api.PlayerState;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Connects player state timeline changes to a TriggerProcessor and passes lifecycle calls on to
 * it. The processor registers and removes its own pause and volume handlers.
 */
public class TrackingDispatcherDefaultImpl implements TrackingDispatcher, Lifecycle {
    /**
     * A list of handler registrations that we create for the event bus.
     * This is used to keep track of which ones we create so that we can easily unregister them on destroy.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    TriggerProcessor triggerProcessor;

    @Inject
    public TrackingDispatcherDefaultImpl(@Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents, @Named("playerStatePlaybackMetrics") final HasPlaybackMetrics playbackMetrics, final PlayerState playerState, final PauseHandler pauseHandler, final VolumeChangeHandler volumeChangeHandler) {
        triggerProcessor = new TriggerProcessor(pauseHandler, volumeChangeHandler ,canFireCustomerEvents, new VideoViewUrlMatcherImpl());

        // create a new handler for state change
        ValueChangeHandler handler = new EventbusChangeHandler(triggerProcessor, playbackMetrics);

        // add the handler to the statetimeline
        HandlerRegistration statetimlineRegistration = playerState.getPlayerStateStatusTimelineHandler().addValueChangeHandler(handler);
        // Kept so that destroy can detach the handler. Without it, timeline changes would keep
        // reaching a destroyed processor.
        handlerRegistrations.add(statetimlineRegistration);
    }

    /**
     * This unregisters handlers from the event bus and destroys the trigger processor.
     */
    @Override
    public synchronized void destroy() {
        //remove handlers
        while (!handlerRegistrations.isEmpty()) {
            // Each registration leaves the list before it is detached, so a second destroy call
            // finds nothing left to detach here.
            HandlerRegistration handlerRegistration = handlerRegistrations.remove(0);
            handlerRegistration.removeHandler();
        }

        // This runs after the timeline handler is gone, so no new state change reaches the
        // processor while it shuts down.
        triggerProcessor.destroy();
    }

    @Override
    public void onPause() {
        triggerProcessor.onPause();
    }

    @Override
    public void onResume() {
        triggerProcessor.onResume();
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }
}
