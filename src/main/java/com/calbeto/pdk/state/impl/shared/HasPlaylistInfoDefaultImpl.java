/*
 * On each update, derives a PlaylistInfo from the base clips in two passes and keeps it beside the
 * playlist and a delayed seek. The first pass collects content URLs and the index of the first
 * content clip; the second checks each ad's URL against that set. For example, [ad url A, content
 * url A, ad url B] gives ssa true, firstAdSSA true, lastAdSSA false, first chapter 1 and prerolls
 * true. Reads derive nothing, so the info describes the last playlist passed to update.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.data.PlaylistInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Works out what the player needs to know about a playlist when it is set. An ad is server-side
 * (SSA) when it is stitched into the content stream, that is when its URL is the URL of one of
 * the playlist's content clips. Until a playlist is set, the info says no SSA, no prerolls and a
 * first chapter at index 0.
 */
public class HasPlaylistInfoDefaultImpl implements HasPlaylistInfo {
    private Playlist playlist;
    /**
     * Arguments in order: ssa, firstAdSSA, lastAdSSA, first chapter index, hasPrerolls, matching
     * how update builds them.
     */
    private PlaylistInfo playlistInfo = new PlaylistInfo(false, false, false, 0, false);
    private Long delayedSeek = -1L;

    @Override
    public void update(Playlist playlist) {
        // playlist must be non-null, because getBaseClips is called on it right below.
        this.playlist = playlist;
        Set<String> contentURLs = new HashSet<String>();
        int firstChapterIdx = -1;
        for (int i = 0; i < playlist.getBaseClips().size(); i++) {
            BaseClip baseClip = playlist.getBaseClips().get(i);
            if (!baseClip.isAd()) {
                contentURLs.add(baseClip.getURL());
                // The index in the base clip list, as the chapter contents carry it.
                if (firstChapterIdx == -1) {
                    firstChapterIdx = i;
                }
            }
        }
        // Null until the first ad is seen, so the first ad's result is kept and later ads never
        // overwrite it.
        Boolean firstAdSSA = null;
        boolean lastAdSSA = false;
        boolean ssa = false;
        for (BaseClip baseClip : playlist.getBaseClips()) {
            if (baseClip.isAd()) {
                // Overwritten by every ad, so after the loop it holds the result for the last ad.
                lastAdSSA = contentURLs.contains(baseClip.getURL());
                ssa |= lastAdSSA;
                if (firstAdSSA == null) {
                    firstAdSSA = lastAdSSA;
                }
            }
        }
        boolean hasPrerolls = !playlist.getBaseClips().isEmpty() && playlist.getBaseClips().get(0).isAd();
        // An all-ad playlist leaves firstChapterIdx at -1, which becomes 0 here; a playlist with
        // no ads leaves firstAdSSA null, which is read as false.
        playlistInfo = new PlaylistInfo(ssa, firstAdSSA != null && firstAdSSA, lastAdSSA, Math.max(firstChapterIdx, 0), hasPrerolls);
    }

    @Override
    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public PlaylistInfo getPlaylistInfo() {
        return playlistInfo;
    }

    @Override
    public void updateDelayedSeek(long delayedSeek) {
        this.delayedSeek = delayedSeek;
    }

    @Override
    public Long getDelayedSeek() {
        return delayedSeek;
    }
}
