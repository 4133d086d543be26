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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the CONTENT medias into one continuous clip. Ads count toward neither duration nor
 * position.
 */
public class TimelineViewContentImpl implements TimelineView, Timeline.View,
        HasTimelineFunctionalView, TimelineFunctionalView {
    private final HasValueChangeHandlers<SeekRequest> seekRequestHandler = new HasValueChangeHandlersTrait<SeekRequest>();
    private final HasValueChangeHandlers<StartRequest> startRequestHandler = new HasValueChangeHandlersTrait<StartRequest>();
    /**
     * Running sum of content durations. It is -1 after an empty setAllMedias or once setDead
     * removes the last content media.
     */
    private int viewDuration = -1;
    /**
     * Content guids in playlist order; allMedias holds every media, ads included.
     */
    private final List<Integer> medias = new ArrayList<Integer>();
    private final Map<Integer, Media> allMedias = new HashMap<Integer, Media>();
    private Integer currentMedia;
    private boolean disableSeek = false;

    @Override
    public int getDuration() {
        Debug.get().log(this.getClass().getSimpleName() + ", getDuration: " + viewDuration);
        return viewDuration;
    }


    @Override
    public int getCurrentPosition() {
        int position = calculateCurrentPosition(allMedias, medias, currentMedia, -1);
        Debug.get().log(this.getClass().getSimpleName() + ", getCurrentPosition: " + position);
        return position;
    }

    /**
     * Example: content [1, 4], 1 lasts 600000, 4 is at 12000, giving 612000. Returns -1 when there
     * is no current media or it is not content.
     */
    private static int calculateCurrentPosition(Map<Integer, Media> allMedias, List<Integer> medias,
                                                Integer currentMedia, int resourcePosition) {
        if (currentMedia == null) {
            return -1;
        }

        int position;
        int id = medias.indexOf(currentMedia);
        if (id < 0) {
            return -1;
        }
        position = resourcePosition == -1 ? allMedias.get(currentMedia).getCurrentPosition() : resourcePosition;
        for (int i = 0; i < id; i++) {
            position += allMedias.get(medias.get(i)).getDuration();
        }
        return position;
    }

    @Override
    public void seek(int position) {
        Media media = allMedias.get(currentMedia);
        // Live media accept only a seek to 0. This is checked before disableSeek, so it applies
        // even during ads.
        if (media != null && media.isLive() && position != 0) {
            return;
        }

        if (disableSeek) {
            // the current media is not content
            return;
        }
        MediaPosition mediaPosition = findMediaByPosition(allMedias, medias, position);
        int guid;
        int gmpPosition;
        if (mediaPosition != null) {
            guid = mediaPosition.getGuid();
            gmpPosition = mediaPosition.getOffset();
        } else {
            // A target outside all content still fires a request, with Integer.MIN_VALUE as both
            // guid and offset.
            guid = Integer.MIN_VALUE;
            gmpPosition = Integer.MIN_VALUE;
        }
        // A current media that is still in allMedias is required here.
        media = allMedias.get(currentMedia);
        ValueChangeEvent<SeekRequest> seekRequestValueChangeEvent = new ValueChangeEvent<SeekRequest>(
                new SeekRequest(getCurrentPosition(), position, guid, gmpPosition,
                        media.getResource().asMediaPlayerControl().getCurrentPosition(),
                        media.getCurrentPosition()));

        seekRequestHandler.fireEvent(seekRequestValueChangeEvent);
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
        if (media.getMediaType() != MediaType.CONTENT) {
            Debug.get().log(this.getClass().getSimpleName() + ", setCurrentMedia is not content, ignoring");
            // currentMedia keeps the last content guid, so position is still reported against that
            // content while seek is disabled.
            disableSeek = true;
        } else {
            Debug.get().log(this.getClass().getSimpleName() + ", setCurrentMedia success ");
            disableSeek = false;
            currentMedia = media.getLocation().getGuid();
        }
    }

    @Override
    public void setAllMedias(Media... allMedias) {
        medias.clear();
        // Cleared because the new list may not contain the old guid.
        currentMedia = null;
        this.allMedias.clear();
        viewDuration = prepareMedias(allMedias, medias, this.allMedias);
    }

    private static int prepareMedias(Media[] medias, List<Integer> mediasList, Map<Integer, Media> allMediasMap) {
        mediasList.clear();
        allMediasMap.clear();
        for (Media media : medias) {
            allMediasMap.put(media.getLocation().getGuid(), media);
        }
        // An empty array gives -1; a non-empty array without content gives 0.
        if (medias.length == 0) {
            return -1;
        }

        int viewDuration = 0;
        for (Media media : medias) {
            if (media.getMediaType() == MediaType.CONTENT) {
                viewDuration += media.getDuration();
                mediasList.add(media.getLocation().getGuid());
            }
        }
        return viewDuration;
    }

    @Override
    public void setDead(Media currentMedia) {
        // The cast selects remove(Object). The duration is subtracted only when the guid was in
        // the content list.
        if (medias.remove((Integer) currentMedia.getLocation().getGuid())) {
            viewDuration -= currentMedia.getDuration();
        }
        // -1 once no content remains, matching prepareMedias on an empty array.
        if (medias.isEmpty()) {
            viewDuration = -1;
        }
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
        // Only CONTENT medias add to the duration, but every media is stored for lookup by guid.
        if (media.getMediaType() == MediaType.CONTENT) {
            medias.add(media.getLocation().getGuid());
            viewDuration += media.getDuration();
        }
        allMedias.put(media.getLocation().getGuid(), media);
    }

    @Override
    public void durationChange() {
        Debug.get().log(this.getClass().getSimpleName() + ", durationChange, current duration is unknown: " + (viewDuration == Integer.MAX_VALUE - 1));
        // Recomputes only when viewDuration holds Integer.MAX_VALUE - 1, the value the log above
        // reports as unknown.
        if (viewDuration == Integer.MAX_VALUE - 1) {
            int newContentDuration = 0;
            // A single media supplies its own duration, whatever its type.
            if (allMedias.values().size() == 1) {
                newContentDuration = allMedias.values().iterator().next().getDuration();
            } else {
                for (Integer guid : medias) {
                    Media media = allMedias.get(guid);
                    // Content durations are summed in order up to the first media with an unknown
                    // duration. The player's duration then replaces, not extends, that sum.
                    if (!media.isDurationKnown()) {
                        if (allMedias.get(currentMedia) != null) {
                            newContentDuration = allMedias.get(currentMedia).getResource().asMediaPlayerControl().getDuration();
                        } else {
                            newContentDuration = media.getResource().asMediaPlayerControl().getDuration();
                        }
                        break;
                    }
                    newContentDuration += media.getDuration();
                }
            }
            Debug.get().log(this.getClass().getSimpleName() + ", durationChange " + viewDuration + " --> " + newContentDuration);
            viewDuration = newContentDuration;
        }
    }

    /**
     * positionTime counts content time only; ads contribute no span.
     */
    private static MediaPosition findMediaByPosition(Map<Integer, Media> allMedias, List<Integer> medias, int positionTime) {
        int position = 0;
        for (Integer guid : medias) {
            Media currentMedia = allMedias.get(guid);
            int mediaDuration = currentMedia.getDuration();
            if (positionTime >= position && positionTime < position + mediaDuration) {
                return new MediaPosition(guid, positionTime - position);
            }
            position += mediaDuration;
        }
        return null;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return allMedias.get(currentMedia).getResource().asMediaPlayerControl();
    }

    @Override
    public int getDuration(Media[] medias, Media currentMedia) {
        // Total content duration of the array; currentMedia is not used.
        return prepareMedias(medias, new ArrayList<Integer>(), new HashMap<Integer, Media>());
    }

    @Override
    public int getCurrentPosition(Media[] allMedias, Media currentMedia, int mediaPlayerPosition) {
        List<Integer> medias = new ArrayList<Integer>();
        Map<Integer, Media> allMediasMap = new HashMap<Integer, Media>();
        prepareMedias(allMedias, medias, allMediasMap);
        return calculateCurrentPosition(allMediasMap, medias, currentMedia.getLocation().getGuid(), mediaPlayerPosition);
    }

    @Override
    public Location seekTo(Media[] allMedias, Media currentMedia, int totalPosition) {
        // Uses local collections only; instance state is untouched.
        List<Integer> medias = new ArrayList<Integer>();
        Map<Integer, Media> allMediasMap = new HashMap<Integer, Media>();
        prepareMedias(allMedias, medias, allMediasMap);
        MediaPosition mediaPosition = findMediaByPosition(allMediasMap, medias, totalPosition);
        return new Location(mediaPosition.getGuid(), mediaPosition.getOffset());
    }

    @Override
    public TimelineFunctionalView asTimelineFunctionalView() {
        return this;
    }

    private static class MediaPosition {
        private final int guid;
        private final int offset;

        private MediaPosition(int guid, int offset) {
            this.guid = guid;
            this.offset = offset;
        }

        public int getGuid() {
            return guid;
        }

        public int getOffset() {
            return offset;
        }
    }
}
