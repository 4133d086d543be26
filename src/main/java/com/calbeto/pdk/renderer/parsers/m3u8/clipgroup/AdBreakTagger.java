/*
 * Rewrites the ad-break tracking entries of a non-ad clip group so that each names a break start
 * or a break end and carries a chapter position. The position is the number of non-ad groups
 * already in the given list. The caller must therefore tag the current group before adding it to
 * that list.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.clipgroup;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tags the ad-break tracking events of a chapter clip with the chapter index,
 * enclosed in CHAPTER_INDEX_DELIMITER.
 */
public class AdBreakTagger {

    /**
     * An entry that already contains this marker is left untouched, so a second tagging pass never
     * re-tags or re-indexes it.
     */
    private static String CHAPTER_INDEX_DELIMITER = "_||_";

    M3U8ParseUtils parseUtil = new M3U8ParseUtils();

    void tagAdBreakTrackingOnChapterClip(LineClipGroup lineClipGroup, List<LineClipGroup> clipGroups, boolean isChapterEndInternal) {
        if (!lineClipGroup.internalClip.isAd() && lineClipGroup.internalClip.getTrackingAdBreaks().size() > 0) {
            // Ad groups in the list are not counted. Example: with groups chapter, ad, chapter
            // already collected, the index is 2.
            int chapterIndex = getNumberOfChapterClipsInLineClipGroup(clipGroups);
            List<String> newAdBreakValues = new ArrayList();
            for  (String adBreakTrackingEvent: lineClipGroup.internalClip.getTrackingAdBreaks()) {
                if (!adBreakTrackingEvent.contains(CHAPTER_INDEX_DELIMITER)) {
                    adBreakTrackingEvent = isChapterEndInternal ? changeToEvent(adBreakTrackingEvent, "breakEnd") :
                      changeToEvent(adBreakTrackingEvent, "breakStart");
                    // Example: an entry whose map holds EVENT and a URL u becomes
                    // EVENT=breakStart,URL=u_||_2_||_ when two non-ad groups are already in the
                    // list.
                    adBreakTrackingEvent += CHAPTER_INDEX_DELIMITER + chapterIndex + CHAPTER_INDEX_DELIMITER;
                }
                newAdBreakValues.add(adBreakTrackingEvent);
            }
            // Entries are put back in their original order, with tagged and untouched entries
            // mixed as they came.
            lineClipGroup.internalClip.getTrackingAdBreaks().clear();
            for (String adBreakValue : newAdBreakValues) {
                lineClipGroup.internalClip.addTrackingAdBreak(adBreakValue);
            }
        }
    }

    private String changeToEvent(String adBreakTrackingEvent, String event) {
        Map<String, String> eventParamMap = parseUtil.makeKeyValueMap(adBreakTrackingEvent);
        // An entry lacking either key keeps its text, and only the delimiter and index are
        // appended to it.
        if(eventParamMap.containsKey("EVENT") && eventParamMap.containsKey("URL")) {
            adBreakTrackingEvent = "EVENT=" + event + ",URL=" + eventParamMap.get("URL");
        }
        return adBreakTrackingEvent;
    }

    private int getNumberOfChapterClipsInLineClipGroup(List<LineClipGroup> clipGroups) {
        int size = 0;
        for (LineClipGroup lineClipGroup : clipGroups) {
            if (!lineClipGroup.internalClip.isAd()) {
                size++;
            }
        }
        return size;
    }
}
