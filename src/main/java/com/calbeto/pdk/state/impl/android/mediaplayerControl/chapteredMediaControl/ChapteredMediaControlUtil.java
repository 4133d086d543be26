/*
 * Answers seek questions for chaptered playback by combining the content sequencer's timeline with
 * the SMIL playlist from HasPlaylistInfo. A sequence position is mapped to a content's SMIL index
 * by scanning tracks. That index is matched to a playlist clip, and the clip just before it is
 * checked for being an ad. After a seek it also records a delayed seek position in
 * HasPlaylistInfo, where -1 means none.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl.chapteredMediaControl;

import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.util.log.debug.Debug;

public class ChapteredMediaControlUtil {

    private HasPlaylistInfo hasPlaylistInfo;
    private ContentSequencer contentSequencer;

    public ChapteredMediaControlUtil(HasPlaylistInfo hasPlaylistInfo, ContentSequencer contentSequencer) {
        this.hasPlaylistInfo = hasPlaylistInfo;
        this.contentSequencer = contentSequencer;
    }

    /**
     * Stores the change position as a delayed seek only for SSA playlists whose change has content
     * and whose content does not start at zero. Every other case writes -1, so no stale delayed
     * seek survives. For example, an SSA change at 120000 with content starting at 30000 stores
     * 120000.
     */
    public void updatePlaylistInfoSeekCache(ContentChange contentChange, boolean contentStartsAtBeginning) {
        if (hasPlaylistInfo.getPlaylistInfo().isSSA()) {
            if (!contentChange.getContents().isEmpty() && !contentStartsAtBeginning) {
                hasPlaylistInfo.updateDelayedSeek(contentChange.getChangedAtPosition());
            } else {
                hasPlaylistInfo.updateDelayedSeek(-1);
            }
        } else {
            hasPlaylistInfo.updateDelayedSeek(-1);
        }
    }

    /**
     * Returns true only when the position falls in content whose preceding clip index (one less)
     * is above zero and belongs to an ad clip. For instance, content clip 3 checks clip 2, while
     * content clip 1 gives 0 and returns false without a lookup. A null playlist or no content
     * also gives false.
     */
    public boolean isSeekPastMidroll(int position, boolean containsContent) {
        Playlist playlist = hasPlaylistInfo.getPlaylist();
        if (containsContent && playlist != null) {
            Clip contentClip = findContentClipAtSequencePosition(position);
            if (contentClip != null) {
                int clipIndex = contentClip.getClipIndex() - 1;
                if (clipIndex > 0) {
                    Clip lastClip = findClipForIndex(clipIndex);
                    return lastClip != null && lastClip.isAd();
                }
            }
        }
        return false;
    }

    /**
     * Reads getPlaylist() without a null check, so it relies on the caller having checked it.
     * Returns the first clip whose index equals the SMIL index found, or null.
     */
    private Clip findContentClipAtSequencePosition(int position) {
        int clipIndex = findDestinationIndexFromSequence(position);
        if (clipIndex != -1) {
            for (Clip clip : hasPlaylistInfo.getPlaylist().getClips()) {
                if (clipIndex == clip.getClipIndex()) {
                    return clip;
                }
            }
        }
        return null;
    }

    /**
     * A content matches when seekTo lies in its half-open range [start, end), so a position equal
     * to one content's end falls to the next content. The first match across all tracks wins. With
     * no sequence or no match, it logs and returns -1.
     */
    private int findDestinationIndexFromSequence(long seekTo) {
        Sequence sequence = contentSequencer.getSequence();
        if (sequence != null) {
            for (Track track : sequence.getTracks()) {
                for (Content content : track.getContents()) {
                    if (seekTo >= content.getStartTime() && seekTo < content.getEndTime()) {
                        return content.getSmilIndex();
                    }
                }
            }
        }
        Debug.get().log(String.format(getClass().getSimpleName() + ", could not find clip index for seek destination %s", seekTo));
        return -1;
    }

    /**
     * Returns the first clip with the given index, or null when there is no playlist or no match.
     */
    private Clip findClipForIndex(int index) {
        Playlist playlist = hasPlaylistInfo.getPlaylist();
        if (playlist != null) {
            for (Clip clip : playlist.getClips()) {
                if (clip.getClipIndex() == index) {
                    return clip;
                }
            }
        }
        return null;
    }
}
