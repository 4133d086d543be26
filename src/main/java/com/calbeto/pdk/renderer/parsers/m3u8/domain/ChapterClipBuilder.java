/*
 * Exports chapters by mutating one BaseClip handed in by the caller. fillExportClip runs once per
 * chapter, in stream order, because PlaylistRenderer maps occurrence n of the clip to raw chapter
 * n.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a content chapter of the stream. All chapters of one M3U8 share one BaseClip: each adds
 * its start and end time to the clip's raw chapters, so the clip stands once per chapter in the
 * playlist and its n-th occurrence plays its n-th chapter.
 */
public class ChapterClipBuilder extends ABaseClipBuilder {

    private final BaseClip sharedClip;

    public ChapterClipBuilder(BaseClip sharedClip) {
        this.sharedClip = sharedClip;
    }

    @Override
    public BaseClip fillExportClip() {
        // Runs for each chapter on the same clip, so any common field it sets ends with the last
        // chapter's value.
        fillClipCommon(sharedClip);
        sharedClip.setAd(false);
        sharedClip.getRawData().isAd = "false";
        Map<String, String> chapter = new HashMap<String, String>();
        // Times carry an "ms" suffix, which PlaylistRenderer reads back with timeToMillis; for
        // example, begin 30000 gives "30000ms".
        chapter.put("startTime", getBegin() + "ms");
        chapter.put("endTime", getEnd() + "ms");
        // Without a title, PlaylistRenderer falls back to the clip's own title.
        if (getTitle() != null && !getTitle().isEmpty()) {
            chapter.put("title", getTitle());
        }
        sharedClip.getRawData().addChapter(chapter);
        return sharedClip;
    }

    /**
     * Ad break tracking (tagged with this chapter's index) and any video tracking events.
     */
    @Override
    protected String makeTrackingEventStr() {
        StringBuilder sb = new StringBuilder();
        addTrackingEvents(sb, getTrackingAdBreaks());
        addTrackingEvents(sb, getTrackingEvents());
        return sb.toString();
    }
}
