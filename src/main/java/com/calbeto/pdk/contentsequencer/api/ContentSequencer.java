/*
 * Tracks a position within a Sequence of Content. setSequence loads the sequence, then update
 * advances the position with playback progress and seek jumps to a new one; both return a
 * ContentChange naming the content that became current. The find methods look content up either by
 * sequence position or by absolute media time, the two time bases Content records. Durations can
 * be set later through updateDuration or adjustDuration once the real length is known.
 */
package com.calbeto.pdk.contentsequencer.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;

import java.util.Set;

/**
 * Follows a position through a sequence of content tracks and reports the content that becomes
 * current.
 */
public interface ContentSequencer {

    void setSequence(Sequence sequence) throws NullPointerException, IllegalArgumentException;

    Sequence getSequence();

    long getPosition();

    long getDuration();

    void updateDuration(long duration);

    void adjustDuration(long newDuration);

    ContentChange seek(long position) throws IllegalArgumentException;

    ContentChange update(long progress) throws IllegalArgumentException;

    void adjust(long position);

    Set<Content> getCurrentContent();

    Set<Content> findContentAtPosition(long position, boolean changed);

    Set<Content> findContentAtAbsolutePosition(long position);

    Content findNearestContentAfterAbsolutePosition(long position);

    Content findNearestContentBeforeAbsolutePosition(long position);

    Content findNearestContentBeforePosition(int fromPosition);

    HasValueChangeHandlers<ContentChange> getContentChangeHandler();
}
