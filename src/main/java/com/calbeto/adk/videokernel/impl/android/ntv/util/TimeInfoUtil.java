/*
 * Derives a TimeInfo snapshot for the current clip from a context duration, a kernel position, a
 * player-state position and a live flag. The second constructor reads these values from two
 * metrics sources. Both constructors build an ad playlist from the content playlist and the
 * current clip. getTimeInfo first fills in times for an ad clip or a content clip, then either
 * overwrites them with live values or computes percentages. For ads, it looks up which ad clip
 * covers the player-state position.
 */
package com.calbeto.adk.videokernel.impl.android.ntv.util;

import com.calbeto.adk.player.event.impl.core.util.AdPlaylistMaker;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;

public class TimeInfoUtil {
    AdPlaylistMaker adPlaylistMaker = new AdPlaylistMaker();
    private final int currentContextDuration;
    private final int kernelPosition;
    private final Clip currentContentClip;
    private final Playlist adPlaylist;
    private final int playerStatePosition;
    private boolean live;

    public TimeInfoUtil(int currentContextDuration, int kernelPosition, Clip currentContentClip, Playlist contentPlaylist, int playerStatePosition, boolean live) {
        this.currentContextDuration = currentContextDuration;
        this.kernelPosition = kernelPosition;
        this.currentContentClip = currentContentClip;
        this.adPlaylist = AdPlaylistMaker.makeAdPlaylist(contentPlaylist, currentContentClip);
        this.playerStatePosition = playerStatePosition;
        this.live = live;
    }

    public TimeInfoUtil(HasPlaybackMetrics hasContextMetrics, HasPlaybackMetrics hasKernelMetrics,
                        Clip currentContentClip, Playlist contentPlaylist, int playerStatePosition) {
        this(hasContextMetrics.getPlaybackMetrics().getDuration(),
                hasKernelMetrics.getPlaybackMetrics().getCurrentPosition(),
                currentContentClip, contentPlaylist, playerStatePosition,
                hasKernelMetrics.getPlaybackMetrics().isLive());
    }

    public TimeInfo getTimeInfo() {
        // A live ad clip measures current time from the clip's own start. For example, position
        // 5000 with start 2000 gives 3000.
        boolean isLiveAd = currentContentClip.isLive() && currentContentClip.isAd();
        TimeInfo timeInfo = new TimeInfo();
        if (isLiveAd) {
            timeInfo.setCurrentTime(playerStatePosition - currentContentClip.getStartTime());
            timeInfo.setDurationAggregate(currentContentClip.getMediaLength());
            timeInfo.setDuration(currentContentClip.getLength());
        } else {
            timeInfo.setDurationAggregate(currentContextDuration);
        }
        timeInfo.setCurrentTimeAggregate(playerStatePosition);
        // Ads use the player-state position as the source file time, while content uses the kernel
        // position.
        if (currentContentClip.isAd()) {
            timeInfo.setAggregate(isLiveAd);
            timeInfo.setSourceFileTime(playerStatePosition);
            // When an ad clip covers the position, its length and start replace the values set
            // above. If no clip covers it, a live ad keeps its clip-based values and any other ad
            // keeps no duration or current time from this branch.
            Clip currentAdClip = getCurrentAdClip(playerStatePosition);
            if (currentAdClip != null) {
                timeInfo.setDuration(currentAdClip.getLength());
                timeInfo.setCurrentTime(timeInfo.getSourceFileTime() - currentAdClip.getStartTime());
            }
        } else {
            timeInfo.setSourceFileTime(kernelPosition);
            timeInfo.setDuration(currentContentClip.getLength());
            timeInfo.setCurrentTime(timeInfo.getSourceFileTime() - currentContentClip.getStartTime());
        }
        timeInfo.setLive(live);
        // Live mode discards the earlier times and percentages. A context duration other than
        // Integer.MAX_VALUE is treated as a DVR window.
        if (live) {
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
            if (currentContextDuration != Integer.MAX_VALUE) {
                timeInfo.setDvr(true);
                timeInfo.setDurationAggregate(Integer.MAX_VALUE - 0);
                timeInfo.setDuration(Integer.MAX_VALUE - 0);
                timeInfo.setCurrentTime(playerStatePosition);
                timeInfo.setCurrentTimeAggregate(playerStatePosition);
                timeInfo.setWindowDuration(currentContextDuration);
                // This equals current divided by window as a percentage. For example, current
                // 30000 and window 120000 give round(150000/120000*100) - 100 = 25.
                timeInfo.setPercentComplete(Math.round(((float) timeInfo.getCurrentTime() + timeInfo.getWindowDuration()) / timeInfo.getWindowDuration() * 100f) - 100);
                timeInfo.setPercentCompleteAggregate(timeInfo.getPercentComplete());
            }
        } else {
            //complete related
            timeInfo.setAggregate(true);
            // Float division is used here. For example, a current time of 15000 out of a duration
            // of 60000 gives 0.25, which is stored as 25.
            float percentComplete = ((float) timeInfo.getCurrentTime()) / timeInfo.getDuration();
            float percentCompleteAggregate = ((float) timeInfo.getCurrentTimeAggregate()) / timeInfo.getDurationAggregate();
            timeInfo.setPercentComplete(Math.round(percentComplete * 100));
            timeInfo.setPercentCompleteAggregate(Math.round(percentCompleteAggregate * 100));
        }

        return timeInfo;

    }

    private Clip getCurrentAdClip(int playerStatePosition) {
        if (adPlaylist == null) {
            return null;
        }
        for (Clip clip : adPlaylist.getClips()) {
            // The range is half-open, so a position equal to one clip's end matches the next clip.
            // The first match in playlist order wins.
            if (playerStatePosition >= clip.getStartTime() && playerStatePosition < clip.getEndTime()) {
                return clip;
            }
        }
        return null;
    }
}
