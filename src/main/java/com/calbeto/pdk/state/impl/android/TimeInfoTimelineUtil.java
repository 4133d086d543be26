/*
 * Builds TimeInfo values from a timeline media and position figures. The overloads differ only in
 * where the clip position and the media position come from, and all of them feed one builder. The
 * builder fills either a live layout (with an optional DVR window) or an on-demand layout with
 * percentages.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;

/**
 * Class that helps define time information. Provides static methods to help create timeinfo information.
 */
public class TimeInfoTimelineUtil {

    /**
     * Uses the resource player's current position as the media position and delegates to the
     * four-argument overload.
     */
    static TimeInfo timeInfoFromMedia(Media media, int duration, int pos) {
        return timeInfoFromMedia(media, duration, pos, media.getResource().asMediaPlayerControl().getCurrentPosition());
    }

    /**
     * Uses the supplied clip position instead of the media's own current position, which lets seek
     * events describe positions that are not yet playing.
     */
    static TimeInfo timeInfoFromMedia(Media media, int duration, int pos, int currentMediaPos, int currentClipPos) {
        return buildTimeInfo(media.getResource().asLiveMediaPlayerControl().isLive(),
                media.getDuration(),
                currentClipPos,
                duration,
                pos,
                currentMediaPos);
    }

    /**
     * The clip position comes from media.getCurrentPosition(); duration and pos become the
     * aggregate (DVR) duration and position in buildTimeInfo.
     */
    static TimeInfo timeInfoFromMedia(Media media, int duration, int pos, int currentMediaPos) {
        return buildTimeInfo(media.getResource().asLiveMediaPlayerControl().isLive(),
                media.getDuration(),
                media.getCurrentPosition(),
                duration,
                pos,
                currentMediaPos);
    }

    /**
     * Base fields are set first and then overwritten by the live or on-demand branch.
     */
    private static TimeInfo buildTimeInfo(boolean isLive, int duration, int mediaPos, int dvrDuration, int dvrPos, int currentMediaPos) {
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setDurationAggregate(dvrDuration);
        timeInfo.setDuration(duration);
        timeInfo.setCurrentTime(mediaPos);
        timeInfo.setLive(isLive);
        if (isLive) {
            // Live media gets the fixed value Integer.MAX_VALUE - 1 for all absolute times, and
            // zeroed current times and percentages.
            timeInfo.setStartTimeAbsolute(Integer.MAX_VALUE - 1);
            timeInfo.setCurrentTimeAbsolute(Integer.MAX_VALUE - 1);
            timeInfo.setEndTimeAbsolute(Integer.MAX_VALUE - 1);
            timeInfo.setSourceFileTime(Integer.MAX_VALUE - 1);
            timeInfo.setCurrentTime(0);
            timeInfo.setCurrentTimeAggregate(0);
            timeInfo.setPercentComplete(0);
            timeInfo.setPercentCompleteAggregate(0);
            timeInfo.setAggregate(false);
            timeInfo.setAbsolute(false);
            timeInfo.setWindowDuration(0);
            // An aggregate duration equal to Integer.MAX_VALUE leaves the DVR fields off. Any
            // other value is treated as a DVR window. Percent complete is round((pos + window) /
            // window * 100) - 100; for example, pos 30000 with window 60000 gives 150 - 100 = 50.
            if (dvrDuration != Integer.MAX_VALUE) {
                timeInfo.setDvr(true);
                timeInfo.setDurationAggregate(Integer.MAX_VALUE);
                timeInfo.setDuration(Integer.MAX_VALUE);
                timeInfo.setCurrentTime(dvrPos);
                timeInfo.setCurrentTimeAggregate(dvrPos);
                timeInfo.setWindowDuration(dvrDuration);
                timeInfo.setPercentComplete(
                        Math.round(
                                (((float)timeInfo.getCurrentTime() + (float)timeInfo.getWindowDuration()) / (float)timeInfo.getWindowDuration() * 100)
                        )
                        - 100);
                timeInfo.setPercentCompleteAggregate(timeInfo.getPercentComplete());
            }
        } else {
            timeInfo.setSourceFileTime(currentMediaPos);
            timeInfo.setCurrentTimeAggregate(dvrPos);
            timeInfo.setAggregate(true);
            // Percentages are float ratios rounded to whole numbers; for example, 30000 of 120000
            // gives 25. A zero duration makes the division produce NaN or infinity, which
            // Math.round turns into 0 or Integer.MAX_VALUE.
            float fractionComplete = (float) timeInfo.getCurrentTime() / (float) timeInfo.getDuration();
            float fractionCompleteAggregate = (float)timeInfo.getCurrentTimeAggregate() / (float)timeInfo.getDurationAggregate();
            timeInfo.setPercentComplete(Math.round(fractionComplete * 100));
            timeInfo.setPercentCompleteAggregate(Math.round(fractionCompleteAggregate * 100));
        }
        return timeInfo;
    }
}
