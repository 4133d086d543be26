/*
 * Treats each ad as a timeline of its own: duration and position are those of the current ad
 * alone, with no summing across neighbouring ads. setAllMedias registers every media by guid and
 * resets the current one, after which setCurrentMedia selects an ad; until then, or after setDead
 * removes it, duration and position report -1. Seeking is not supported, as seek does nothing and
 * seekTo returns null, while start and pause are forwarded as StartRequest events. The Media-array
 * methods repeat the lookup on a temporary map.
 */
package com.calbeto.adk.timeline.timeline.core;

import android.widget.MediaController;

import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.timeline.api.HasTimelineFunctionalView;
import com.calbeto.adk.timeline.timeline.api.SeekRequest;
import com.calbeto.adk.timeline.timeline.api.StartRequest;
import com.calbeto.adk.timeline.timeline.api.Timeline;
import com.calbeto.adk.timeline.timeline.api.TimelineFunctionalView;
import com.calbeto.adk.timeline.timeline.api.TimelineView;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.util.log.debug.Debug;

import java.util.LinkedHashMap;
import java.util.Map;

public class TimelineViewAdsLegacyImpl implements TimelineView, Timeline.View,
       HasTimelineFunctionalView, TimelineFunctionalView {
    private final HasValueChangeHandlers<SeekRequest> seekRequestHandler = new HasValueChangeHandlersTrait<SeekRequest>();
    private final HasValueChangeHandlers<StartRequest> startRequestHandler = new HasValueChangeHandlersTrait<StartRequest>();
    /**
     * -1 marks no current media; it matches no key unless some media has guid -1.
     */
    private Integer currentMedia = -1;
    /**
     * Keyed by guid; setAllMedias stores content medias too, while append adds only ads.
     */
    private final Map<Integer, Media> allMedias = new LinkedHashMap<Integer, Media>();

    @Override
    public int getDuration() {
        int duration = calculateDuration(allMedias, currentMedia);
        Debug.get().log(this.getClass().getSimpleName() + ", getDuration: " + duration);
        return duration;
    }

    private static int calculateDuration(Map<Integer, Media> allMedias, Integer currentMedia) {
        return allMedias.containsKey(currentMedia) ? allMedias.get(currentMedia).getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        int position = calculateCurrentPosition(allMedias, currentMedia, -1);
        Debug.get().log(this.getClass().getSimpleName() + ", getCurrentPosition: " + position);
        return position;
    }

    /**
     * resourcePosition -1 means read the position from the media itself; any other value is
     * returned unchanged when the media is known, and -1 when it is not.
     */
    private static int calculateCurrentPosition(Map<Integer, Media> allMedias, Integer currentMedia, int resourcePosition) {
        return allMedias.containsKey(currentMedia) ?
                resourcePosition == -1 ? allMedias.get(currentMedia).getCurrentPosition() : resourcePosition : -1;
    }

    @Override
    public void durationChange() {
    }

    @Override
    public void seek(int position) {
    }

    @Override
    public void pause() {
        ValueChangeEvent<StartRequest> event = new ValueChangeEvent<StartRequest>(new StartRequest(StartRequest.Type.PAUSE));
        startRequestHandler.fireEvent(event);
    }

    @Override
    public void start() {
        ValueChangeEvent<StartRequest> event = new ValueChangeEvent<StartRequest>(new StartRequest(StartRequest.Type.START));
        startRequestHandler.fireEvent(event);
    }

    @Override
    public void setCurrentMedia(Media media) {
        // A non-ad media leaves the previous current ad in place, so duration keeps reporting that
        // ad.
        if (media.getMediaType() != MediaType.AD) {
            Debug.get().log(this.getClass().getSimpleName() + ", setCurrentMedia, not ad, ignored");
        } else {
            Debug.get().log(this.getClass().getSimpleName() + ", setCurrentMedia: " + media.getLocation().getGuid());
            currentMedia = media.getLocation().getGuid();
        }
    }

    @Override
    public void setAllMedias(Media... medias) {
        Debug.get().log(this.getClass().getSimpleName() + ", setAllMedias start");
        allMedias.clear();
        // Reset so duration and position report -1 until setCurrentMedia picks an ad from the new
        // list.
        currentMedia = -1;
        prepareMedias(allMedias, medias);
    }

    private static void prepareMedias(Map<Integer, Media> allMedias, Media[] medias) {
        allMedias.clear();
        for (Media media : medias) {
            allMedias.put(media.getLocation().getGuid(), media);
        }
    }

    @Override
    public void setDead(Media currentMedia) {
        // Removing the current ad makes duration and position return -1 while currentMedia still
        // holds its guid.
        allMedias.remove(currentMedia.getLocation().getGuid());
    }

    @Override
    public HasValueChangeHandlers<SeekRequest> getSeekRequestHandler() {
        return seekRequestHandler;
    }

    @Override
    public HasValueChangeHandlers<StartRequest> getStartRequestHandler() {
        return startRequestHandler;
    }


    @Override
    public void append(Media media) {
        if (media.getMediaType() != MediaType.AD) {
            return;
        }
        allMedias.put(media.getLocation().getGuid(), media);
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return allMedias.get(currentMedia).getResource().asMediaPlayerControl();
    }

    @Override
    public int getDuration(Media[] medias, Media currentMedia) {
        Map<Integer, Media> allMedias = new LinkedHashMap<Integer, Media>();
        prepareMedias(allMedias, medias);
        return calculateDuration(allMedias, currentMedia.getLocation().getGuid());
    }

    @Override
    public int getCurrentPosition(Media[] medias, Media currentMedia, int resourcePosition) {
        Map<Integer, Media> allMedias = new LinkedHashMap<Integer, Media>();
        prepareMedias(allMedias, medias);
        return calculateCurrentPosition(allMedias, currentMedia.getLocation().getGuid(), resourcePosition);
    }

    @Override
    public Location seekTo(Media[] medias, Media media, int totalPosition) {
        return null;
    }

    @Override
    public TimelineFunctionalView asTimelineFunctionalView() {
        return this;
    }
}
