/*
 * Keeps the loaded medias keyed by their location guid and moves playback between them: first
 * start, switch to another media, a two-step seek, and pause or unpause. Each switch hands the new
 * media to MediaListener so only its status events reach getPlayingMediaStatusHandler, and then
 * preloads the media of the next location. A seek must call startSeek first, which gathers the
 * medias into a SeekStart, and then finishSeek. reset destroys every media and drops all handler
 * registrations.
 */
package com.calbeto.adk.timeline.timeline.core;

import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.media.api.MediaStatus;
import com.calbeto.event.HasValueChangeHandlers;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

class MediaPlayer {
    /**
     * LinkedHashMap makes values() follow the order of add. Because keys are guids, a second media
     * with the same guid replaces the first.
     */
    private final Map<Integer, Media> medias = new LinkedHashMap<>();
    private final MediaListener mediaListener = new MediaListener();

    Collection<Media> values() {
        return medias.values();
    }

    public void destroy() {
        reset();
    }

    /**
     * Completes the media at the location, if loaded, before destroying everything, then returns
     * it or null.
     */
    public Media reset(Location location) {
        Media media = find(location);
        if(media != null) {
            media.complete();
        }
        reset();
        return media;
    }

    public void reset() {
        for (Media media : medias.values()) {
            media.getLifecycle().destroy();
        }
        // The map is cleared only after the loop, because changing it while iterating its values
        // would throw.
        medias.clear();
        mediaListener.reset();
    }

    Media add(Media media) {
        mediaListener.add(media);
        // Returns the media previously stored under this guid, or null, not the added one. A
        // replaced media keeps its status registration until reset.
        return medias.put(media.getLocation().getGuid(), media);
    }

    Media remove(Media media) {
        // The media stays in the map and in values(); it is only marked so the listener ignores
        // its status events.
        mediaListener.remove(media);
        return media;
    }

    /**
     * A null or unknown location yields null without loading, so a missing next location is a
     * no-op.
     */
    private Media load(Location location) {
        Media media = find(location);
        if(media == null) {
            return null;
        }

        media.load(location.getOffset());
        return media;
    }

    Media loadAndStart(Location location, Location nextLocation) {
        Media media = find(location);
        if(media == null) {
            return null;
        }
        // The paused state is applied before loading so the media begins in the requested state.
        if(location.isPaused()) {
            media.pause();
        }
        else {
            media.unpause();
        }

        // listen comes before loadAndStart so status events raised while starting are already
        // forwarded.
        mediaListener.listen(media)
                .loadAndStart(location.getOffset());

        load(nextLocation);

        return media;
    }

    Media start(Media media, Location location, Location nextLocation) {
        // The current media is released before the destination starts and unloaded only
        // afterwards. If the destination is not loaded, the current media is still released and
        // unloaded, and null is returned.
        media.release();
        Media destinationMedia = find(location);
        if(destinationMedia != null) {
            if(location.isPaused()) {
                destinationMedia.pause();
            }
            else {
                destinationMedia.unpause();
            }
            mediaListener.listen(destinationMedia)
                         .start();
        }
        media.unload();

        load(nextLocation);

        return destinationMedia;
    }

    SeekStart startSeek(Location location, Location intendedDestinationLocation, Location destinationLocation, Location nextLocation) {
        Media currentMedia = find(location);
        Media destinationMedia = find(destinationLocation);
        // Returns null when either the current or destination media is not loaded. The intended
        // destination may be missing and is then stored as null.
        if(currentMedia == null || destinationMedia == null) {
            return null;
        }
        // The offset is read from the destination location now and kept for finishSeek.
        return new SeekStart(currentMedia, find(intendedDestinationLocation), destinationLocation, destinationMedia, destinationLocation.getOffset(), nextLocation);
    }

    void finishSeek(SeekStart seekStart) {
        // When both medias share a guid, the seek stays inside the playing media with no switch,
        // listen call or preload.
        if(seekStart.currentMedia.getLocation().getGuid() == seekStart.destinationMedia.getLocation().getGuid()) {
            seekStart.destinationMedia.seek(seekStart.destinationMediaOffset);
            return;
        }

        // The old media is released and stopped silently before the destination is started.
        seekStart.currentMedia.release();
        seekStart.currentMedia.silentStop();

        if(seekStart.destinationLocation.isPaused()) {
            seekStart.destinationMedia.pause();
        }
        else {
            seekStart.destinationMedia.unpause();
        }

        mediaListener.listen(seekStart.destinationMedia)
                     .seek(seekStart.destinationMediaOffset);
        seekStart.currentMedia.unload();
        load(seekStart.nextLocation);
    }


    private Media find(Location location) {
        if(location == null) {
            return null;
        }
        return medias.get(location.getGuid());
    }

    HasValueChangeHandlers<MediaStatus> getPlayingMediaStatusHandler() {
        return mediaListener.getPlayingMediaStatusHandler();
    }

    public Media start(Location location) {
        Media media = find(location);
        if(media == null) {
            return null;
        }
        media.unpause();
        return media;
    }

    public Media pause(Location location) {
        Media media = find(location);
        if(media == null) {
            return null;
        }
        media.pause();
        return media;
    }

    /**
     * Data gathered by startSeek for finishSeek. The private constructor means only MediaPlayer
     * creates it, and startSeek does so only when currentMedia and destinationMedia are both
     * non-null, which finishSeek relies on.
     */
    static class SeekStart {
        private final Media currentMedia;
        private final Media intendedDestinationMedia;
        private final Location destinationLocation;
        private final Media destinationMedia;
        private final int destinationMediaOffset;
        private final Location nextLocation;

        private SeekStart(Media currentMedia, Media intendedDestinationMedia, Location destinationLocation, Media destinationMedia, int destinationMediaOffset, Location nextLocation) {
            this.currentMedia = currentMedia;
            this.intendedDestinationMedia = intendedDestinationMedia;
            this.destinationLocation = destinationLocation;
            this.destinationMedia = destinationMedia;
            this.destinationMediaOffset = destinationMediaOffset;
            this.nextLocation = nextLocation;
        }

        public Media getCurrentMedia() {
            return currentMedia;
        }

        public Media getDestinationMedia() {
            return destinationMedia;
        }

        public int getDestinationMediaOffset() {
            return destinationMediaOffset;
        }

        public Media getIntendedDestinationMedia() {
            return intendedDestinationMedia;
        }
    }

}
