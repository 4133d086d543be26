/*
 * Walks playback through a list of Content spans. play starts from a list, optionally at a
 * position; update advances with the current time, and seek jumps. Both play and seek return the
 * resulting ContentChange, while getCurrentChapter reports the chapter now in effect and
 * getSeekHandler exposes ChapterChange handlers.
 */
package com.calbeto.pdk.chapters.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;

import java.net.MalformedURLException;
import java.util.List;

/**
 * Follows playback through a list of content (chapters) and reports chapter changes.
 */
public interface ContentMonitor {

    /**
     * The declared exceptions cover a malformed media URL, a null list and an invalid argument.
     */
    ContentChange play(List<Content> contentList) throws MalformedURLException, NullPointerException, IllegalArgumentException;

    ContentChange play(List<Content> contentList, int position) throws MalformedURLException, NullPointerException, IllegalArgumentException;

    long getPlaybackPosition(long currentTime);

    ContentChange seek(long position) throws IllegalArgumentException;

    ChapterChange getCurrentChapter();

    void reset();

    void update(long currentTime) throws IllegalArgumentException;

    HasValueChangeHandlers<ChapterChange> getSeekHandler();

    void updateDuration(long durationInMilliseconds);
}
