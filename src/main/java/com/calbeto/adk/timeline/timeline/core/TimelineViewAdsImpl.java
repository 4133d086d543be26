/*
 * Presents each run of consecutive ad medias as one continuous timeline, so duration, position and
 * seeking span a whole ad break. setAllMedias splits the media list into ad blocks, then
 * setCurrentMedia picks the block holding the playing media. The duration, position and seek calls
 * work from that block, summing its members' durations in order. Seeking and play/pause are not
 * carried out here; they are fired as SeekRequest and StartRequest events to the registered
 * handlers. The methods taking a Media array rebuild blocks in local collections and leave
 * instance state untouched.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineViewAdsImpl implements TimelineView, Timeline.View, HasTimelineFunctionalView,
        TimelineFunctionalView {
    private final HasValueChangeHandlers<SeekRequest> seekRequestHandler = new HasValueChangeHandlersTrait<SeekRequest>();
    private final HasValueChangeHandlers<StartRequest> startRequestHandler = new HasValueChangeHandlersTrait<StartRequest>();
    /**
     * Ad blocks as ordered guid lists, rebuilt by setAllMedias and extended by append; order
     * within a block is playback order and drives every offset calculation.
     */
    private final List<List<Integer>> adMedias = new ArrayList<List<Integer>>();
    /**
     * Every media from setAllMedias keyed by guid, content included; a repeated guid keeps the
     * last media, and setDead leaves entries here.
     */
    private final Map<Integer, Media> allMedias = new HashMap<Integer, Media>();
    /**
     * Block containing currentMedia, or null before a successful setCurrentMedia or after setDead
     * empties it; it is the same list object held in adMedias, so setDead and append changes show
     * up here.
     */
    List<Integer> currentAdBlock;
    private Integer currentMedia;
    /**
     * Set while the current media is found in no block, which makes seek do nothing.
     */
    private boolean disableSeek = false;

    @Override
    public int getDuration() {
        int duration = calculateDuration(allMedias, currentAdBlock);
        Debug.get().log(this.getClass().getSimpleName() + ", getDuration: " + duration);
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = calculateCurrentPosition(allMedias, currentMedia, currentAdBlock, -1);
        Debug.get().log(this.getClass().getSimpleName() + ", getCurrentPosition: " + position);
        return position;
    }

    /**
     * Adds the durations of the ads ahead of currentMedia in its block to that media's own
     * position; resourcePosition -1 means ask the media, any other value is used as given.
     * Example: block [4, 7, 9] with 4 and 7 lasting 10000 and 20000, and media 9 at 3000, gives
     * 33000. Returns -1 when the media is unset, unknown or not in the block.
     */
    private static int calculateCurrentPosition(Map<Integer, Media> allMedias,
                                                Integer currentMedia,
                                                List<Integer> currentAdBlock,
                                                int resourcePosition) {
        if (currentMedia == null || currentAdBlock == null || !allMedias.containsKey(currentMedia)) {
            return -1;
        }
        final int id = currentAdBlock.indexOf(currentMedia);
        if (id < 0) {
            return -1;
        }
        int position = resourcePosition == -1 ? allMedias.get(currentMedia).getCurrentPosition() : resourcePosition;
        for (int i = 0; i < id; i++) {
            position += allMedias.get(currentAdBlock.get(i)).getDuration();
        }
        return position;
    }


    @Override
    public void seek(int position) {
        if (disableSeek) {
            // the current media is not part of a known ad block
            return;
        }
        MediaPosition mediaPosition = findMediaByPosition(allMedias, currentAdBlock, position);
        if (mediaPosition == null) {
            return;
        }
        // The request carries the current timeline position as origin, the requested position as
        // target, and the media guid and offset that target falls into.
        ValueChangeEvent<SeekRequest> seekRequestValueChangeEvent = new ValueChangeEvent<SeekRequest>(
                new SeekRequest(getCurrentPosition(), position,
                        mediaPosition.getGuid(), mediaPosition.getOffset(), 0, 0));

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
        List<Integer> adBlock = calculateCurrentAdBlock(adMedias, media);
        // Seek is disabled before the lookup and re-enabled only on success; when the media is in
        // no block, the previous block and media stay in place and only seeking is blocked.
        disableSeek = true;
        if (adBlock != null) {
            currentAdBlock = adBlock;
            currentMedia = media.getLocation().getGuid();
            Debug.get().log(this.getClass().getSimpleName() + ", setCurrentMedia success, guid: " + media.getLocation().getGuid());
            disableSeek = false;
        }
    }

    private static List<Integer> calculateCurrentAdBlock(List<List<Integer>> adMedias, Media currentMedia) {
        for (List<Integer> block : adMedias) {
            if (block.contains(currentMedia.getLocation().getGuid())) {
                return block;
            }
        }
        return null;
    }

    private static int calculateDuration(Map<Integer, Media> allMedias, List<Integer> currentAdBlock) {
        // An empty or missing block yields -1, the same value position reports when there is no
        // current block.
        if (currentAdBlock == null || currentAdBlock.isEmpty()) {
            return -1;
        }
        int duration = 0;
        for (Integer id : currentAdBlock) {
            duration += allMedias.get(id).getDuration();
        }
        return duration;
    }

    @Override
    public void setAllMedias(Media... medias) {
        allMedias.clear();
        adMedias.clear();
        prepareMedias(medias, allMedias, adMedias);
    }

    private static void prepareMedias(Media[] medias, Map<Integer, Media> allMedias, List<List<Integer>> adMedias) {
        for (Media media : medias) {
            allMedias.put(media.getLocation().getGuid(), media);
        }
        // The first block exists before the loop so leading ads have a home; a new block starts
        // only when an ad directly follows content. Example: [AD 1, CONTENT 2, AD 3, AD 4] gives
        // [[1], [3, 4]], while a list opening with content leaves the first block empty, as
        // [CONTENT 2, AD 3] gives [[], [3]].
        List<Integer> adBlock = new ArrayList<Integer>();
        adMedias.add(adBlock);
        Media previousMedia = null;
        for (Media media : medias) {
            if (media.getMediaType() == MediaType.AD) {
                if (previousMedia != null && previousMedia.getMediaType() == MediaType.CONTENT) {
                    adBlock = new ArrayList<Integer>();
                    adMedias.add(adBlock);
                }
                adBlock.add(media.getLocation().getGuid());
            }
            previousMedia = media;
        }
    }

    @Override
    public void setDead(Media media) {
        for (List<Integer> block : adMedias) {
            // The cast selects List.remove(Object), removing the guid value; an int argument would
            // remove by index instead.
            block.remove((Integer) media.getLocation().getGuid());
        }
        // Only the current block is dropped when emptied, clearing currentAdBlock so duration and
        // position fall back to -1; other emptied blocks stay in adMedias.
        if (currentAdBlock != null && currentAdBlock.isEmpty()) {
            adMedias.remove(currentAdBlock);
            currentAdBlock = null;
        }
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
        // Appended ads join the last block, creating one if none exists, so they extend the final
        // ad break and the current block too when it is that one.
        if (adMedias.isEmpty()) {
            adMedias.add(new ArrayList<Integer>());
        }
        allMedias.put(media.getLocation().getGuid(), media);
        adMedias.get(adMedias.size() - 1).add(media.getLocation().getGuid());
    }

    @Override
    public void durationChange() {
    }

    /**
     * Walks the block accumulating start times and returns the ad whose range [start, start +
     * duration) holds positionTime, with the offset inside it. Example: durations 10000 and 20000,
     * position 15000 falls in the second ad at offset 5000; a negative position or one at or past
     * the total gives null.
     */
    private static MediaPosition findMediaByPosition(Map<Integer, Media> allMedias, List<Integer> currentAdBlock, int positionTime) {
        if (currentAdBlock == null) {
            return null;
        }
        int position = 0;
        for (Integer guid : currentAdBlock) {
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
        // Controls the current media's own resource, not the combined block timeline.
        return allMedias.get(currentMedia).getResource().asMediaPlayerControl();
    }

    @Override
    public int getDuration(Media[] medias, Media currentMedia) {
        List<List<Integer>> adMedias = new ArrayList<List<Integer>>();
        Map<Integer, Media> allMedias = new HashMap<Integer, Media>();
        prepareMedias(medias, allMedias, adMedias);
        List<Integer> currentAdBlock = calculateCurrentAdBlock(adMedias, currentMedia);
        return calculateDuration(allMedias, currentAdBlock);
    }

    @Override
    public int getCurrentPosition(Media[] medias, Media currentMedia, int mediaPlayerCurrentPosition) {
        List<List<Integer>> adMedias = new ArrayList<List<Integer>>();
        Map<Integer, Media> allMedias = new HashMap<Integer, Media>();
        prepareMedias(medias, allMedias, adMedias);
        List<Integer> currentAdBlock = calculateCurrentAdBlock(adMedias, currentMedia);
        return calculateCurrentPosition(allMedias, currentMedia.getLocation().getGuid(), currentAdBlock, mediaPlayerCurrentPosition);
    }

    @Override
    public Location seekTo(Media[] medias, Media currentMedia, int totalPosition) {
        List<List<Integer>> adMedias = new ArrayList<List<Integer>>();
        Map<Integer, Media> allMedias = new HashMap<Integer, Media>();
        prepareMedias(medias, allMedias, adMedias);
        List<Integer> adBlock = calculateCurrentAdBlock(adMedias, currentMedia);
        MediaPosition mediaPosition = findMediaByPosition(allMedias, adBlock, totalPosition);
        return new Location(mediaPosition.getGuid(), mediaPosition.getOffset());
    }

    @Override
    public TimelineFunctionalView asTimelineFunctionalView() {
        return this;
    }

    /**
     * Result of mapping a timeline position: the ad's guid and the offset from that ad's start.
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
