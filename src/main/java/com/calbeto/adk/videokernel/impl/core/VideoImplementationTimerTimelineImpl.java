/*
 * Reports a timeline's total length to the video implementation's timer when the timeline starts.
 * A handler registered on the loaded timeline's events takes the largest media end, meaning offset
 * plus duration, among the event's medias and pushes it. Every other event type is ignored, and
 * destroy detaches the handler.
 */
package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.timeline.api.TimelineEvent;
import com.calbeto.adk.timeline.timeline.api.TimelineLoader;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.api.VideoImplementationTimer;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class VideoImplementationTimerTimelineImpl implements VideoImplementationTimer, Lifecycle {
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    @Inject
    public VideoImplementationTimerTimelineImpl(final VideoImplementation videoImplementation, final TimelineLoader timelineLoader) {

        handlerRegistrations.add(timelineLoader.getTimeline().getTimelineEventHandler().addValueChangeHandler(new ValueChangeHandler<TimelineEvent>() {
            @Override
            public void onValueChange(ValueChangeEvent<TimelineEvent> event) {
                // The duration starts at 0, so a start event with no medias pushes 0. The value is
                // local to each event and does not carry over between events.
                int duration = 0;
                switch (event.getValue().getType()) {
                    case TIMELINE_START:
                        for (Media media : event.getValue().getMedias()) {
                            // For example, a media at offset 10000 lasting 5000 ends at 15000. The
                            // latest such end across all medias becomes the duration.
                            int mediaEnding = media.getLocation().getOffset() + media.getDuration();
                            duration = mediaEnding > duration ? mediaEnding : duration;
                        }
                        videoImplementation.asTimerUpdater().update(duration);
                        break;
                    default:
                        break;

                }

            }
        }));
    }

    @Override
    public void destroy() {
        // Emptying the list while detaching means that repeat calls to destroy do nothing.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
