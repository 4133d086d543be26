/*
 * Connects a fixed set of timeline views to one owner by sending media changes out to every view,
 * and by relaying each view's seek and start requests through this store's own two handler sets.
 * The constructor subscribes one shared relay of each kind to every view and keeps the
 * registrations, so destroy can detach them all. After destroy, requests from the views no longer
 * reach listeners on the store. Null media are skipped instead of being passed on.
 */
package com.calbeto.adk.timeline.timeline.core;

import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.timeline.api.SeekRequest;
import com.calbeto.adk.timeline.timeline.api.StartRequest;
import com.calbeto.adk.timeline.timeline.api.Timeline;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class ViewStore {

    private final HasValueChangeHandlers<SeekRequest> seekRequestHandler = new HasValueChangeHandlersTrait<SeekRequest>();
    private final HasValueChangeHandlers<StartRequest> startRequestHandler = new HasValueChangeHandlersTrait<StartRequest>();
    private final ViewStore.ViewSeekRequestHandler viewSeekRequestHandler = new ViewStore.ViewSeekRequestHandler();
    private final ViewStore.StartRequestHandler viewStartRequestHandler = new ViewStore.StartRequestHandler();
    /**
     * Two registrations per view, one for seek and one for start, in view order.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private final Timeline.View[] views;

    ViewStore(Timeline.View[] views) {
        for (Timeline.View view : views) {
            handlerRegistrations.add(view.getSeekRequestHandler().addValueChangeHandler(viewSeekRequestHandler));
            handlerRegistrations.add(view.getStartRequestHandler().addValueChangeHandler(viewStartRequestHandler));
        }
        this.views = views;
    }

    HasValueChangeHandlers<SeekRequest> getSeekRequestHandler() {
        return seekRequestHandler;
    }

    public HasValueChangeHandlers<StartRequest> getStartRequestHandler() {
        return startRequestHandler;
    }

    void setAllMedias(Collection<Media> medias, Media currentMedia) {
        // One array is built and shared by every view instead of being rebuilt per view.
        Media[] mediaArray = medias.toArray(new Media[medias.size()]);
        for (Timeline.View view : views) {
            view.setAllMedias(mediaArray);
            // The current media is set after setAllMedias because a view's reload can clear its
            // current media, as TimelineViewLiveImpl does.
            if (currentMedia != null) {
                view.setCurrentMedia(currentMedia);
            }
        }
    }

    void append(Media media) {
        if (media == null) {
            return;
        }
        for (Timeline.View view : views) {
            view.append(media);
        }
    }

    void setCurrentMedia(Media media) {
        if (media == null) {
            return;
        }
        for (Timeline.View view : views) {
            view.setCurrentMedia(media);
        }
    }

    void setDeadMedia(Media setDeadMedia, Media setCurrentMedia) {
        for (Timeline.View view : views) {
            // Each view gets the new current media before the dead one is removed, and either
            // argument may be null to skip that step.
            if (setCurrentMedia != null) {
                view.setCurrentMedia(setCurrentMedia);
            }
            if (setDeadMedia != null) {
                view.setDead(setDeadMedia);
            }
        }
    }

    void durationChange() {
        for (Timeline.View view : views) {
            view.durationChange();
        }
    }

    void destroy() {
        // Removes from the front until the list is empty, so a second destroy does nothing.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    private class ViewSeekRequestHandler implements ValueChangeHandler<SeekRequest> {
        @Override
        public void onValueChange(ValueChangeEvent<SeekRequest> valueChangeEvent) {
            // Passes on the same event object, so store listeners cannot tell which view sent it.
            seekRequestHandler.fireEvent(valueChangeEvent);
        }
    }

    private class StartRequestHandler implements ValueChangeHandler<StartRequest> {
        @Override
        public void onValueChange(ValueChangeEvent<StartRequest> startRequestValueChangeEvent) {
            startRequestHandler.fireEvent(startRequestValueChangeEvent);
        }
    }
}
