/*
 * Adds up how long non-ad content has played and fires video-view tracking URLs as that total
 * grows. TriggerProcessor calls tryFireVideoViews on each position tick for non-ad clips. The URLs
 * due at the current total come from a VideoViewCache rebuilt for each new playlist. Both generic
 * tryFireTracker overloads do nothing here.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.HttpExecutor;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.videoview.VideoViewCache;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.videoview.VideoViewUrlMatcher;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

import java.util.List;

public class VideoViewMonitor extends BaseTrigger
{
    /**
     * Content play time counted so far for the current playlist, in the same unit as the aggregate
     * time.
     */
    private int mainVideoMillis = 0;
    /**
     * Aggregate time seen on the previous content tick, used to compute each tick's delta.
     */
    private long lastPosition = 0;

    private VideoViewCache videoViewCache;

    private Playlist cachedPlaylist;
    private Clip cachedClip;

    public VideoViewMonitor(final CanFireEvents canFireCustomerEvents, final HttpExecutor executor, VideoViewUrlMatcher videoViewUrlMatcher) {
        super(canFireCustomerEvents, executor);

        videoViewCache = new VideoViewCache(videoViewUrlMatcher);
    }

    @Override
    public void tryFireTracker(TimeInfo timeData, TrackingUrl trackingUrl){}

    @Override
    public void tryFireTracker(TriggerProcessor.TriggerType type, TrackingUrl trackingUrl){}

    public void tryFireVideoViews(Playlist playlist, Clip clip, long currentTimeAggregate)
    {
        // A different playlist by equals, including the first call when cachedPlaylist is null,
        // resets both counters and refills the cache before any counting.
        if (!playlist.equals(cachedPlaylist))
        {
            mainVideoMillis = 0;
            lastPosition = 0;

            videoViewCache.fillVideoViewCache(playlist);

            cachedPlaylist = playlist;
        }

        tryIncrementContentPlaytime(clip, currentTimeAggregate);

        List<TrackingUrl> list = videoViewCache.makeVideoViewsToFire(mainVideoMillis);

        for (TrackingUrl trackingUrl : list) { fireEvent(trackingUrl); }
    }

    private void tryIncrementContentPlaytime(Clip clip, long currentTimeAggregate) {
        if (!clip.isAd()) {
            // On the first tick of a new content clip only the position is recorded, so the jump
            // between clips is not counted.
            if (!clip.equals(cachedClip)) {
                cachedClip = clip;
            } else {
                if ((Math.abs(currentTimeAggregate - lastPosition)) <= 1000) // Only count deltas of one second or less so that seeks are not counted
                {
                    // Ticks at 10000 then 10400 add 400; a seek from 10400 to 40000 adds nothing
                    // but still moves lastPosition, so counting resumes from 40000.
                    mainVideoMillis += (int)(currentTimeAggregate - lastPosition);
                }
            }
            lastPosition = currentTimeAggregate;
        }
    }
    /**
     * Value compared with a URL's triggerType in the base canProcessTrackingUrl; URLs that match
     * are passed only to the empty overloads above.
     */
    @Override
    protected int getTriggerTypeHandled(){
        return -1;
    }
}
