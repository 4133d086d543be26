/*
 * Plays a list of Media on one timeline and reports its progress as TimelineEvents. The public
 * calls load, append and cancel, and the callbacks from the media player and the view store, each
 * hand their work to TimelineThread as a Runnable, so that work reaches the tracks, the player and
 * the views in submission order. Loading builds TrackEntries and registers each media with the
 * player. It then starts from the first track, or from a cached preload seek position, and
 * publishes the media list to the views. After that, media status changes advance the tracks and
 * are re-fired as TimelineEvents, while view seek and start/pause requests steer the player and
 * the tracks.
 */
package com.calbeto.adk.timeline.timeline.core;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.media.api.MediaStatus;
import com.calbeto.adk.timeline.timeline.api.SeekRequest;
import com.calbeto.adk.timeline.timeline.api.StartRequest;
import com.calbeto.adk.timeline.timeline.api.Timeline;
import com.calbeto.adk.timeline.timeline.api.TimelineEvent;
import com.calbeto.adk.timeline.timeline.api.TimelineEvent.Type;
import com.calbeto.adk.timeline.tracks.api.TrackEntry;
import com.calbeto.adk.timeline.tracks.api.Tracks;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.state.api.CanGetTimelineFunctionalView;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class TimelineDefaultImpl implements Timeline, Lifecycle {
    /**
     * Holds every handler registered in the constructor so that destroy can unregister them.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * The sink that every fireTimelineEvent overload ends in; listeners reach it through
     * getTimelineEventHandler.
     */
    private final HasValueChangeHandlers<TimelineEvent> timelineEventHandler = new HasValueChangeHandlersTrait<TimelineEvent>();
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final TimelineThread timelineThread;
    private final Tracks tracks;
    private final PreloadSeekCache preloadSeekCache;
    private final CanGetTimelineFunctionalView canGetTimelineFunctionalView;
    private final ViewStore viewStore;
    private HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public TimelineDefaultImpl(Tracks tracks,
                               HasViews hasViews,
                               final TimelineThread timelineThread,
                               final PreloadSeekCache preloadSeekCache,
                               CanGetTimelineFunctionalView canGetTimelineFunctionalView,
                               HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.tracks = tracks;
        this.timelineThread = timelineThread;
        this.preloadSeekCache = preloadSeekCache;
        this.canGetTimelineFunctionalView = canGetTimelineFunctionalView;
        // ViewStore wraps the views both as a source of seek and start/pause requests and as a
        // target for media list and current-media updates.
        this.viewStore = new ViewStore(hasViews.getViews());
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;

        // Each listener only re-posts the event to the timeline thread, so status handling is
        // serialized with load, append and seek work. The event is final so the Runnable can read
        // it later.
        handlerRegistrations.add(mediaPlayer.getPlayingMediaStatusHandler().addValueChangeHandler(new ValueChangeHandler<MediaStatus>() {
            @Override
            public void onValueChange(final ValueChangeEvent<MediaStatus> event) {
                timelineThread.submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        mediaStatusHandler(event.getValue());
                    }
                });
            }
        }));

        handlerRegistrations.add(viewStore.getSeekRequestHandler().addValueChangeHandler(new ValueChangeHandler<SeekRequest>() {
            @Override
            public void onValueChange(final ValueChangeEvent<SeekRequest> event) {
                timelineThread.submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        viewSeekRequest(event.getValue());
                    }
                });
            }
        }));

        handlerRegistrations.add(viewStore.getStartRequestHandler().addValueChangeHandler(new ValueChangeHandler<StartRequest>() {
            @Override
            public void onValueChange(final ValueChangeEvent<StartRequest> event) {
                timelineThread.submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        viewStartRequest(event.getValue());
                    }
                });
            }
        }));
    }

    /**
     * Runs on the timeline thread and resets the player with whatever tracks.complete() returns.
     */
    @Override
    public void cancel() {
        timelineThread.submitRunnable(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.reset(tracks.complete());
            }
        });
    }

    @Override
    public void load(final Media... inputMedias) {
        timelineThread.submitRunnable(new Runnable() {
            @Override
            public void run() {
                doLoad(inputMedias);
            }
        });
    }

    /**
     * TIMELINE_START carries the new input array because it fires before reset clears the player's
     * current media, which makes mediaPlayer.values() useless at this point.
     */
    private void doLoad(Media... inputMedias) {
        fireTimelineEvent(Type.TIMELINE_START, inputMedias);
        mediaPlayer.reset();

        // inputs stays parallel to inputMedias: index i holds the TrackEntry built for
        // inputMedias[i].
        TrackEntry[] inputs = new TrackEntry[inputMedias.length];
        int index = 0;
        for (Media media : inputMedias) {
            Debug.get().log(getClass().getSimpleName() + ", loading media " + media.getLocation() + ", " + media.getDuration() + ", (" + media.getMediaType() + ")");
            inputs[index] = new TrackEntry(media);
            mediaPlayer.add(media);
            index++;
        }

        // A playlist that begins with an AD media turns the preload seek cache off. An empty
        // playlist skips this check.
        if ((inputMedias.length > 0) && inputMedias[0].getMediaType().equals(MediaType.AD)) {
            preloadSeekCache.setEnabled(false);
        }

        Media current;
        // A cached seek position wins over a normal start and is cleared afterwards, so it is used
        // at most once.
        if (preloadSeekCache.hasCacheValue()) {
            current = finishLoadFromSeekCache(inputMedias, inputs);
            preloadSeekCache.clear();
        }
        else {
            current = finishLoadFromStart(inputs);
        }

        // current can be null when finishLoadFromSeekCache receives an empty input.
        viewStore.setAllMedias(mediaPlayer.values(), current);
    }

    /**
     * A normal start loads all entries into tracks and starts the player at the current track
     * location.
     */
    private Media finishLoadFromStart(TrackEntry[] inputs) {
        tracks.load(inputs);
        Location current = tracks.current();
        return mediaPlayer.loadAndStart(current, tracks.showNext());
    }

    /**
     * An empty input returns null without touching tracks. Otherwise the CONTENT player's
     * functional view maps the cached seek location onto these medias, starting from input[0]. The
     * tracks are then warmed rather than loaded and moved to that guid and offset.
     */
    private Media finishLoadFromSeekCache(Media[] input, TrackEntry[] inputs) {
        if (input.length < 1) {
            return null;
        }

        Location seekLocation = canGetTimelineFunctionalView.get(MediaPlayerControlProxy.PlayerType.CONTENT).seekTo(input, input[0], preloadSeekCache.getSeekLocation());
        tracks.warm(inputs);
        Location current = tracks.seek(seekLocation.getGuid(), seekLocation.getOffset());
        return mediaPlayer.loadAndStart(current, tracks.showNext());
    }

    @Override
    public void append(final Media... newMedias) {
        timelineThread.submitRunnable(new Runnable() {
            @Override
            public void run() {
                doAppend(newMedias);
            }
        });
    }

    /**
     * Each new media is added to the player, the tracks and the views in that order; no
     * TimelineEvent is fired for an append.
     */
    private void doAppend(Media... newMedias) {
        for (Media media : newMedias) {
            mediaPlayer.add(media);
            tracks.append(new TrackEntry(media));
            viewStore.append(media);
        }
    }

    /**
     * The player starts whatever tracks.next() yields after the finished media. A null result
     * means nothing is left to play, so the views get null and TIMELINE_END fires.
     */
    private void mediaComplete(Media media) {
        Media currentMedia = mediaPlayer.start(media, tracks.next(), tracks.showNext());
        viewStore.setCurrentMedia(currentMedia);

        if (currentMedia == null) {
            // last loaded active media complete - timeline is complete until they add more
            fireTimelineEvent(Type.TIMELINE_END);
        }
    }

    private void mediaStop(Media media) {
        fireTimelineEvent(Type.MEDIA_END, media);
    }

    /**
     * Same as mediaComplete except that tracks.died() chooses what follows. The dead media is
     * removed from the player and its lifecycle destroyed only after the next media is started and
     * the views updated.
     */
    private void mediaDied(Media media) {
        fireTimelineEvent(Type.MEDIA_END, media);
        Media currentMedia = mediaPlayer.start(media, tracks.died(), tracks.showNext());
        viewStore.setDeadMedia(media, currentMedia);
        if (currentMedia == null) {
            // last loaded active media complete - timeline is complete until they add more
            fireTimelineEvent(Type.TIMELINE_END);
        }
        mediaPlayer.remove(media);
        media.getLifecycle().destroy();
    }

    /**
     * END and ERROR both fire their own event and then advance through mediaComplete. STOP only
     * reports MEDIA_END, and DEAD reports MEDIA_END inside mediaDied. Any status not listed is
     * only logged.
     */
    private void mediaStatusHandler(MediaStatus status) {
        Debug.get().log(getClass().getSimpleName() + ", received media status: " + status.getStatus() + " for media guid " + status.getMedia().getLocation().getGuid());

        switch (status.getStatus()) {
            case LOAD:
                fireTimelineEvent(Type.MEDIA_LOAD_START, status.getMedia());
                break;
            case START:
                fireTimelineEvent(Type.MEDIA_START, status.getMedia());
                break;
            case PLAYING:
                Debug.get().log(getClass().getSimpleName() + ", media playing current position: " + status.getMedia().getCurrentPosition());
                fireTimelineEvent(Type.MEDIA_PLAYING, status.getMedia());
                break;
            case STALLING:
                fireTimelineEvent(Type.MEDIA_STALLING, status.getMedia());
                break;
            case END:
                fireTimelineEvent(Type.MEDIA_END, status.getMedia());
                mediaComplete(status.getMedia());
                break;
            case STOP:
                mediaStop(status.getMedia());
                break;
            case ERROR:
                fireTimelineEvent(Type.MEDIA_ERROR, status.getMedia(), status.getErrorCode(), status.getExtraErrorCode());
                mediaComplete(status.getMedia());
                break;
            case DEAD:
                mediaDied(status.getMedia());
                break;
            case HEARTBEAT:
                fireTimelineEvent(Type.HEARTBEAT, status.getMedia());
                break;
            case LIVE_SWITCH:
                fireTimelineEvent(Type.LIVE_SWITCH, status.getMedia());
                break;
            case DURATION_ADJUST:
                // The views learn of the duration change before listeners receive
                // MEDIA_DURATION_ADJUST.
                viewStore.durationChange();
                fireTimelineEvent(Type.MEDIA_DURATION_ADJUST, status.getMedia());
                break;
        }
    }

    /**
     * The arguments are evaluated left to right. tracks.current() is read before tracks.seek(...)
     * moves the tracks, so startSeek gets the old location. The tracks have already moved even
     * when startSeek then returns null.
     */
    private void viewSeekRequest(SeekRequest value) {
        Debug.get().log(getClass().getSimpleName() + ", view seek request: " + value.getDestinationPosition());

        MediaPlayer.SeekStart seekStart = mediaPlayer.startSeek(tracks.current(), new Location(value.getDestinationGuid(), value.getDestinationMediaPosition()), tracks.seek(value.getDestinationGuid(), value.getDestinationMediaPosition()), tracks.showNext());

        // When no seek can be started, a PlayerException(1000, -1) goes to the exception listener.
        // No SEEK_REQUEST fires and the views keep their current media.
        if (seekStart == null){
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(1000, -1)));
            return;
        }

        fireTimelineEvent(Type.SEEK_REQUEST, seekStart.getCurrentMedia(), seekStart.getIntendedDestinationMedia(), value.getCurrentPosition(), value.getDestinationPosition(), value.getDestinationMediaPosition(), value.getResourcePosition(), value.getClipCurrentPosition());

        // Only a seek onto a different media reports the current one as ended and synthesizes a
        // LOAD status, so that listeners get MEDIA_LOAD_START before finishSeek. A seek within the
        // same media skips both.
        if (seekStart.getCurrentMedia().getLocation().getGuid() != seekStart.getDestinationMedia().getLocation().getGuid()) {
            mediaStop(seekStart.getCurrentMedia());
            mediaStatusHandler(new MediaStatus(MediaStatus.Status.LOAD, seekStart.getDestinationMedia()));
        }

        mediaPlayer.finishSeek(seekStart);
        viewStore.setCurrentMedia(seekStart.getDestinationMedia());
    }

    /**
     * START and PAUSE act on the player for the current track first, then set the tracks' pause
     * flag to match. Other request types do nothing.
     */
    private void viewStartRequest(StartRequest value) {
        switch (value.getType()) {
            case START:
                mediaPlayer.start(tracks.current());
                tracks.unpause();
                break;
            case PAUSE:
                mediaPlayer.pause(tracks.current());
                tracks.pause();
                break;
        }
    }

    /**
     * The short overloads fill in defaults: mediaPlayer.values() as the media list, null source
     * and playing media, zero for every position, and -1 for both error codes.
     */
    private void fireTimelineEvent(Type type) {
        fireTimelineEvent(type, mediaPlayer.values(), null, null, 0, 0, 0, 0, 0, -1, -1);
    }

    private void fireTimelineEvent(Type type, Media[] medias) {
        fireTimelineEvent(type, medias, null, null, 0, 0, 0, 0, 0, -1, -1);
    }

    /**
     * A single media is used as both the source and the playing media of the event.
     */
    private void fireTimelineEvent(Type type, Media timelinePlaying) {
        fireTimelineEvent(type, mediaPlayer.values(), timelinePlaying, timelinePlaying, 0, 0, 0, 0, 0, -1, -1);
    }

    private void fireTimelineEvent(Type type, Media timelinePlaying, int error, int extendedError) {
        fireTimelineEvent(type, mediaPlayer.values(), timelinePlaying, timelinePlaying, 0, 0, 0, 0, 0, error, extendedError);
    }

    private void fireTimelineEvent(Type type, Media source, Media timelinePlaying, int currentPosition, int destinationPosition, int destinationMediaPosition, int resourcePosition, int clipCurrentPosition) {
        fireTimelineEvent(type, mediaPlayer.values(), source, timelinePlaying, currentPosition, destinationPosition, destinationMediaPosition, resourcePosition, clipCurrentPosition, -1, -1);
    }

    /**
     * Converts the player's collection into an array for the TimelineEvent constructor.
     */
    private void fireTimelineEvent(Type type, Collection<Media> medias, Media source, Media timelinePlaying, int currentPosition, int destinationPosition, int destinationMediaPosition, int resourcePosition, int clipCurrentPosition, int error, int extendedError) {
        fireTimelineEvent(type, medias.toArray(new Media[medias.size()]), source, timelinePlaying, currentPosition, destinationPosition, destinationMediaPosition, resourcePosition, clipCurrentPosition, error, extendedError);
    }

    private void fireTimelineEvent(Type type, Media[] medias, Media source, Media timelinePlaying, int currentPosition, int destinationPosition, int destinationMediaPosition, int resourcePosition, int clipCurrentPosition, int error, int extendedError) {
        timelineEventHandler.fireEvent(new ValueChangeEvent<TimelineEvent>(new TimelineEvent(type, medias, source, timelinePlaying, currentPosition, destinationPosition, destinationMediaPosition, resourcePosition, clipCurrentPosition, error, extendedError)));
    }

    @Override
    public HasValueChangeHandlers<TimelineEvent> getTimelineEventHandler() {
        return timelineEventHandler;
    }

    /**
     * The views are destroyed first, then every handler is unregistered by always taking the head
     * of the list until it is empty, then the player and finally the timeline thread are
     * destroyed.
     */
    @Override
    public void destroy() {
        viewStore.destroy();

        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }

        mediaPlayer.destroy();
        timelineThread.getLifecycle().destroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    /**
     * No resume or pause work; only destroy has an effect on this lifecycle.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Execution context for all timeline work; this class only uses submitRunnable.
     */
    public interface TimelineThread extends HasLifecycle {
        <T> T submitCallableSync(Callable<T> toCall);

        void submitRunnable(Runnable toCall);
    }
}
