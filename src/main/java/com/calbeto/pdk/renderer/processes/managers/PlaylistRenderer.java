package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.parsers.ClipParser;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Chapter;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the playlist's base clips into its clips, in order. A base clip listed several times (the
 * chapters of one stream) takes its n-th raw chapter on its n-th occurrence; content chapters are
 * added to the playlist's chapter list. Tracking strings become tracking URLs, and chapter-marked
 * ad break tracking moves to its chapter's clip.
 */
public class PlaylistRenderer {

    private final StringUtil stringUtil = new StringUtil();
    private final TrackingManager trackingManager = new TrackingManager();
    private final TrackingReorganizer trackingReorganizer = new TrackingReorganizer();

    /**
     * Clips and chapters made by an earlier render are replaced.
     */
    public Playlist renderPlaylist(Playlist playlist) {
        playlist.getClips().clear();
        playlist.getChapters().getChapters().clear();
        playlist.getChapters().setAggregateLength(0);
        Map<BaseClip, Integer> occurrences = new HashMap<BaseClip, Integer>();
        int index = 0;
        for (BaseClip baseClip : playlist.getBaseClips()) {
            Integer seen = occurrences.get(baseClip);
            int occurrence = seen == null ? 0 : seen;
            occurrences.put(baseClip, occurrence + 1);

            Chapter chapter = findChapter(baseClip, occurrence);
            if (chapter != null && !baseClip.isAd()) {
                playlist.getChapters().addChapter(chapter);
            }
            Clip clip = ClipParser.getInstance().createClipFromBaseClip(baseClip, chapter);
            if (chapter == null && clip.getChapter() != null) {
                playlist.getChapters().addChapter(clip.getChapter());
            }
            clip.setClipIndex(index++);
            // A shared clip's tracking goes on its first clip only; chapter-marked URLs then move to
            // their chapters.
            if (occurrence == 0) {
                trackingManager.processBaseClip(clip);
            }
            playlist.addClip(clip);
        }
        trackingReorganizer.moveSpecialTrackingToClips(playlist);
        return playlist;
    }

    private Chapter findChapter(BaseClip baseClip, int occurrence) {
        List<Map<String, String>> chapters = baseClip.getRawData().chapters;
        if (chapters == null || occurrence >= chapters.size()) {
            return null;
        }
        Map<String, String> info = chapters.get(occurrence);
        Chapter chapter = new Chapter();
        chapter.setStartTime(stringUtil.timeToMillis(info.get("startTime")));
        chapter.setEndTime(info.get("endTime") != null ? stringUtil.timeToMillis(info.get("endTime")) : baseClip.getReleaseLength());
        chapter.title = info.get("title") != null ? info.get("title") : baseClip.getTitle();
        return chapter;
    }
}
