/*
 * Keeps the video implementation's timer informed of the total sequence duration. A content-change
 * handler recomputes the duration as the latest absolute end time among all contents in every
 * track. A playing-timer status handler pushes the stored value to the timer updater each time the
 * status changes. Both registrations are kept so that destroy can detach them.
 */
package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.api.VideoImplementationTimer;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VideoImplementationTimerDefaultImpl implements VideoImplementationTimer, HasLifecycle, Lifecycle {
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * The value stays -1 until a content change arrives, and returns to -1 after a change whose
     * sequence has no contents. Status changes that arrive before then push -1.
     */
    private long duration = -1;

    @Inject
    public VideoImplementationTimerDefaultImpl(final VideoImplementation videoImplementation,
                                               MediaPlayingTimer mediaPlayingTimer,
                                               final ContentSequencer contentSequencer) {
        handlerRegistrations.add(contentSequencer.getContentChangeHandler().addValueChangeHandler(new ValueChangeHandler<ContentChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<ContentChange> event) {
                duration = -1;
                // Every track is scanned, so the duration is the end of whichever content finishes
                // last, not the sum of the tracks.
                for (final Track track : contentSequencer.getSequence().getTracks()) {
                    for (Content content : track.getContents()) {
                        // The running maximum is reset on each content change, so a later,
                        // shorter sequence lowers the duration.
                        duration = content.getAbsoluteEndTime() > duration ? content.getAbsoluteEndTime() : duration;
                    }
                }

            }
        }));

        handlerRegistrations.add(mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(new ValueChangeHandler<MediaPlayingTimerStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> event) {
                // The field is read when the event fires, so the value pushed is whatever the most
                // recent content change computed.
                videoImplementation.asTimerUpdater().update(duration);
            }
        }));
    }

    @Override
    public void destroy() {
        // Each registration is removed from the list as it is detached, which leaves the list
        // empty, so a second call to destroy does nothing.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        // This object serves as its own lifecycle, and its pause and resume do nothing.
        return this;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
