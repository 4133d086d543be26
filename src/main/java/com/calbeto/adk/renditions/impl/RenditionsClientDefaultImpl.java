package com.calbeto.adk.renditions.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.RenditionSwitchedEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.renditions.api.HasRenditions;
import com.calbeto.adk.renditions.api.RenditionsClient;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Rendition;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * This class provides a default implementation for the RenditionsClient interface.
 */
public class RenditionsClientDefaultImpl implements RenditionsClient, Lifecycle {

    // Handler Registrations
    final private List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    // State attributes
    private int requestedBitrate  = -1;
    /**
     * Set on the first MEDIA_START_POST and cleared on RELEASE_START. Both setters only warn while
     * it is false, and renditions is non-null while it is true.
     */
    private boolean contentStarted;
    /**
     * Holds the last switch reported before content started. It is fired, with a null previous
     * rendition, once content starts.
     */
    private Rendition tempRendition;
    private Rendition[] renditions;
    private Rendition currentRendition;

    // Video implementation for setting selected rendition
    private final HasRenditions hasRenditionsVideoImplementation;
    // Media start event dispatcher
    private final MediaStartEventDispatcher mediaStartEventDispatcher;
    // Event bus for firing customer events(customers can subscribe to customer bus)
    final private CanFireEvents canFireCustomerEvents;

    /**
     * Construct a RenditionClient and register its player state and rendition switch handlers.
     */
    RenditionsClientDefaultImpl(final MediaStartEventDispatcher mediaStartEventDispatcher,
                                final HasRenditions hasRenditionsVideoImplementation,
                                final HasPlaybackStatusHandler hasPlaybackStatusHandler,
                                final CanFireEvents canFireCustomerEvents,
                                final CustomerEventBusState customerEventBusState,
                                final PlayerState playerState) {
        this.mediaStartEventDispatcher = mediaStartEventDispatcher;
        this.hasRenditionsVideoImplementation = hasRenditionsVideoImplementation;
        this.canFireCustomerEvents = canFireCustomerEvents;
        // player state status handler
        handlerRegistrations.add(
                playerState.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
                    @Override
                    public void onValueChange(final ValueChangeEvent<PlayerStateStatusTimeline> event) {
                        RenditionsClientDefaultImpl.this.playerStateHandler(event.getValue());
                    }
                }));

        // on rendition switched handler
        handlerRegistrations.add(hasPlaybackStatusHandler.getOnRenditionSwitchedHandler().addValueChangeHandler(new ValueChangeHandler<Rendition>() {
            @Override
            public void onValueChange(ValueChangeEvent<Rendition> valueChangeEvent) {
                // A switch to the rendition that is already current is dropped, so no event fires
                // with equal previous and selected renditions.
                if (currentRendition != null && currentRendition.equals(valueChangeEvent.getValue())) {
                    Debug.get().warn("Rendition already selected, ignoring.");
                } else {
                    maybeFireRenditionSwitchedEvent(valueChangeEvent.getValue());
                }
            }
        }));
    }

    /**
     * Record the renditions of the started clip, then either apply a pending bitrate request or fire the
     * switch event for a rendition selected before the content started.
     *
     * @param clip the clip selected.
     */
    private void setRenditionForMediaStart(final Clip clip) {
        // Only the first MEDIA_START_POST after a release records the clip's renditions. Later
        // ones are ignored until RELEASE_START resets this flag.
        if (!contentStarted) {
            contentStarted = true;
            renditions = clip.getRenditions();
            // a temp rendition means a switch happened before the content started
            if (tempRendition != null) {
                // a bitrate above -1 was requested, so select the closest rendition for it
                if (requestedBitrate > -1 && renditions.length > 1) {
                    // we requested a bitrate after a clip start.
                    setRenditionByBitrate(requestedBitrate);
                }
                else {
                    // fire custom event
                    maybeFireRenditionSwitchedEvent(tempRendition);
                }
            }
        }
    }

    private void resetClientStateForRelease() {
        currentRendition = null;
        tempRendition = null;
        contentStarted = false;
        renditions = null;
    }

    /**
     * Fire the RenditionsSwitchedEvent if we have fired player started and we have a rendition.
     *
     * @param selectedRendition the rendition selected
     */
    private void maybeFireRenditionSwitchedEvent(Rendition selectedRendition) {

        // Before content starts, the rendition is only stored, and a later switch overwrites an
        // earlier one.
        if (!contentStarted) {
            tempRendition = selectedRendition;
        } else {
            // We can fire the customer event on startup, after release or after a swap at startup
            final Rendition previousRendition;
            // always start with a null rendition
            if (tempRendition == null) {
                // A rendition stored before start makes the first event report null as previous.
                // For example, R1 stored before start fires null -> R1, then a switch to R2 fires
                // R1 -> R2.
                previousRendition = currentRendition;
            } else {
                previousRendition = null;
            }

            Debug.get().info("firing RenditionSwitchedEvent " + previousRendition + " -> " + selectedRendition);
            canFireCustomerEvents.fireEvent(new RenditionSwitchedEvent(previousRendition, selectedRendition));
            // reset our temp
            tempRendition = null;
            // set our new previously selected
            currentRendition = selectedRendition;
        }
    }

    @Override
    public void setRenditionByIndex(final int index) {
        // contentStarted is tested first so renditions is non-null when its length is read. -1
        // passes through to the video implementation, as setRenditionByBitrate also uses it for no
        // specific bitrate.
        if (contentStarted && index >= -1 && index < renditions.length) {
            // set the desired rendition
            hasRenditionsVideoImplementation.setRenditionByIndex(index);
        } else {
            Debug.get().warn(contentStarted ? "Bad rendition index " + index : "Not ready to set renditions yet", this.getClass().getSimpleName());
        }
    }

    /**
     * Set the rendition during playback.
     *
     * @param bitrate the desired bitrate
     */
    @Override
    public void setRenditionByBitrate(final int bitrate) {
        // contentStarted is tested before renditions.length, so renditions is never read while it
        // is null.
        if (!contentStarted || bitrate < -1 || renditions.length <= 0) {
            Debug.get().warn(contentStarted ? "Bad bitrate to select " + bitrate : "Not ready to set renditions yet", this.getClass().getSimpleName());
            return;
        }

        // remember the bitrate
        requestedBitrate = bitrate;

        // -1 means no specific bitrate and maps straight to index -1, skipping the search.
        if (requestedBitrate == -1) {
            // no specific bitrate requested
            hasRenditionsVideoImplementation.setRenditionByIndex(-1);
            return;
        }

        // copy the renditions adding a bogus for the one we are looking for
        final Rendition[] candidateRenditions = Arrays.copyOf(renditions, renditions.length + 1);
        // A sentinel with index -1 and the requested bitrate marks where that bitrate falls once
        // sorted. With bitrates 400, 800, 1500 and a request of 1000, it sorts between 800 and
        // 1500.
        candidateRenditions[candidateRenditions.length-1] = new Rendition(-1, requestedBitrate,0,0);
        // sort them - note that it might be a better idea to just do a single pass
        Arrays.sort(candidateRenditions, new Comparator<Rendition>() {
            public int compare(final Rendition rendition1, final Rendition rendition2) {
                 if (rendition1.getBitrate() < rendition2.getBitrate()) {
                     return -1;
                 } else if (rendition1.getBitrate() == rendition2.getBitrate()) {
                     return 0;
                 }
                 return 1;
            }
        });
        // find our fake rendition
        int ourInsertionPoint = -1;
        // The sentinel is appended last and Arrays.sort on objects is stable, so with an equal
        // bitrate it lands after that rendition, which becomes "before" with distance 0.
        for (int idx=0; idx < candidateRenditions.length; idx++) {
            if (candidateRenditions[idx].getIndex() == -1) {
                ourInsertionPoint = idx;
                break;
            }
        }
        // find the surrounding renditions
        Rendition before = null;
        if (ourInsertionPoint - 1 >= 0) {
            before = candidateRenditions[ourInsertionPoint - 1];
        }
        Rendition after = null;
        if (ourInsertionPoint + 1 < candidateRenditions.length) {
            after = candidateRenditions[ourInsertionPoint + 1];
        }

        // if only one neighbour exists, select it
        if (before != null && after == null) {
            hasRenditionsVideoImplementation.setRenditionByIndex(before.getIndex());
        }
        else if (before == null && after != null) {
            hasRenditionsVideoImplementation.setRenditionByIndex(after.getIndex());
        }
        else {
            // find the closest select it
            if ((Math.abs(before.getBitrate() - bitrate) < Math.abs(after.getBitrate() - bitrate))) {
                hasRenditionsVideoImplementation.setRenditionByIndex(before.getIndex());
            } else {
                hasRenditionsVideoImplementation.setRenditionByIndex(after.getIndex());
            }
        }

    }

    @Override
    public void destroy() {
        // Each registration is removed from the list before its handler is removed, so a second
        // destroy finds an empty list and does nothing.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    /**
     * Handle player state events.
     *
     * @param playerStateStatusTimeline the player state value
     */
    private synchronized void playerStateHandler(final PlayerStateStatusTimeline playerStateStatusTimeline) {
        // Only MEDIA_START_POST and RELEASE_START change state; all other states are ignored.
        switch (playerStateStatusTimeline.getState()) {
            case MEDIA_START_POST:
                setRenditionForMediaStart(playerStateStatusTimeline.getClip());
                break;
            case RELEASE_START:
                resetClientStateForRelease();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        // This instance is its own lifecycle: pause and resume do nothing, and destroy unregisters
        // both handlers.
        return this;
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onResume() {
        // do nothing
    }
}
