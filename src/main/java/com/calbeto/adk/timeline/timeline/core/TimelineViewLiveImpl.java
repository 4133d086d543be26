/*
 * Presents a live stream as a seekable timeline whose length is the current media's DVR buffer,
 * and turns user seek, pause and start actions into events for listeners. Media lists arrive
 * through setAllMedias, append and setDead; these keep an ordered list of content guids, a map of
 * every media by guid and a summed content duration. setCurrentMedia picks the media whose player
 * control is read. Whenever the buffer is missing or shorter than the minimum DVR window, duration
 * reports Integer.MAX_VALUE, which blocks seeking, pausing and starting and makes the position
 * read as 0. The array-taking methods work on temporary copies and leave this state alone.
 */
package com.calbeto.adk.timeline.timeline.core;

import android.widget.MediaController;

import com.calbeto.adk.player.settings.PlayerSettings;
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

import javax.inject.Inject;

public class TimelineViewLiveImpl implements TimelineView,Timeline.View, HasTimelineFunctionalView, TimelineFunctionalView {
    private final HasValueChangeHandlers<SeekRequest> seekRequestHandler = new HasValueChangeHandlersTrait<SeekRequest>();
    private final HasValueChangeHandlers<StartRequest> startRequestHandler = new HasValueChangeHandlersTrait<StartRequest>();
    /**
     * Sum of content durations, or -1 when there are no media.
     */
    private int viewDuration = -1;
    /**
     * Guids of content media only, in timeline order; this list drives the offset arithmetic.
     */
    private final List<Integer> medias = new ArrayList<Integer>();
    /**
     * Guid of the last content media made current; non-content media never replace it.
     */
    private Integer currentMedia;
    /**
     * Every media by guid, non-content ones included.
     */
    private final Map<Integer, Media> allMedias = new HashMap<Integer, Media>();
    private boolean disableSeek=false;
    private final PlayerSettings playerSettings;
    /**
     * Copied from the settings at construction and again on each setAllMedias, so a change to the
     * settings only applies after the next reload.
     */
    private int currentMinimumDVRWindow;

    @Inject
    public TimelineViewLiveImpl(PlayerSettings playerSettings) {
        this.playerSettings = playerSettings;
        this.currentMinimumDVRWindow = playerSettings.getMinimumDVRWindow();
    }

    @Override
    public int getDuration() {
        if (currentMedia == null) {
            return Integer.MAX_VALUE;
        }
        Media currentMediaObj = allMedias.get(currentMedia);
        if (currentMediaObj == null) {
            return Integer.MAX_VALUE;
        }
        // The duration is the live DVR buffer, not the media length; with a 30000 window, a 20000
        // buffer gives Integer.MAX_VALUE, while a 45000 buffer gives 45000.
        long bufferDuration = currentMediaObj.getResource().asLiveMediaPlayerControl().getBufferDuration();
        if (bufferDuration < currentMinimumDVRWindow) {
            bufferDuration=Integer.MAX_VALUE;
        }

        Debug.get().log(getClass().getSimpleName() + ", getDuration: " + bufferDuration);
        return (int) bufferDuration;
    }

    @Override
    public int getCurrentPosition() {
        int currentPosition=0;
        // While duration is the Integer.MAX_VALUE marker the position stays 0 instead of being
        // read from the player.
        if (getDuration() != Integer.MAX_VALUE && currentMedia!=null)
        {
            Media currentMediaObj = allMedias.get(currentMedia);
            if (currentMediaObj !=null) {
                currentPosition = (int) currentMediaObj.getResource().asLiveMediaPlayerControl().getLiveCurrentPosition();
            }
        }
        Debug.get().log(getClass().getSimpleName() + ", getCurrentPosition: " + currentPosition);
        return currentPosition;
    }

    /**
     * Returns the position on the whole content timeline: the current media's offset plus the
     * durations of all content media before it. An offset of -1 means the media's own current
     * position is used. With durations A=100 and B=200 and current C at offset 50, the result is
     * 350. Returns -1 when the current media is null or is not content in the list.
     */
    private static int calculateCurrentPosition(Map<Integer, Media> allMedias, List<Integer> medias, Integer currentMedia, int currentOffset) {
        if (currentMedia == null)
            return -1;

        int currentMediaIndex = medias.indexOf(currentMedia);
        if (currentMediaIndex < 0)
            return -1;

        int currentMediaPos = currentOffset;
        if (currentOffset == -1) {
            currentMediaPos = allMedias.get(currentMedia).getCurrentPosition();
        }
        for (int i = 0; i < currentMediaIndex; ++i) {
            Media media = allMedias.get(medias.get(i));
            currentMediaPos += media.getDuration();
        }
        return currentMediaPos;
    }

    @Override
    public void seek(int value) {
        // Seeking is off while a non-content media is current.
        if (disableSeek) {
            return;
        }
        if (currentMedia==null) {
           return;
        }

        if (getDuration() == Integer.MAX_VALUE) {
            return;
        }
        // Seek values count back from the live edge, so with a 60000 duration -70000 is dropped,
        // while -20000 goes through.
        if (value < getDuration()*-1) {
            return;
        }

        Media currentMediaObj = allMedias.get(currentMedia);
        if (currentMediaObj == null) {
            return;
        }
        currentMediaObj = allMedias.get(currentMedia);
        // A positive value is clamped to 0, the live edge, so 5000 is sent as 0.
        seekRequestHandler.fireEvent(new ValueChangeEvent<SeekRequest>(new SeekRequest(getCurrentPosition(), value > 0 ? 0 : value,
                currentMediaObj.getLocation().getGuid(), value > 0 ? 0 : value, currentMediaObj.getResource().asMediaPlayerControl().getCurrentPosition(),
                currentMediaObj.getCurrentPosition())));
    }

    @Override
    public void pause() {
        // Pause and start are only forwarded while a usable DVR window exists.
        if (getDuration() == Integer.MAX_VALUE) {
            return;
        }
        startRequestHandler.fireEvent(new ValueChangeEvent<StartRequest>(new StartRequest(StartRequest.Type.PAUSE)));
    }

    @Override
    public void start() {
        if (getDuration() == Integer.MAX_VALUE) {
            return;
        }
        startRequestHandler.fireEvent(new ValueChangeEvent<StartRequest>(new StartRequest(StartRequest.Type.START)));
    }

    @Override
    public void setCurrentMedia(Media media) {
        // A non-content media turns seeking off but leaves the previous content media as current.
        if (media.getMediaType() != MediaType.CONTENT) {
            Debug.get().log(getClass().getSimpleName() + ", setCurrentMedia is not content, ignoring");
            disableSeek = true;
            return;
        }
        Debug.get().log(getClass().getSimpleName() + ", setCurrentMedia success ");
        disableSeek = false;
        currentMedia = media.getLocation().getGuid();
    }

    @Override
    public void setAllMedias(Media... medias) {
        // Resets all state; the caller has to call setCurrentMedia again afterwards, because the
        // current media is cleared here.
        currentMinimumDVRWindow = playerSettings.getMinimumDVRWindow();
        this.medias.clear();
        currentMedia=null;
        allMedias.clear();
        viewDuration = prepareMedias(medias, this.medias, allMedias);
    }

    /**
     * Puts every media into the map but only content media into the ordered list and the sum. An
     * empty array gives -1; an array with no content gives 0.
     */
    private static int prepareMedias(Media[] mediaArray, List<Integer> medias, Map<Integer, Media> allMedias) {
        medias.clear();
        allMedias.clear();
        for (Media media : mediaArray) {
            allMedias.put(media.getLocation().getGuid(), media);
        }

        if(mediaArray.length == 0) {
            return -1;
        }

        int duration = 0;
        for (Media media : mediaArray) {
            if (media.getMediaType() == MediaType.CONTENT) {
                duration += media.getDuration();
                medias.add(media.getLocation().getGuid());
            }
        }
        return duration;
    }

    @Override
    public void setDead(Media media) {
        // The duration is only subtracted if the media was content in the list, so dead
        // non-content media leave the total unchanged.
        if(medias.remove((Integer)media.getLocation().getGuid())){
            viewDuration -= media.getDuration();
        }

        if(medias.isEmpty()) {
            viewDuration = -1;
        }

        allMedias.remove(media.getLocation().getGuid());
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
        if (media.getMediaType() == MediaType.CONTENT) {
            medias.add(media.getLocation().getGuid());
            viewDuration += media.getDuration();
        }
        allMedias.put(media.getLocation().getGuid(), media);
    }

    @Override
    public void durationChange() {
        // Acts only when the duration equals Integer.MAX_VALUE-1 and exactly one media is known;
        // it then takes that media's duration.
        if (viewDuration == Integer.MAX_VALUE-1 && allMedias.values().size()==1) {
            viewDuration = allMedias.values().iterator().next().getDuration();
        }
    }

    /**
     * Walks the content media and adds up their durations, using half-open ranges. With durations
     * 100 and 200, time 150 gives the second media at offset 50, and time 300 gives null, as do
     * negative times.
     */
    private static MediaPosition findMediaByPosition(Map<Integer, Media> allMedias, List<Integer> medias, int time) {
        int mediaPos = 0;
        for (Integer mediaId : medias) {
            int mediaDuration = allMedias.get(mediaId).getDuration();

            if (time >= mediaPos && time < mediaPos + mediaDuration) {
                return new MediaPosition(mediaId, time - mediaPos);
            } else {
                mediaPos += mediaDuration;
            }
        }
        return null;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        Media currentMediaObj = allMedias.get(currentMedia);

        return currentMediaObj.getResource().asMediaPlayerControl();
    }

    @Override
    public int getDuration(Media[] allMedias, Media currentMedia) {
        return getDuration();
    }

    @Override
    public int getCurrentPosition(Media[] allMedias, Media currentMedia, int offset) {
        // Builds throwaway lists so the view's own media state is not changed.
        List<Integer> medias = new ArrayList<Integer>();
        Map<Integer, Media> allMediasMap = new HashMap<Integer, Media>();
        prepareMedias(allMedias, medias, allMediasMap);
        return calculateCurrentPosition(allMediasMap, medias, currentMedia.getLocation().getGuid(), offset);
    }

    @Override
    public Location seekTo(Media[] allMedias, Media currentMedia, int value) {
        List<Integer> medias = new ArrayList<Integer>();
        Map<Integer, Media> allMediasMap = new HashMap<Integer, Media>();
        prepareMedias(allMedias, medias, allMediasMap);
        MediaPosition mediaPosition = findMediaByPosition(allMediasMap, medias, value);
        return new Location(mediaPosition.getGuid(), mediaPosition.getOffset());
    }

    @Override
    public TimelineFunctionalView asTimelineFunctionalView() {
        return this;
    }

    /**
     * A content guid paired with an offset inside that media.
     */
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
