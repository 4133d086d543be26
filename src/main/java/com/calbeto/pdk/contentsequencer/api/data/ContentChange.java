/*
 * Immutable result of a sequencer step: the Content set now current, the position where that
 * happened, and two flags telling how it was reached.
 */
package com.calbeto.pdk.contentsequencer.api.data;

import java.util.Set;

/**
 * The contents that became current at a position, whether they follow the previous ones with no
 * gap, and whether a seek brought them.
 */
public class ContentChange {

    /**
     * Stored as passed, so the caller's set is not copied and later changes to it show through.
     */
    private final Set<Content> contents;
    private final long changedAtPosition;
    private final boolean adjacentChapter;
    private final boolean seeking;

    public ContentChange(Set<Content> contents, long changedAtPosition, boolean adjacentChapter, boolean seeking) {
        this.contents = contents;
        this.changedAtPosition = changedAtPosition;
        this.adjacentChapter = adjacentChapter;
        this.seeking = seeking;
    }

    public Set<Content> getContents() {
        return contents;
    }

    public long getChangedAtPosition() {
        return changedAtPosition;
    }

    public boolean isAdjacentChapter() {
        return adjacentChapter;
    }

    public boolean isSeeking() {
        return seeking;
    }
}
