/*
 * Builds the content list for playback. The clip parser turns the non-ad clips into content items,
 * and those items are then re-timed so they play one after another. If any clip URL is malformed,
 * the whole build is abandoned. The error is fired to the player exception listener and an empty
 * list is returned.
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.chapters.api.ChapterContentBuilder;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChapterContentBuilderDefaultImpl implements ChapterContentBuilder {

    private final BaseClipParser baseClipParser = new BaseClipParser();
    private HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public ChapterContentBuilderDefaultImpl(HasPlayerExceptionListener hasPlayerExceptionListener){
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public List<Content> build(List<BaseClip> contentSet) {
        try{
            // Parsing and re-timing run as one step, so a single malformed URL discards every
            // item, including ones that parsed fine.
            return trimAdjustContent(baseClipParser.makeMediaDataList(contentSet));
        } catch (MalformedURLException e) {
            hasPlayerExceptionListener.fireEvent(
                    new ValueChangeEvent<PlayerException>(
                            new PlayerException(e, 0, 0)));
        }
        // The error has been reported; return an empty list.
        return new ArrayList<Content>();
    }

    // Lays the content out back to back, starting at zero.
    List<Content> trimAdjustContent(List<Content> content) {
        List<Content> trimAdjustedContent = new ArrayList<Content>();
        long lastEndTime = 0;
        for (Content eachContent : content) {
            // The length of each item is taken from its own start and end times.
            long durationMillis = eachContent.getEndTime() - eachContent.getStartTime();
            long startTime = lastEndTime;
            long endTime = lastEndTime + durationMillis;
            // The new times go first and the clip's own start and end go third and fourth, so the
            // source range is kept. Example: items of 10000–40000 and 5000–20000 become 0–30000
            // and 30000–45000.
            trimAdjustedContent.add(new Content(startTime, endTime, eachContent.getStartTime(),
                    eachContent.getEndTime(), eachContent.getSmilIndex(), eachContent.getMediaURI(),
                    eachContent.isEndTimeNeedsDurationAdjust(), eachContent.getMimeType()));
            lastEndTime = endTime;
        }
        return trimAdjustedContent;
    }
}
