/*
 * Keeps a content sequencer in step with a player that plays one media URL, translating between
 * sequence positions and absolute times within that media. play builds a one-track sequence, picks
 * the URL of the content at the start position, then hands over to seek. seek maps a sequence
 * position to an absolute media time and moves the sequencer. update turns player clock ticks into
 * forward or backward sequencer moves, and getPlaybackPosition maps player time back to sequence
 * time. Sequencer content changes are re-fired as chapter changes only for content whose URL
 * matches the one chosen in play, and the time fields use -1 to mean unset.
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ChapterMonitorDefaultImpl implements ContentMonitor {

    /**
     * Registry that receives the sequencer's content changes re-fired as chapter changes;
     * getSeekHandler returns it.
     */
    private final HasValueChangeHandlers<ChapterChange> chapterSeekHandler = new HasValueChangeHandlersTrait<ChapterChange>();

    private final ContentSequencer contentSequencer;
    /**
     * Player time seen by the last update, used as the base for the next delta; -1 means no base,
     * so the next update advances nothing. play, seek and reset all set it back to -1.
     */
    private long lastPlaybackCurrentTime = -1L;
    /**
     * URL chosen by play; every lookup keeps only contents carrying this URL, and while it is null
     * getPlaybackPosition returns -1.
     */
    private URL currentMediaURI;
    /**
     * Absolute time targeted by the last seek, kept until update reports a different player time;
     * -1 when none is pending.
     */
    private long lastSeekDestination = -1L;

    private final HasPlaylistInfo hasPlaylistInfo;

    @Inject
    public ChapterMonitorDefaultImpl(ContentSequencer contentSequencer, HasPlaylistInfo hasPlaylistInfo) {
        this.hasPlaylistInfo = hasPlaylistInfo;
        Debug.get().log("ChapterMonitorDefaultImpl, new ChapterMonitorDefaultImpl()");
        this.contentSequencer = contentSequencer;
        // Only the first content in the change whose URL matches currentMediaURI is forwarded,
        // with the change's position and adjacent and seeking flags copied over unchanged.
        contentSequencer.getContentChangeHandler().addValueChangeHandler(new ValueChangeHandler<ContentChange>() {

            public void onValueChange(ValueChangeEvent<ContentChange> valueChangeEvent) {
                Set<Content> contents = valueChangeEvent.getValue().getContents();
                for (Content content : contents) {
                    if (content.getMediaURI().equals(currentMediaURI)) {
                        Debug.get().log("ChapterMonitorDefaultImpl, new chapter at: " + content.getStartTime() + ", " + content.getAbsoluteStartTime());
                        chapterSeekHandler.fireEvent(new ValueChangeEvent<ChapterChange>(
                                new ChapterChange(content, valueChangeEvent.getValue().getChangedAtPosition(), valueChangeEvent.getValue().isAdjacentChapter(), valueChangeEvent.getValue().isSeeking())
                        ));
                        break;
                    }
                }
            }
        });
    }

    @Override
    public ContentChange play(List<Content> contentList) throws MalformedURLException, NullPointerException, IllegalArgumentException {
        return play(contentList, 0);
    }

    @Override
    public ContentChange play(List<Content> contentList, int position) throws MalformedURLException, NullPointerException, IllegalArgumentException {
        // Cleared so the first update after play yields a zero delta rather than a jump measured
        // from earlier playback.
        lastPlaybackCurrentTime = -1L;
        // An empty list leaves the sequencer and URL untouched and returns null.
        if (!contentList.isEmpty()) {
            contentSequencer.setSequence(makeSequence(contentList));
            // The URL must be set before seek, because seek only matches contents that carry it.
            currentMediaURI = contentSequencer.findContentAtPosition(position, false).iterator().next().getMediaURI();
            return seek(position);
        } else {
            return null;
        }
    }

    private Sequence makeSequence(List<Content> contentList) {
        Sequence sequence = new Sequence();
        Track track = new Track();
        track.addContent(contentList);
        sequence.addTrack(track);
        return sequence;
    }

    @Override
    public long getPlaybackPosition(long currentTime) {
        Set<Content> contentSet = contentSequencer.getCurrentContent();
        if (currentTimeIsInvalid(currentTime, contentSet)) return -1;
        for (Content content : contentSet) {
            if (content.getMediaURI().equals(currentMediaURI)) {
                long positionInContent = currentTime - content.getAbsoluteStartTime();
                long sequenceTime = content.getStartTime() + positionInContent;
                long returnValue = sequenceTime < -1 ? -1 : sequenceTime;
                Debug.get().log(String.format("ChapterMonitorDefaultImpl, getPlaybackPosition, currentTime: %s, currentChapter: %s - %s (%s - %s), Returning: %s",
                        currentTime, content.getStartTime(), content.getEndTime(), content.getAbsoluteStartTime(), content.getAbsoluteEndTime(), returnValue)
                );
                return returnValue;
            }
        }
        Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no matching url (" + currentMediaURI + ") for content at position: " + currentTime);
        return -1;
    }

    /**
     * The time is unusable if the sequencer has no current content, has no content at that
     * absolute time, or no URL has been chosen yet.
     */
    private boolean currentTimeIsInvalid(long currentTime, Set<Content> contentSet) {
        if (contentSet.isEmpty()) {
            Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content for position: " + currentTime);
            return true;
        }
        if (contentSequencer.findContentAtAbsolutePosition(currentTime).isEmpty()) {
            Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content for position: " + currentTime);
            return true;
        }
        if (currentMediaURI == null) {
            Debug.get().log("ChapterMonitorDefaultImpl, getPlaybackPosition: no content because currentMediaURI is null");
            return true;
        }
        return false;
    }

    @Override
    public ContentChange seek(long position) throws IllegalArgumentException {
        Debug.get().log("ChapterMonitorDefaultImpl, seek to: " + position);
        validateSeek(position);
        lastPlaybackCurrentTime = -1L;

        // An empty result from the seeking lookup means the position lies in the current chapter;
        // otherwise it lands in a new one.
        Set<Content> contentSet = contentSequencer.findContentAtPosition(position, true);
        long newPosition = contentSet.isEmpty() ? seekToSameChapter(position) : seekToNewChapter(position, contentSet);
        lastSeekDestination = newPosition;

        ContentChange change = contentSequencer.seek(position);

        return new ContentChange(
                change.getContents(),
                newPosition,
                change.isAdjacentChapter(),
                change.isSeeking()
        );
    }

    /**
     * Returns -1 when no content in the set carries the current URL; on a match, reset clears the
     * update base.
     */
    private long seekToNewChapter(long position, Set<Content> contentSet) {
        long newPosition = -1;
        for (Content content : contentSet) {
            if (content.getMediaURI().equals(currentMediaURI)) {
                newPosition = findNewPosition(position, content);

                reset();
                Debug.get().log("ChapteredMediaPlayerControl, seek, new chapter at: " + position + " (" + newPosition + ")");
                break;
            }
        }
        return newPosition;
    }

    /**
     * Throws IllegalArgumentException when the sequencer has no current content with the current
     * URL.
     */
    private long seekToSameChapter(long position) {
        ChapterChange currentChapter = getCurrentChapter();

        if (currentChapter == null) {
            throw new IllegalArgumentException("seek(" + position + ") found no chapters");
        }

        Content currentContent= currentChapter.getContent();

        long newPosition = findNewPosition(position, currentContent);

        long sequenceTime = newPosition;

        Debug.get().log("ChapteredMediaPlayerControl, seek, within chapter to: " + position + " for absolute position " + sequenceTime);
        return sequenceTime;

    }

    /**
     * Inverse of getPlaybackPosition: with start 30000 and absolute start 90000, sequence position
     * 32000 becomes 92000.
     */
    private long findNewPosition(long position, Content content) {
        long offset = position - content.getStartTime();
        return content.getAbsoluteStartTime() + offset;
    }

    /**
     * Accepts 0 up to but not including the sequencer's duration; with duration 60000, 59999
     * passes and 60000 throws.
     */
    private void validateSeek(long position) {
        if (position < 0) {
            throw new IllegalArgumentException("seek(" + position + ") less than zero");
        }

        if (position >= contentSequencer.getDuration()) {
            throw new IllegalArgumentException("seek(" + position + ") greater than " + contentSequencer.getDuration());
        }
    }

    @Override
    public ChapterChange getCurrentChapter() {
        Set<Content> currentContentSet = contentSequencer.getCurrentContent();
        for (Content content : currentContentSet) {
            if (content.getMediaURI().equals(currentMediaURI)) {
                return new ChapterChange(content, 0, false, false);
            }
        }
        return null;
    }

    @Override
    public void reset() {
        Debug.get().log("ChapterMonitorDefaultImpl, reset lastPlaybackCurrentTime from: " + lastPlaybackCurrentTime);
        lastPlaybackCurrentTime = -1L;
    }

    @Override
    public void update(long currentTime) throws IllegalArgumentException {
        // For an SSA playlist whose player time lies outside every content, the sequencer jumps to
        // the nearest content boundary instead of moving by elapsed time.
        if (hasPlaylistInfo.getPlaylistInfo().isSSA() && contentSequencer.findContentAtAbsolutePosition(currentTime).isEmpty()) {
            Debug.get().debug("ChapterMonitorDefaultImpl, update, no chapters in range of current time: " + currentTime);
            Content nextContent = contentSequencer.findNearestContentAfterAbsolutePosition(currentTime);
            if (nextContent != null) {
                // Gap from the sequencer's position to the next content's start; positive gaps go
                // through update, negative through adjust, zero does nothing.
                long deltaToSeek = nextContent.getStartTime() - contentSequencer.getPosition();
                Debug.get().debug("ChapterMonitorDefaultImpl, update, setting current time to " + nextContent.getAbsoluteStartTime() + ", progress: " + deltaToSeek);
                if (deltaToSeek > 0L) {
                    contentSequencer.update(deltaToSeek);
                }
                if (deltaToSeek < 0L) {
                    contentSequencer.adjust(deltaToSeek);
                }
                this.lastPlaybackCurrentTime = nextContent.getAbsoluteStartTime();
            } else {
                Content previousContent = contentSequencer.findNearestContentBeforeAbsolutePosition(currentTime);
                if (previousContent != null) {
                    long deltaToSeek = previousContent.getEndTime() - contentSequencer.getPosition();
                    Debug.get().debug("ChapterMonitorDefaultImpl, update, setting current time to " + previousContent.getAbsoluteEndTime() + ", progress: " + deltaToSeek);
                    if (deltaToSeek > 0L) {
                        contentSequencer.update(deltaToSeek);
                        // The extra millisecond puts the sequencer one past the previous content's
                        // end.
                        contentSequencer.update(1L);
                    }
                    if (deltaToSeek < 0L) {
                        contentSequencer.adjust(deltaToSeek);
                    }
                    this.lastPlaybackCurrentTime = previousContent.getAbsoluteEndTime();
                } else {
                    // With no content on either side, only the base moves.
                    this.lastPlaybackCurrentTime = currentTime;
                }
            }
        } else {
            // Without a base the delta is 0; with base 10000 and currentTime 10250 the delta is
            // 250, which goes to update.
            long deltaBetweenTimes = lastPlaybackCurrentTime < 0L ? 0L : (currentTime - lastPlaybackCurrentTime);
            Debug.get().debug("ChapterMonitorDefaultImpl, update: " + currentTime + ", " + lastPlaybackCurrentTime + ", " + deltaBetweenTimes);

            // A negative delta reaches adjust only while a seek destination is pending and the
            // player reports a different time, which also clears the pending seek; any other
            // negative delta only moves the base.
            if (lastSeekDestination != -1 && lastSeekDestination != currentTime) {
                lastSeekDestination = -1;
                if (deltaBetweenTimes < 0) {
                    contentSequencer.adjust(deltaBetweenTimes);
                }
            }
            this.lastPlaybackCurrentTime = currentTime;
            if (deltaBetweenTimes > 0L) {
                contentSequencer.update(deltaBetweenTimes);
            }
        }
    }

    @Override
    public HasValueChangeHandlers<ChapterChange> getSeekHandler() {
        return chapterSeekHandler;
    }

    @Override
    public void updateDuration(long durationInMilliseconds) {
        contentSequencer.adjustDuration(durationInMilliseconds);
    }
}
