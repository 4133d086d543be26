/*
 * Feeds HasPlaylistInfoDefaultImpl playlists built from bare clips, each just an ad flag and a
 * URL, and checks the PlaylistInfo it derives. The expected values treat an ad as server-side when
 * its URL is the same as the content's stream, and as client-side when it has its own URL.
 * Prerolls and the first chapter index follow from where the first content clip sits.
 */
package com.calbeto.pdk.state.impl.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.data.PlaylistInfo;

import org.junit.Test;

public class HasPlaylistInfoDefaultImplTest {

    @Test
    public void adsStitchedIntoTheContentStreamAreServerSide() {
        // A preroll and a midroll inside the content's stream, then a postroll from an ad server.
        PlaylistInfo info = infoOf(clip(true, "http://cdn/show.m3u8"), clip(false, "http://cdn/show.m3u8"),
                clip(true, "http://cdn/show.m3u8"), clip(false, "http://cdn/show.m3u8"), clip(true, "http://ads/spot.mp4"));

        // Two ads share the content's stream URL, so the playlist counts as server-side and its
        // first ad does too.
        assertTrue(info.isSSA());
        assertTrue(info.isFirstAdSSA());
        // The last ad is the postroll with its own URL, so it is not server-side.
        assertFalse(info.isLastAdSSA());
        assertTrue(info.isHasPrerolls());
        // The first clip is a preroll ad, so the first chapter is at index 1.
        assertEquals(1, info.getFirstChapterIdx());
    }

    @Test
    public void adsFromTheirOwnUrlsAreClientSide() {
        PlaylistInfo info = infoOf(clip(false, "http://cdn/movie.mp4"), clip(true, "http://ads/spot.mp4"));

        // The only ad has its own URL, so nothing is server-side.
        assertFalse(info.isSSA());
        assertFalse(info.isFirstAdSSA());
        assertFalse(info.isHasPrerolls());
        // Content comes first, so there are no prerolls and the first chapter is at index 0.
        assertEquals(0, info.getFirstChapterIdx());
    }

    /**
     * Adds the clips in the order given, then runs one update so the info reflects the whole list.
     */
    private static PlaylistInfo infoOf(BaseClip... baseClips) {
        Playlist playlist = new Playlist();
        for (BaseClip baseClip : baseClips) {
            playlist.getBaseClips().add(baseClip);
        }
        HasPlaylistInfoDefaultImpl hasPlaylistInfo = new HasPlaylistInfoDefaultImpl();
        hasPlaylistInfo.update(playlist);
        return hasPlaylistInfo.getPlaylistInfo();
    }

    private static BaseClip clip(boolean ad, String url) {
        BaseClip baseClip = new BaseClip();
        baseClip.setAd(ad);
        baseClip.setURL(url);
        return baseClip;
    }
}
