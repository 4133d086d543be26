package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.SmilStringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseClipParser {

    private final StringUtil stringUtil = new StringUtil();
    private final SmilStringUtil smilStringUtil = new SmilStringUtil();

    public BaseClipParser() {
    }

    /**
     *
     * Generate {@link com.calbeto.pdk.contentsequencer.api.data.Content} from each non-ad {@link
     * com.calbeto.pdk.smil.api.shared.data.BaseClip}.
     *
     * <p>Possibilities:</p>
     * <ul>
     * <li>With chapters: the chapter's startTime and endTime are used; if endTime is missing, the
     * clip's release length is used and the end time is marked as needing a duration adjust.</li>
     * <p/>
     * <li>Without chapters: the clip's clipBegin and clipEnd are used. If neither is set, the full
     * release length is used and the end time is marked as needing a duration adjust.</li>
     * </ul>
     *
     * @return list of Content with start and end times computed from chapter information or
     * {@link com.calbeto.pdk.smil.api.shared.data.BaseClip} attributes.
     */
    public List<Content> makeMediaDataList(List<BaseClip> clipList) throws MalformedURLException {
        List<Content> mediaDataList = new ArrayList<Content>();
        HashMap<String, Integer> guidToIndex = new HashMap<String, Integer>();
        for (int clipIndex = 0; clipIndex < clipList.size(); clipIndex++) {
            BaseClip baseClip = clipList.get(clipIndex);
            // prepareClip runs for ad clips too. clipIndex also counts ads, so each Content keeps
            // its position in the full clip list.
            prepareClip(baseClip);
            if (!baseClip.isAd()) {
                mediaDataList.add(getContent(guidToIndex, baseClip, clipIndex));
            }
        }
        return mediaDataList;
    }

    Content getContent(Map<String, Integer> guidToIndex, BaseClip clip, int clipIndex) throws MalformedURLException {

        List<Map<String, String>> chapters = clip.getRawData().chapters;
        // Each repeat of a guid takes the next chapter: the third clip with the same guid uses
        // chapters.get(2). If a guid repeats more often than it has chapters, get throws
        // IndexOutOfBoundsException.
        int betweenLoopGuidIndex = findIncrementGuidIndex(guidToIndex, clip.getGuid());
        Map<String, String> chapter = chapters != null && !chapters.isEmpty() ? chapters.get(betweenLoopGuidIndex) : null;

        int startTime;
        int endTime;
        boolean endTimeNeedsDurationAdjust;

        if (chapter != null) {
            //just use the chapter data as is
            startTime = stringUtil.timeToMillis(chapter.get("startTime"));
            endTime = chapter.get("endTime") != null ? stringUtil.timeToMillis(chapter.get("endTime")) : clip.getReleaseLength();
            endTimeNeedsDurationAdjust = chapter.get("endTime") == null;
        } else {
            //no chapter data; fall back to the clip.clipBegin if defined
            startTime = clip.getClipBegin();
            endTime = clip.getClipEnd();

            // A negative parsed value means unset, so the raw string is parsed instead.
            if (startTime < 0 && clip.getRawData().clipBegin != null && !clip.getRawData().clipBegin.isEmpty()) {
                startTime = stringUtil.timeToMillis(clip.getRawData().clipBegin);
            }
            if (endTime < 0 && clip.getRawData().clipEnd != null && !clip.getRawData().clipEnd.isEmpty()) {
                endTime = stringUtil.timeToMillis(clip.getRawData().clipEnd);
            }

            // Zero counts as unset. For example, begin 0 and end -1 give 0 to release length,
            // adjusted. Begin 5000 and end -1 skip this branch, but the lines below still set end
            // to the release length and mark it adjusted.
            if (startTime > 0 || endTime > 0) {
                //clipBegin or clipEnd were set, so they are used as is
                endTimeNeedsDurationAdjust = false;
            } else {
                // if clipBegin and clipEnd undefined, use full clip release length
                startTime = 0;
                endTime = clip.getReleaseLength();
                endTimeNeedsDurationAdjust = true;
            }
            endTimeNeedsDurationAdjust = endTime < 0 ? true : endTimeNeedsDurationAdjust;
            endTime = endTime < 0 ? clip.getReleaseLength() : endTime; //only endTime is reset to release length
        }

        return new Content(
                startTime,
                endTime,
                clip.getClipBegin(),
                clip.getClipEnd(),
                clipIndex,
                new URL(clip.getURL()),
                endTimeNeedsDurationAdjust,
                clip.getType()
        );

    }

    /**
     * Sets the release length and the true length from the duration found for the clip, if any.
     */
    void prepareClip(BaseClip baseClip) {
        baseClip.getRawData();
        Integer duration = smilStringUtil.findDuration(baseClip);
        // A null duration leaves the release and true lengths as they were.
        if (duration != null){
            baseClip.setReleaseLength(duration);
            baseClip.setTrueLength(baseClip.getReleaseLength());
        }
    }

    /**
     * Returns how many times the guid was seen before and counts this sighting: the first call
     * gives 0, the second gives 1.
     */
    int findIncrementGuidIndex(Map<String, Integer> guidToIndex, String currentGuid) {

        int between;
        if (!guidToIndex.containsKey(currentGuid)) {
            between = 0;
            guidToIndex.put(currentGuid, 1);
        } else {
            between = guidToIndex.get(currentGuid);
            guidToIndex.put(currentGuid, between + 1);
        }
        return between;
    }
}
