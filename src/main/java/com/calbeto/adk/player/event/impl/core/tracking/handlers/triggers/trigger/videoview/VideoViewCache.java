/*
 * Gathers a playlist's video-view tracking URLs and hands out rewritten copies as playback passes
 * a growing time schedule. fillVideoViewCache resets the VideoViewScheduleTracker and refills the
 * cache from one clip, keeping only the URLs the injected matcher accepts. makeVideoViewsToFire is
 * then polled with the playback position and steps the tracker each time a threshold is crossed.
 * Because the cache and the tracker are shared state, each new playlist needs a fill before
 * polling.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.videoview;

import com.calbeto.pdk.release.impl.shared.ApplyQueryParamsToURI;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoViewCache {
    private List<TrackingUrl> videoViewCache = new ArrayList<TrackingUrl>();
    private VideoViewScheduleTracker schedule = new VideoViewScheduleTracker();
    private VideoViewUrlMatcher matcher = null;

    public VideoViewCache(VideoViewUrlMatcher manager) {
        this.matcher = manager;
    }
    public void fillVideoViewCache(Playlist playlist) {
            schedule.reset();
            videoViewCache.clear();
        Clip clip = getLastPrerollClip(playlist);

        // When the playlist opens with a run of ad clips, the last of those clips supplies URLs
        // with triggerType 0 and triggerValue 90. Otherwise the first clip is used, with
        // triggerType 2 and triggerValue 5.
        int triggerValue = 90;
        int triggerType = 0;
        if (clip == null) {
            clip = playlist.getClips().get(0);
            triggerValue = 5;
            triggerType = 2;
        }
        if (clip != null) {
            if (clip.getTrackingURLs() != null) {
                for (TrackingUrl url : clip.getTrackingURLs()) {
                    if (url.triggerType == triggerType && url.triggerValue.intValue() == triggerValue) {
                        if (matcher.isVideoView(url.URL)) {
                            videoViewCache.add(url);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the last ad in the unbroken run of ads at the start of the clip list. For the order
     * ad, ad, content, ad it returns the second clip, and it returns null for an empty list or one
     * that starts with a non-ad clip.
     */
    private Clip getLastPrerollClip(Playlist playlist) {
        Clip lastPrerollClip = null;
        for (Clip clip : playlist.getClips()) {
            if (clip.isAd()) {
                lastPrerollClip = clip;
            } else {
                break;
            }
        }
        return lastPrerollClip;
    }

    /**
     * The position is compared with the schedule total times 1000. After a fill, the first call at
     * 5000 or more returns copies with ct=5 and raises the threshold to 15000, where the copies
     * get ct=10. Only one step advances per call, and an empty cache returns an empty list without
     * advancing the schedule.
     */
    public List<TrackingUrl> makeVideoViewsToFire(int currentPosition) {
        List<TrackingUrl> videoViewsToFire = new ArrayList<TrackingUrl>();
        if (videoViewCache.size() > 0) {
            int timeSchedule = schedule.sumScheduleThreshold();
            if (currentPosition >= timeSchedule) {
                for (TrackingUrl trackingUrl : videoViewCache) {
                    TrackingUrl vvTrackingUrl = makeVideoViewTrackingUrl(trackingUrl, schedule.getCurrentInterval());
                    videoViewsToFire.add(vvTrackingUrl);
                }
                schedule.increment();
            }
        }
        return videoViewsToFire;
    }

    /**
     * The copy gets ct set to the interval, init set to 0, and is marked as fired. If the original
     * URL does not parse, the returned TrackingUrl has none of these fields set.
     */
    private TrackingUrl makeVideoViewTrackingUrl(TrackingUrl oldUrl, Integer interval) {
        URL urlObj = null;
        try {
            urlObj = new URL(oldUrl.URL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        TrackingUrl vvTrackingUrl = new TrackingUrl();
        String newUrl = null;
        if (urlObj != null) {
            ApplyQueryParamsToURI queryApplier = new ApplyQueryParamsToURI(urlObj);
            queryApplier.apply("ct", interval.toString());
            queryApplier.apply("init", "0");
            newUrl = getUrlStr(queryApplier);
            vvTrackingUrl.URL = newUrl;
            vvTrackingUrl.triggerValue = oldUrl.triggerValue;
            vvTrackingUrl.triggerType = oldUrl.triggerType;
            vvTrackingUrl.hasFired = true;
        }
        return vvTrackingUrl;
    }

    /**
     * Logs the error and returns null when the rebuilt URL cannot be formed.
     */
    private String getUrlStr(ApplyQueryParamsToURI queryApplier) {
        String result = null;
        try {
            URL uri = queryApplier.asURI();
            result = uri.toString();

        } catch (MalformedURLException e) {
            Debug.get().warn("MalformedURLException message " + e.getMessage(), VideoViewCache.class.getSimpleName());
            e.printStackTrace();
        }
        return result;
    }
}
