/*
 * Forwards status changes only from the media currently being played. Each added media gets the
 * same shared handler registered on its status source. listen chooses which media counts as
 * playing, and remove marks medias whose events must be ignored. reset unregisters every handler
 * and forgets the removed marks, while the playing media is kept.
 */
package com.calbeto.adk.timeline.timeline.core;

import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.media.api.MediaStatus;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MediaListener {

    private Media playingMedia;
    private final HasValueChangeHandlers<MediaStatus> playingMediaStatusHandler = new HasValueChangeHandlersTrait<>();
    private final PlayingMediaValueChangeHandler playingMediaValueChangeHandler = new PlayingMediaValueChangeHandler();
    private List<HandlerRegistration> playingMediaHandlerRegistrations = new ArrayList<>();
    /**
     * Removed medias stay registered; their events are only filtered out until reset drops the
     * registrations.
     */
    private Set<Media> removedMedias = new HashSet<>();

    Media add(Media media) {
        playingMediaHandlerRegistrations.add(media.getStatusHandler().addValueChangeHandler(playingMediaValueChangeHandler));
        return media;
    }

    Media remove(Media media) {
        removedMedias.add(media);
        return media;
    }

    Media listen(Media playingMedia) {
        this.playingMedia = playingMedia;
        return playingMedia;
    }

    HasValueChangeHandlers<MediaStatus> getPlayingMediaStatusHandler() {
        return playingMediaStatusHandler;
    }

    void reset() {
        while (!playingMediaHandlerRegistrations.isEmpty()) {
            // Taking index 0 until the list is empty removes each registration exactly once and
            // leaves the list empty for the next round of add calls.
            playingMediaHandlerRegistrations.remove(0).removeHandler();
        }
        // playingMedia is not cleared, so after reset it still points at the media last given to
        // listen.
        removedMedias.clear();
    }

    private class PlayingMediaValueChangeHandler implements ValueChangeHandler<MediaStatus> {
        @Override
        public void onValueChange(ValueChangeEvent<MediaStatus> event) {
            // The match is by guid, not identity. If media with guid 5 is playing, any non-removed
            // media with guid 5 also passes and its event is re-fired to this listener's own
            // handlers.
            if(playingMedia != null && !removedMedias.contains(event.getValue().getMedia()) && event.getValue().getMedia().getLocation().getGuid() == playingMedia.getLocation().getGuid()) {
                playingMediaStatusHandler.fireEvent(event);
            }
        }
    }

}
