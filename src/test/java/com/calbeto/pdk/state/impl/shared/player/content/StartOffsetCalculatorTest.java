/*
 * Checks how StartOffsetCalculator picks the media position a playlist starts loading from. It
 * uses real sequencer, playlist-info, chapter-monitor and seek-cache objects, wired the same way
 * the calculator receives them. Every playlist built here is also pushed into the shared playlist
 * info, so the monitor and the calculator read the same clips the test passes in. One test has a
 * pending cached seek take priority and be used up. The other starts a stream whose leading clip
 * is an ad in the same stream as the content.
 */
package com.calbeto.pdk.state.impl.shared.player.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calbeto.pdk.chapters.impl.core.ChapterMonitorDefaultImpl;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.impl.core.ContentSequencerDefaultImpl;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCacheImpl;
import com.calbeto.pdk.state.impl.shared.HasPlaylistInfoDefaultImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartOffsetCalculatorTest {
    /**
     * The ad clip and the content clip of the stitched test both use this one URL.
     */
    private static final String STREAM = "http://media.example/show.m3u8";

    private final ContentSequencerDefaultImpl sequencer = new ContentSequencerDefaultImpl();
    private final HasPlaylistInfoDefaultImpl hasPlaylistInfo = new HasPlaylistInfoDefaultImpl();
    /**
     * The chapter monitor shares the sequencer and playlist info with the calculator, so what play
     * returns is built from the same state the calculator reads.
     */
    private final ChapterMonitorDefaultImpl chapterMonitor = new ChapterMonitorDefaultImpl(sequencer, hasPlaylistInfo);
    private final PreloadSeekCacheImpl seekCache = new PreloadSeekCacheImpl();
    private final StartOffsetCalculator calculator = new StartOffsetCalculator(seekCache, chapterMonitor, hasPlaylistInfo, sequencer);

    @Test
    public void aCachedSeekLoadsOnceAtItsMediaPosition() throws Exception {
        Playlist playlist = playlist(clip(false, "http://media.example/movie.mp4", 50000), clip(true, "http://ads.example/spot.mp4", 0));
        // The cache is turned on so that 12000 counts as a pending seek; the value is in sequence
        // time, and the test expects it mapped through the chapters to media time.
        seekCache.setEnabled(true);
        seekCache.setSeekLocation(12000);

        // Sequence position 12000 is 2000 into the second chapter, whose media starts at 60000.
        int offset = calculator.findStartOffset(playlist, chapterMonitor.play(chapters("http://media.example/movie.mp4"), 12000));

        assertEquals(62000, offset);
        // The lookup consumes the cached seek, so a second start would not jump to 12000 again.
        assertFalse(seekCache.hasCacheValue());
    }

    @Test
    public void stitchedPrerollsLoadFromTheirStartInTheStream() throws Exception {
        Playlist playlist = playlist(clip(true, STREAM, 20000), clip(false, STREAM, 50000));

        // The ad's clipBegin of 20000 is expected, not sequence position 0 or the content clip's
        // 50000.
        assertEquals(20000, calculator.findStartOffset(playlist, chapterMonitor.play(chapters(STREAM), 0)));
    }

    /**
     * update keeps hasPlaylistInfo in step with the returned playlist, so every object built on it
     * sees these clips.
     */
    private Playlist playlist(BaseClip... baseClips) {
        Playlist playlist = new Playlist();
        playlist.getBaseClips().addAll(Arrays.asList(baseClips));
        hasPlaylistInfo.update(playlist);
        return playlist;
    }

    private static List<Content> chapters(String url) throws Exception {
        // Sequence 0 to 10000 maps to media 50000 to 60000, and 10000 to 20000 maps to 60000 to
        // 70000; media time is always sequence time plus 50000.
        return Arrays.asList(new Content(0, 10000, 50000, 60000, 1, new URL(url), false, null),
                new Content(10000, 20000, 60000, 70000, 3, new URL(url), false, null));
    }

    private static BaseClip clip(boolean ad, String url, int clipBegin) {
        BaseClip baseClip = new BaseClip();
        baseClip.setAd(ad);
        baseClip.setURL(url);
        baseClip.setClipBegin(clipBegin);
        return baseClip;
    }
}
