/*
 * Splits a playlist's m3u8 lines, in order, into clip groups. Ordinary lines are buffered. A
 * clip-time line opens a group if none is open and is then applied on its own. A clip-end or
 * playlist-end line opens a group if needed, tags its ad-break tracking, applies any buffered
 * lines, tags again, and closes the group. Lines after the last end marker stay in the buffer and
 * are not turned into a group. The method is synchronized because the open group and the buffer
 * are fields shared across calls and reset at the start of each call.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.clipgroup;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;
import com.calbeto.pdk.renderer.parsers.m3u8.enums.LineType;
import com.calbeto.pdk.renderer.parsers.m3u8.injection.LineClipGroupProvider;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Creates chapter->ad->(optional)chapter
 */
public class LineClipGroupFactory {

    @Inject
    private LineClipGroupProvider clipGroupProvider;

    M3U8ParseUtils utils = new M3U8ParseUtils();

    private LineClipGroup curClipGroup = null;
    private List<String> nextClipLines = new ArrayList<String>();
    private AdBreakTagger tagger = new AdBreakTagger();

    public synchronized List<LineClipGroup> buildLineClipGroupList(List<String> m3u8Lines) {
        List<LineClipGroup> lineClipGroups = new ArrayList<LineClipGroup>();

        curClipGroup = null;
        nextClipLines = new ArrayList<String>();
        BaseClip sharedChapter = new BaseClip();
        // A fresh BaseClip goes to the provider at the start of each build, before any group is
        // requested from it.
        clipGroupProvider.setSharedChapterClip(sharedChapter);

        for (String line : m3u8Lines) {
            String lineIdentifier = utils.findLineIdentifier(line);
            LineType lineType = LineType.getByIdentifier(lineIdentifier);
            if (lineType == LineType.START_ADD_CLIP_TIME) {
                // A clip-time line with no open group first opens one from the buffered lines, so
                // those lines form the group's first batch.
                createClipGroupWithLinesIfNull();

                // apply the START_ADD_CLIP_TIME
                curClipGroup.applyClipLines(Arrays.asList(line));
            } else if (lineType == LineType.CLIP_END || lineType == LineType.PLAYLIST_END) {
                // end of a clip
                createClipGroupWithLinesIfNull();
                // The first pass tags entries as break start. Its index is the number of non-ad
                // groups collected so far, which is correct only because the group is added to the
                // list afterwards.
                tagger.tagAdBreakTrackingOnChapterClip(curClipGroup, lineClipGroups, false);
                if (nextClipLines != null && nextClipLines.size() > 0) {
                    // apply lines to the current model
                    curClipGroup.applyClipLines(nextClipLines);
                    nextClipLines = new ArrayList<String>();
                    tagger.tagAdBreakTrackingOnChapterClip(curClipGroup, lineClipGroups, true);
                }

                lineClipGroups.add(curClipGroup);
                curClipGroup = null;
            } else {
                nextClipLines.add(line);
            }
        }

        return lineClipGroups;
    }

    private void createClipGroupWithLinesIfNull() {
        if (curClipGroup == null) {
            // create a new model that will be applied to
            curClipGroup = clipGroupProvider.get();
            // The lines buffered before the opening marker become the new group's first batch, and
            // the buffer is then reset.
            curClipGroup.applyClipLines(nextClipLines);
            nextClipLines = new ArrayList<String>();
        }
    }
}
