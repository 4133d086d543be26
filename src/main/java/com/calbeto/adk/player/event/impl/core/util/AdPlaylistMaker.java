/*
 * Narrows a playlist to the ad break around a clip. When the clip is an ad, a new Playlist gets
 * the contiguous run of ad clips around it, found by absolute index; otherwise the given playlist
 * is returned unchanged.
 */
package com.calbeto.adk.player.event.impl.core.util;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class AdPlaylistMaker {
    public static Playlist makeAdPlaylist(Playlist playlist, Clip currentClip) {
        if (currentClip.isAd()) {
            return getAdPlaylist(playlist, currentClip);
        } else {
            return playlist;
        }
    }

    /**
     * With base clips ad0, ad1, content2, ad3 and current clip ad1, the backward scan moves the
     * start to 0. The forward scan stops because clip 2 is not an ad, so the result holds clips 0
     * and 1.
     */
    private static Playlist getAdPlaylist(Playlist playlist, Clip clip) {
        int startClipIndex = clip.getClipIndex(); // absolute
        int endClipIndex = clip.getClipIndex(); // absolute

        Playlist adPlaylist = new Playlist();
        Clip tmp = playlist.getClip(startClipIndex - 1, false);
        while (startClipIndex > 0 && tmp.isAd()) {
            startClipIndex--;
            tmp = playlist.getClip(startClipIndex - 1, false);
        }
        // The forward scan never moves the end beyond the last base clip index.
        if (endClipIndex < playlist.getBaseClips().size() - 1) {
            tmp = playlist.getClip(endClipIndex + 1, false);
            while (endClipIndex < playlist.getBaseClips().size() && tmp.isAd()) {
                endClipIndex++;
                tmp = playlist.getClip(endClipIndex + 1, false);
                if (endClipIndex == playlist.getBaseClips().size() - 1) {
                    break;
                }
            }
        }
        while (startClipIndex <= endClipIndex) {
            Clip adClip = playlist.getClip(startClipIndex, false);
            adPlaylist.getClips().add(adClip);
            startClipIndex++;
        }

        return adPlaylist;
    }
}
