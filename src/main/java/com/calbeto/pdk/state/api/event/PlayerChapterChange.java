/*
 * Immutable event value carrying a chapter's timing data together with the smil index of the clip
 * it concerns.
 */
package com.calbeto.pdk.state.api.event;

/**
 * Playback entered the chapter of a clip.
 */
public class PlayerChapterChange {

    private final PlayerChapterChangeData playerChapterChangeData;
    /**
     * Held beside the data's own smilIndex; the constructor takes the two separately and never
     * compares them.
     */
    private final int smilIndex;

    public PlayerChapterChange(PlayerChapterChangeData playerChapterChangeData, int smilIndex) {
        this.playerChapterChangeData = playerChapterChangeData;
        this.smilIndex = smilIndex;
    }

    public PlayerChapterChangeData getPlayerChapterChangeData() {
        return playerChapterChangeData;
    }

    public int getSmilIndex() {
        return smilIndex;
    }
}
