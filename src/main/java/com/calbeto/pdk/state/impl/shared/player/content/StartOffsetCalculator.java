/*
 * Turns a content change into the integer media position where loading starts, using the playlist
 * info, the chapter monitor and the sequencer. Any cached preload seek is used up by the call.
 */
package com.calbeto.pdk.state.impl.shared.player.content;

import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.data.PlaylistInfo;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.util.log.debug.Debug;

/**
 * Finds the media position a playlist's content loads at.
 */
public class StartOffsetCalculator {
    private final PreloadSeekCache seekCache;
    private final ContentMonitor chapterMonitor;
    private final HasPlaylistInfo hasPlaylistInfo;
    private final ContentSequencer sequencer;

    public StartOffsetCalculator(PreloadSeekCache seekCache, ContentMonitor chapterMonitor, HasPlaylistInfo hasPlaylistInfo, ContentSequencer sequencer) {
        this.seekCache = seekCache;
        this.chapterMonitor = chapterMonitor;
        this.hasPlaylistInfo = hasPlaylistInfo;
        this.sequencer = sequencer;
    }

    /**
     * The change is the chapter monitor's answer to play(), whose position is already the media
     * position of the chapter start or of the cached seek. Server-side prerolls sit in the
     * content stream before the first chapter, so they load at the first clip's begin (0 when it
     * has none) instead. A change without a position (-1) falls back to the sequencer position
     * inside the current chapter, e.g. position 6500 in a chapter starting at 4000 whose media
     * starts at 10000 gives 12500. The cached seek serves this one load and is cleared.
     */
    public int findStartOffset(Playlist playlist, ContentChange change) {
        PlaylistInfo playlistInfo = hasPlaylistInfo.getPlaylistInfo();
        long offset = change.getChangedAtPosition();
        // All three flags are needed: SSA somewhere, an ad first, and that first ad stitched into
        // the content. A client-side first ad falls through to the change position even when later
        // ads are SSA.
        if (playlistInfo.isSSA() && playlistInfo.isHasPrerolls() && playlistInfo.isFirstAdSSA()) {
            // The change position, and with it any cached seek, is ignored here; a negative
            // clipBegin gives 0.
            offset = Math.max(playlist.getBaseClips().get(0).getClipBegin(), 0);
        } else if (offset < 0) {
            ChapterChange current = chapterMonitor.getCurrentChapter();
            // With no current chapter the load starts at 0.
            offset = current == null ? 0
                    : current.getContent().getAbsoluteStartTime() + sequencer.getPosition() - current.getContent().getStartTime();
        }
        // Cleared on every path, even when the preroll branch ignored the seek.
        seekCache.clear();
        Debug.get().log("StartOffsetCalculator, start offset: " + offset);
        // Narrowed from long by a plain cast, so positions above Integer.MAX_VALUE do not survive
        // it.
        return (int) offset;
    }
}
