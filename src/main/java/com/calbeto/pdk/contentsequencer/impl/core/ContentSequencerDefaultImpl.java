/*
 * Moves a playhead over a Sequence and reports which contents it enters, using ContentQuery for
 * range lookups and SequenceInspector to validate and size sequences. setSequence comes first: it
 * fixes the duration and resets the position and the remembered content set. seek and update both
 * run process, which checks the position against 0..duration and collects content at that position
 * across all tracks. On a change, process fires a ContentChange and remembers the full set. adjust
 * moves the playhead without processing and suppresses changes until the playhead returns to where
 * it was.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.util.log.debug.Debug;

import java.util.LinkedHashSet;
import java.util.Set;

public class ContentSequencerDefaultImpl implements ContentSequencer
{
    private final HasValueChangeHandlers<ContentChange> contentHasValueChangeHandlers = new HasValueChangeHandlersTrait<ContentChange>();
    private final SequenceInspector sequenceInspector = new SequenceInspector();
    private final ContentQuery contentQuery = new ContentQuery();
    private Sequence sequence = new Sequence();
    private long duration;
    private long position;
    /**
     * Full set of content at the last reported change, not just the newly entered part; process
     * diffs against it and getCurrentContent returns it.
     */
    private Set<Content> lastChangedContent = new LinkedHashSet<Content>();
    /**
     * -1 means no adjust is pending; otherwise it holds the position from just before the last
     * adjust call.
     */
    private long lastPositionBeforeAdjustedTime = -1;
    /**
     * Copied from the inspector report in setSequence and cleared by the first adjustDuration
     * call, so the end-time shift runs at most once per sequence.
     */
    private boolean endTimeNeedsDurationAdjust = false;

    @Override
    public void setSequence(Sequence sequence) throws NullPointerException, IllegalArgumentException
    {
        Debug.get().log("ContentSequencerDefaultImpl, setSequence:");
        for(Track track : sequence.getTracks())
        {
            for(Content content : track.getContents())
            {
                Debug.get().log(
                        "ContentSequencerDefaultImpl, setSequence, content: " +
                                content.getMediaURI() + ", " +
                                content.getAbsoluteStartTime() + ", " +
                                content.getAbsoluteEndTime() + ", " +
                                content.getStartTime() + ", " +
                                content.getEndTime());
            }
        }

        // Inspection runs before any field is assigned, so a null or invalid sequence throws and
        // leaves the previous state intact.
        SequenceInspectorReport sequenceInspectorReport = sequenceInspector.inspect(sequence);

        this.duration = sequenceInspectorReport.getSequenceDuration();
        this.endTimeNeedsDurationAdjust = sequenceInspectorReport.endTimeNeedsDurationAdjust();
        this.position = 0;

        // Stores a rebuilt copy, so adding or removing tracks or contents in the caller's sequence
        // afterwards does not affect this one.
        this.sequence = new Sequence(sequence);
        this.lastChangedContent = new LinkedHashSet<Content>();
    }

    @Override
    public void adjustDuration(long newDuration)
    {
        if(!this.endTimeNeedsDurationAdjust)
            return;
        else
            this.endTimeNeedsDurationAdjust = false;

        // Example: with duration 60000 and newDuration 90000, delta is 30000, so a flagged content
        // ending at 60000 is rebuilt to end at 90000 in both relative and absolute time.
        long delta = newDuration - this.duration;
        Sequence newSequence = new Sequence();

        for(Track track : this.sequence.getTracks())
        {
            Track newTrack =   new Track();
            newSequence.addTrack(newTrack);

            for(Content content : track.getContents())
            {
                if(content.isEndTimeNeedsDurationAdjust() && delta != 0)
                {
                    Content newContent = new Content(
                            content.getStartTime(),
                            content.getEndTime() + delta,
                            content.getAbsoluteStartTime(),
                            content.getAbsoluteEndTime() + delta,
                            content.getSmilIndex(),
                            content.getMediaURI(),
                            false,
                            null);
                    newTrack.addContent(newContent);
                }
                else
                {
                    // Unflagged content, and every content when delta is 0, goes in as the same
                    // instance rather than a copy.
                    newTrack.addContent(content);
                }
            }
        }

        // The duration is recomputed from the rebuilt tracks instead of being set to newDuration,
        // so it reflects the longest end time after shifting.
        SequenceInspectorReport sequenceInspectorReport = sequenceInspector.inspect(newSequence);

        this.duration = sequenceInspectorReport.getSequenceDuration();
        this.sequence = newSequence;
    }

    @Override
    public Sequence getSequence()
    {
        return this.sequence;
    }

    @Override
    public long getPosition()
    {
        return this.position;
    }

    @Override
    public long getDuration()
    {
        return this.duration;
    }

    @Override
    public void updateDuration(long duration)
    {
        this.duration = duration;
    }

    @Override
    public ContentChange seek(long position) throws IllegalArgumentException
    {
        Debug.get().log("ContentSequencerDefaultImpl, seek: position: " + position);
        //
        // Reset on any seek...
        //
        this.lastPositionBeforeAdjustedTime = -1;

        return process(position, true);
    }

    private ContentChange process(long position, boolean seek) throws IllegalArgumentException
    {
        // A position equal to the duration is accepted; anything above it or below zero throws
        // before the position or the content set changes.
        if(position > this.duration)
        {
            Debug.get().warn("ContentSequencerDefaultImpl, process: position " + position + " position past duration " + this.duration);

            throw new IllegalArgumentException("position past duration");
        }
        else if(position < 0)
        {
            Debug.get().warn("ContentSequencerDefaultImpl, process: position " + position + " before zero");

            throw new IllegalArgumentException("position before zero");
        }

        Debug.get().debug("ContentSequencerDefaultImpl, process: position " + this.position + " --> " + position);

        // Stored before the content check, so a call that reports nothing new, or one suppressed
        // after an adjust, still moves the playhead.
        this.position = position;

        Set<Content> currentContent = new LinkedHashSet<Content>();

        // Query for all content at the current position...
        for(Track track : this.sequence.getTracks())
        {
            contentQuery.findContentAtPosition(currentContent, position, track.getContents());
        }

        // If we have new content...
        if (!currentContent.equals(this.lastChangedContent))
        {
            // If the position was recently adjusted...
            if (this.lastPositionBeforeAdjustedTime != -1)
            {
                // But we are still before the position we adjusted from...
                if (position < this.lastPositionBeforeAdjustedTime)
                {
                    Debug.get().log("ContentSequencerDefaultImpl, process: recovering from time adjust, ignoring new chapter");
                    // Return the nothing new...
                    return new ContentChange(new LinkedHashSet<Content>(), position, false, seek);
                }
                else
                {
                    Debug.get().log("ContentSequencerDefaultImpl, process: recovered from time adjust");
                    // Close enough...
                    this.lastPositionBeforeAdjustedTime = -1;
                }
            }

            // Entering content from a state with no content always counts as adjacent; otherwise
            // the loop below decides.
            boolean isAdjacentChapter = this.lastChangedContent.isEmpty();
            Set<Content> allCurrentContent = new LinkedHashSet<Content>(currentContent);
            // Processed last changed content...
            currentContent.removeAll(this.lastChangedContent);
            // If we are coming from being in a chapter...
            if (!isAdjacentChapter)
            {
                // Adjacent when any newly entered content starts less than 250 after the absolute
                // end of any previously held content; overlap gives a negative gap and also
                // counts. Example: previous end 60000, new start 60100, gap 100, adjacent.
                for(Content content : currentContent)
                {
                    for(Content lastChangedContent : this.lastChangedContent)
                    {
                        // Is the gap less than a quarter second?
                        if ((content.getAbsoluteStartTime() - lastChangedContent.getAbsoluteEndTime()) < 250)
                        {
                            isAdjacentChapter |= true;
                            break;
                        }
                    }

                    if(isAdjacentChapter)
                        break;
                }
            }

            // currentContent now holds only newly entered entries, so going from {A, B} to {A}
            // fires a change with an empty set. Moving from content into a gap reports not
            // adjacent, because the loop has nothing to test.
            ContentChange result = new ContentChange(currentContent, position, isAdjacentChapter, seek);

            Debug.get().log("ContentSequencerDefaultImpl, found new chapters at position: " + position + ", is isAdjacentChapter: " + isAdjacentChapter);

            // ...fire event...
            this.contentHasValueChangeHandlers.fireEvent(new ValueChangeEvent<ContentChange>(result));

            // ...save for comparison...
            this.lastChangedContent = allCurrentContent;

            return result;
        }

        // Also reached when the content is unchanged; a pending adjust window stays open in that
        // case, since it is cleared only on a change at or past the recorded position, or on seek.
        return new ContentChange(new LinkedHashSet<Content>(), position, false, seek);
    }

    @Override
    public Set<Content> getCurrentContent()
    {
        // Returns the stored set itself, which process replaces with a new set on each change
        // rather than editing it.
        return this.lastChangedContent;
    }

    /**
     * Lookup that leaves the position and the stored set alone. With changed set, entries already
     * in the stored set are removed, but a result equal to the stored set comes back whole: stored
     * {A} and current {A} returns {A}.
     */
    @Override
    public Set<Content> findContentAtPosition(long position, boolean changed)
    {
        Set<Content> currentContent = new LinkedHashSet<Content>();

        // Query for all content at the current position...
        for(Track track : this.sequence.getTracks())
        {
            contentQuery.findContentAtPosition(currentContent, position, track.getContents());
        }

        if (changed)
        {
            // If we have new content...
            if (!currentContent.equals(this.lastChangedContent))
            {
                currentContent.removeAll(this.lastChangedContent);
            }
        }

        return currentContent;
    }

    @Override
    public Set<Content> findContentAtAbsolutePosition(long position)
    {
        Set<Content> currentContent = new LinkedHashSet<Content>();

        // Query for all content at the current position...
        for(Track track : this.sequence.getTracks())
        {
            contentQuery.findContentAtAbsolutePosition(currentContent, position, track.getContents());
        }

        return currentContent;
    }

    @Override
    public Content findNearestContentAfterAbsolutePosition(long position)
    {
        return contentQuery.findNearestContentAfterAbsolutePosition(position, this.sequence.getTracks());
    }

    @Override
    public Content findNearestContentBeforeAbsolutePosition(long position)
    {
        return contentQuery.findNearestContentBeforeAbsolutePosition(position, this.sequence.getTracks());
    }

    @Override
    public Content findNearestContentBeforePosition(int fromPosition)
    {
        return contentQuery.findNearestContentBeforePosition(fromPosition, this.sequence.getTracks());
    }

    @Override
    public ContentChange update(long progress) throws IllegalArgumentException
    {
        Debug.get().debug("ContentSequencerDefaultImpl, update: progress: " + progress + ", position: " + this.position);

        // progress is relative and is added to the current position, so update(0) re-checks
        // content at the same spot.
        return process(this.position + progress, false);
    }

    @Override
    public void adjust(long position)
    {
        Debug.get().log("ContentSequencerDefaultImpl, adjust: " + this.position + " --> " + (this.position + position));
        // Remember where we came from...
        this.lastPositionBeforeAdjustedTime = this.position;

        // No range check or content lookup happens here; the next seek or update processes the new
        // position, and a second adjust before then records the already adjusted position.
        this.position += position;
    }

    @Override
    public HasValueChangeHandlers<ContentChange> getContentChangeHandler()
    {
        return this.contentHasValueChangeHandlers;
    }
}
