/*
 * On construction, registers a handler on the customer event bus state that copies a clip's media
 * length into the ContentSequencer's duration. The lifecycle returned by getLifecycle removes that
 * handler on destroy.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.ContentSequencerUpdater;

import javax.inject.Inject;

public class ContentSequencerUpdaterImpl implements ContentSequencerUpdater
{
    HandlerRegistration registration;

    @Inject
    public ContentSequencerUpdaterImpl(CustomerEventBusState customerEventBusState, ContentSequencer contentSequencer)
    {
        this.registration = customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event)
            {
                // All three conditions must hold: the state is PRE_PLAYING_CLIP, the clip is not
                // an ad, and the sequencer's duration is exactly 0x7FFFFFFE. Once updateDuration
                // stores any other value, later clips no longer match.
                if((event.getValue().getState() == CustomerEventBusStateChange.State.PRE_PLAYING_CLIP) && !event.getValue().getClip().isAd() && (contentSequencer.getDuration() == 0x7FFFFFFE))
                {
                    contentSequencer.updateDuration(event.getValue().getClip().getMediaLength());
                }
            }
        });
    }

    @Override
    public Lifecycle getLifecycle()
    {
        // A new Lifecycle is built on each call, but every one shares the single registration;
        // resume and pause do nothing.
        return new Lifecycle()
        {
            @Override
            public void onResume()
            {
            }

            @Override
            public void onPause()
            {
            }

            @Override
            public void destroy()
            {
                registration.removeHandler();
            }
        };
    }
}
