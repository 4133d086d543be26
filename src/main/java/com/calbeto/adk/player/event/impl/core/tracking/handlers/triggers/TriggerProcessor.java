/*
 * Routes player events and playback position ticks to a set of tracking triggers that decide when
 * each clip's tracking URLs are sent. The constructor subscribes to pause and volume state changes
 * and builds the trigger list around one shared HttpExecutor. setReleasePlaylist must run first to
 * map clip indexes to their tracking URLs, because a clip with no entry fires nothing. Discrete
 * events enter through onEventTrackingUrl and time updates through onPositionTick, both serialized
 * on the class lock, and destroy shuts down the executor and removes the subscriptions.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.VolumeChangeHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.VolumeStateChange;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.BaseTrigger;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.EventTrigger;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.MillisecondTrigger;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.PercentageTrigger;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.VideoViewMonitor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.TrackingCallerFactoryImpl;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.videoview.VideoViewUrlMatcher;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class TriggerProcessor implements Lifecycle
{
    /**
     * Discrete events for the event-driven path; PLAYING_CLIP also updates cachedClip, and every
     * value is passed on to each matching trigger's tryFireTracker(TriggerType, TrackingUrl).
     */
    public enum TriggerType {
        MUTE,
        UNMUTE,
        PAUSE,
        UNPAUSE,
        PLAYING_CLIP,
        STARTING_RELEASE,
        ENDING_CLIP
    }

    /**
     * Subscriptions to the pause and volume handlers, kept so destroy can remove them.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * One executor, backed by a single-thread pool, shared by every trigger for the remote
     * tracking calls and paused, resumed and destroyed together with this processor.
     */
    private final HttpExecutor executor = new HttpExecutor(Executors.newFixedThreadPool(1), new TrackingCallerFactoryImpl());
    /**
     * Clip last reported through PLAYING_CLIP; volume events carry no clip, so mute and unmute are
     * attributed to it, and before any PLAYING_CLIP it is null and they fire nothing.
     */
    private Clip cachedClip;

    protected final List<BaseTrigger> triggerList;
    /**
     * Tracking URLs per clip index, filled by setReleasePlaylist; the hasFired flags set on these
     * TrackingUrl objects persist across later ticks and events.
     */
    protected final Map<Integer, List<TrackingUrl>> clipIndexToTrackingUrlMap = new HashMap<Integer, List<TrackingUrl>>();

    private final VideoViewMonitor videoViewMonitor;

    public TriggerProcessor(final PauseHandler pauseHandler, final VolumeChangeHandler volumeChangeHandler, final CanFireEvents eventBus, final VideoViewUrlMatcher urlMatcher) {
        ValueChangeHandler<PauseStateChange> pauseHandlerValueChange = new ValueChangeHandler<PauseStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<PauseStateChange> event) {
                // Pause changes carry their own clip, unlike volume changes; states other than
                // PAUSE and UNPAUSE are ignored.
                switch (event.getValue().getState())
                {
                    case PAUSE:
                        onEventTrackingUrl(TriggerType.PAUSE, event.getValue().getClip(), null);
                        break;
                    case UNPAUSE:
                        onEventTrackingUrl(TriggerType.UNPAUSE, event.getValue().getClip(), null);
                        break;
                }
            }
        };

        HandlerRegistration pauseHandlerRegistration = pauseHandler.getStateChangeHandlers().addValueChangeHandler(pauseHandlerValueChange);
        handlerRegistrations.add(pauseHandlerRegistration);

        ValueChangeHandler<VolumeStateChange> volumeHandlerValueChange = new ValueChangeHandler<VolumeStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<VolumeStateChange> event) {
                switch (event.getValue().getVolumeState())
                {
                    case MUTE:
                        onEventTrackingUrl(TriggerType.MUTE, cachedClip, null);
                        break;
                    case UNMUTE:
                        onEventTrackingUrl(TriggerType.UNMUTE, cachedClip, null);
                        break;
                }
            }
        };

        HandlerRegistration registration = volumeChangeHandler.getStateChangeHandlers().addValueChangeHandler(volumeHandlerValueChange);
        handlerRegistrations.add(registration);

        // Each tracking URL is offered to every trigger in this list whose canProcessTrackingUrl
        // accepts it, so a new kind of trigger takes effect once it is added here.
        triggerList = new ArrayList<BaseTrigger>();
        triggerList.add(new MillisecondTrigger(eventBus, executor));
        triggerList.add(new EventTrigger(eventBus, executor));
        triggerList.add(new PercentageTrigger(eventBus, executor));

        // Also kept in its own field because onPositionTick calls tryFireVideoViews on it
        // directly.
        videoViewMonitor = new VideoViewMonitor(eventBus, executor, urlMatcher);
        triggerList.add(videoViewMonitor);
    }

    public void setReleasePlaylist(Playlist playlist)
    {
        // Cleared first so URLs from the previous playlist no longer match; if two clips share an
        // index, the later clip's list replaces the earlier one.
        clipIndexToTrackingUrlMap.clear();

        for (Clip clip : playlist.getClips())
        {
            clipIndexToTrackingUrlMap.put(clip.getClipIndex(), clip.getTrackingURLs());
        }
    }

    public void onEventTrackingUrl(TriggerType triggerType, Clip clip, TimeInfo time)
    {
        // This class-wide lock is shared with onPositionTick, so event and tick processing never
        // interleave while hasFired flags are read and set, even across separate instances.
        synchronized (TriggerProcessor.class)
        {
            switch (triggerType) {
                // Cached before the triggers run, so a mute or unmute arriving later is attributed
                // to this clip.
                case PLAYING_CLIP: // Assume the on-deck clip is now playing
                    cachedClip = clip;
                    break;
            }

            tryFireAllTriggers(true, triggerType, clip, time);
        }
    }

    /**
     * useTriggerType picks the overload: true calls the event form with triggerType and ignores
     * time, false calls the time form with time and ignores triggerType.
     */
    private void tryFireAllTriggers(boolean useTriggerType, TriggerType triggerType, Clip clip, TimeInfo time)
    {
        if (clip == null)
        {
            return;
        }

        // A clip index with no entry, as before setReleasePlaylist has run, fires nothing.
        List<TrackingUrl> list = clipIndexToTrackingUrlMap.get(clip.getClipIndex());

        if (list != null) {
            for (TrackingUrl trackingUrl : list)
            {
                // Recomputed for each URL because canProcessTrackingUrl depends on the URL's
                // current hasFired flag.
                List<BaseTrigger> processableTriggers = findProcessableTriggers(trackingUrl);

                for (BaseTrigger trigger : processableTriggers)
                {
                    if (useTriggerType)
                    {
                        trigger.tryFireTracker(triggerType, trackingUrl);
                    }
                    else
                    {
                        trigger.tryFireTracker(time, trackingUrl);
                    }
                }
            }
        }
    }

    private List<BaseTrigger> findProcessableTriggers(TrackingUrl trackingUrl) {
        List<BaseTrigger> list = new ArrayList<BaseTrigger>();

        for (BaseTrigger trigger : triggerList)
        {
            if (trigger.canProcessTrackingUrl(trackingUrl) == true)
            {
                list.add(trigger);
            }
        }

        return list;
    }

    /**
     * This shuts down the executor and unregisters handlers from the event bus.
     */
    @Override
    public void destroy()
    {
        executor.destroy();

        //remove handlers
        while (!handlerRegistrations.isEmpty()) {
            HandlerRegistration handlerRegistration = handlerRegistrations.remove(0);
            handlerRegistration.removeHandler();
        }
    }

    @Override
    public void onPause() {
        executor.onPause();
    }

    @Override
    public void onResume() {
        executor.onResume();
    }

    /**
     * Time-based triggers run for every clip on each position update, then video views are counted
     * only for non-ad clips, using the aggregate time value instead of the time passed to the
     * triggers.
     */
    public void onPositionTick(Playlist playlist, Clip clip, TimeInfo time) {
        synchronized (TriggerProcessor.class)
        {
            tryFireAllTriggers(false, null, clip, time);

            if (!clip.isAd()) {
                videoViewMonitor.tryFireVideoViews(playlist, clip, time.getCurrentTimeAggregate());
            }
        }
    }
}
