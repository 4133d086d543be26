/*
 * Turns a Playlist into an array of Media, one for each clip whose URL parses. Each clip becomes
 * either an advertiser-implementation media or a video-implementation media. For each clip, create
 * first updates the release length from the duration SmilStringUtil finds. getMediaInfo then takes
 * start and end times from the chapter entry that matches this appearance of the clip's guid, or
 * else from the clip's begin and end attributes. reset and destroy forward to both resource
 * providers, which each media also receives.
 */
package com.calbeto.adk.timeline.media.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.adk.timeline.media.api.AdvertiserImplementationResourceProvider;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.media.api.MediaFactory;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.adk.timeline.media.api.VideoImplementationResourceProvider;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.SmilStringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MediaFactoryDefaultImpl implements MediaFactory, Lifecycle {
    private final VideoImplementationResourceProvider videoImplementationResourceProvider;
    private final AdvertiserImplementationResourceProvider advertiserImplementationResourceProvider;
    /**
     * Read once at construction; isAdMedia asks each one whether it claims a clip.
     */
    private final Collection<AdvertiserImplementationShared> advertiserImplementations;

    private final StringUtil stringUtil = new StringUtil();
    private final SmilStringUtil smilStringUtil = new SmilStringUtil();

    private HasPlaybackStatusHandler hasPlaybackStatusHandler;

    @Inject
    public MediaFactoryDefaultImpl(VideoImplementationResourceProvider videoImplementationResourceProvider,
                                   AdvertiserImplementationResourceProvider advertiserImplementationResourceProvider,
                                   HasAdvertiserImplementations hasAdvertiserImplementations,
                                   HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        this.videoImplementationResourceProvider = videoImplementationResourceProvider;
        this.advertiserImplementationResourceProvider = advertiserImplementationResourceProvider;
        this.advertiserImplementations = hasAdvertiserImplementations.getAdvertiserImplementations();

        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
    }

    @Override
    public void reset() {
        videoImplementationResourceProvider.reset();
        advertiserImplementationResourceProvider.reset();
    }

    @Override
    public Media[] create(Playlist playlist) {
        List<Media> results = new ArrayList<Media>();
        // Created fresh for each playlist, so repeated clips of one release take successive
        // chapter entries only within this call.
        HashMap<String, Integer> guidCount = new HashMap<String, Integer>();

        // Counts only clips that produced media, so a skipped clip uses up no index; ad clips get
        // this value as their clip index.
        int mediaIndex = 0;
        for (Clip clip : playlist.getClips()) {
            // Must run before getMediaInfo, which falls back to the release length set here.
            prepareClip(clip.getBaseClip());
            MediaInfo mediaInfo = null;
            try {
                mediaInfo = getMediaInfo(guidCount, clip);
            } catch (MalformedURLException ignore) {
            }
            // An unparsable URL makes getMediaInfo throw, so the clip is skipped and mediaIndex
            // does not advance.
            if (mediaInfo == null) {
                continue;
            }


            MediaAbstract mediaAbstract;
            // Ad clips that no advertiser implementation claims still play as video media tagged
            // MediaType.AD.
            if (isAdMedia(clip)) {
                Clip adClip = saveAdIndexToClipMap(mediaInfo, clip, mediaIndex);
                mediaAbstract = new AdvertiserImplementationMediaImpl(adClip,
                        new Location(clip.hashCode(), 0), MediaType.AD,
                        new PatternFactors(clip.getBaseClip().isNoSkip(), PatternFactors.Type.DEFAULT),
                        new StreamInfo(mediaInfo.getMimeType(), mediaInfo.getMediaURL(), clip.isLive()),
                        advertiserImplementationResourceProvider,
                        clip.isLive(), hasPlaybackStatusHandler);
            } else {
                // Duration is end minus start, e.g. 5000 to 65000 gives 60000; an end of
                // Integer.MAX_VALUE - 1 is passed on unchanged instead of being reduced by the
                // start.
                mediaAbstract = new VideoImplementationMediaImpl(
                        new Location(clip.hashCode(), mediaInfo.getStartTime()),
                        (clip.isAd() ? MediaType.AD : MediaType.CONTENT),
                        new PatternFactors(clip.getBaseClip().isNoSkip(), PatternFactors.Type.DEFAULT),
                        mediaInfo.getEndTime() != Integer.MAX_VALUE - 1 ?
                                mediaInfo.getEndTime() - mediaInfo.getStartTime() : Integer.MAX_VALUE - 1,
                        new StreamInfo(mediaInfo.getMimeType(), mediaInfo.getMediaURL(), clip.isLive()),
                        videoImplementationResourceProvider,
                        clip.isLive(), hasPlaybackStatusHandler);
            }

            results.add(mediaAbstract);
            mediaIndex++;
        }
        return results.toArray(new Media[results.size()]);
    }

    /**
     * With no advertiser implementations, every clip gives false.
     */
    private boolean isAdMedia(Clip clip) {
        if (!clip.isAd()) {
            return false;
        }
        for (AdvertiserImplementationShared advertiserImplementations : advertiserImplementations) {
            if (advertiserImplementations.isAdClip(clip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new Clip that shares the base clip and takes its times and length from the resolved
     * MediaInfo; the input clip is left unchanged.
     */
    public Clip saveAdIndexToClipMap(MediaInfo info, Clip clip, int index) {
        BaseClip baseClip = clip.getBaseClip();
        Clip trackingClip = new Clip();
        trackingClip.setBaseClip(baseClip);
        trackingClip.setURL(baseClip.getURL());
        trackingClip.setStartTime(info.getStartTime());
        trackingClip.setEndTime(info.getEndTime());
        trackingClip.setLength(info.getEndTime() - info.getStartTime());
        trackingClip.setExpression(baseClip.getExpression());
        trackingClip.setClipIndex(index);

        return trackingClip;
    }

    /**
     * Determine start/ end time of media based on chapter data and clip attribute values
     */
    private MediaInfo getMediaInfo(Map<String, Integer> guidCount, Clip clip) throws MalformedURLException {
        BaseClip baseClip = clip.getBaseClip();
        List<Map<String, String>> chapters = baseClip.getRawData().chapters;
        // The guid's counter advances on every call, even when there are no chapters; e.g. a guid
        // seen three times with two chapters uses entries 0 and 1, then clip attributes.
        int index = findIncrementGuidIndex(guidCount, baseClip.getGuid());
        Map<String, String> startEndDuration = null;
        if (chapters != null && !chapters.isEmpty() && index < chapters.size()) {
            // The index must be below chapters.size(). If a guid occurs more times than there are
            // chapter entries, the clip attribute values are used instead.
            startEndDuration = chapters.get(index);
        }
        int startTime;
        int endTime;

        /* startEndDuration is the chapter entry matching this occurrence of the clip's guid */
        if (startEndDuration != null) {
            // Chapter times are strings converted to milliseconds; a chapter without an endTime
            // ends at the release length.
            startTime = stringUtil.timeToMillis(startEndDuration.get("startTime"));
            if (startEndDuration.get("endTime") != null) {
                endTime = stringUtil.timeToMillis(startEndDuration.get("endTime"));
            } else {
                endTime = baseClip.getReleaseLength();
            }
            if (startEndDuration.get("endTime") == null) {
                // without a chapter end time, the release length limits what can be played
            }
        } else {
            // Negative begin and end values count as unset and are replaced by the raw string
            // attribute when that string is non-empty.
            startTime = baseClip.getClipBegin();
            endTime = baseClip.getClipEnd();
            if (startTime < 0 && (baseClip.getRawData().clipBegin != null && !baseClip.getRawData().clipBegin.isEmpty())) {
                startTime = stringUtil.timeToMillis(baseClip.getRawData().clipBegin);
            }
            if (endTime < 0 && (baseClip.getRawData().clipEnd != null && !baseClip.getRawData().clipEnd.isEmpty())) {
                endTime = stringUtil.timeToMillis(baseClip.getRawData().clipEnd);
            }
            // E.g. begin -1 and end 0 give 0 to the release length; begin 10000 with no end gives
            // 10000 to the release length.
            if (startTime <= 0 && endTime <= 0) {
                startTime = 0;
                endTime = baseClip.getReleaseLength();
            }
            if (endTime < 0) {
                endTime = baseClip.getReleaseLength();
            }
            // An end without a start plays from the beginning of the release.
            if (startTime < 0) {
                startTime = 0;
            }
        }
        // A clip length of Integer.MAX_VALUE - 1 overrides any end found; new URL throws for an
        // unparsable URL, and create catches that.
        if (clip.getLength() == Integer.MAX_VALUE - 1) {
            return new MediaInfo(startTime, Integer.MAX_VALUE - 1, new URL(baseClip.getURL()),
                    baseClip.getType());
        } else {
            return new MediaInfo(startTime, endTime, new URL(baseClip.getURL()),
                    baseClip.getType());
        }
    }

    /**
     * Returns the number of earlier sightings and records one more: 0, then 1, 2 and so on;
     * HashMap accepts null, so clips without a guid share one counter.
     */
    private int findIncrementGuidIndex(Map<String, Integer> guidCount, String guid) {
        int value;
        if (!guidCount.containsKey(guid)) {
            value = 0;
            guidCount.put(guid, 1);
        } else {
            value = guidCount.get(guid);
            guidCount.put(guid, value + 1);
        }
        return value;
    }

    private void prepareClip(BaseClip clip) {
        clip.getRawData();

        // A null duration leaves both lengths as they were.
        Integer duration = smilStringUtil.findDuration(clip);
        if (duration != null) {
            clip.setReleaseLength(duration);
            clip.setTrueLength(clip.getReleaseLength());
        }
    }

    public void destroy() {
        advertiserImplementationResourceProvider.getLifecycle().destroy();
        videoImplementationResourceProvider.getLifecycle().destroy();
    }

    /**
     * The factory is its own lifecycle; pause and resume do nothing.
     */
    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
