/*
 * Medias come in through load and, later, append. Each View reached through HasViews is told the
 * full media list, the current, dead and appended medias and duration changes. Each View sends
 * seek and start requests back through its own handlers.
 */
package com.calbeto.adk.timeline.timeline.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.event.HasValueChangeHandlers;

/**
 * Plays a sequence of medias and reports what happens on its event handler.
 */
public interface Timeline {

    void load(Media... medias);

    void append(Media... medias);

    void cancel();

    HasValueChangeHandlers<TimelineEvent> getTimelineEventHandler();

    Lifecycle getLifecycle();

    interface HasViews {

        View[] getViews();
    }

    /**
     * A way of presenting the timeline's medias to the player controls; it learns of the medias
     * and asks for seeks and starts.
     */
    interface View {

        void setAllMedias(Media... medias);

        void setCurrentMedia(Media media);

        void setDead(Media media);

        void append(Media media);

        void durationChange();

        HasValueChangeHandlers<SeekRequest> getSeekRequestHandler();

        HasValueChangeHandlers<StartRequest> getStartRequestHandler();
    }
}
