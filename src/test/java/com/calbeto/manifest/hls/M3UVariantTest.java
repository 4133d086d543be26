/*
 * Builds HLS playlists with M3UVariantBuilder and checks the exact text each writer produces. The
 * base playlist is VOD at target duration 6: content segments 1 and 2, slate segments 3 to 5, then
 * content 6. A two-segment, 8-second ad with VAST header tags is inlaid into the slate avail. The
 * tests then write that playlist whole, trimmed from its start, and as a sidecar, and also refresh
 * a live window with updateBuffer.
 */
package com.calbeto.manifest.hls;

import static org.junit.Assert.assertEquals;

import com.calbeto.manifest.parser.ad.vast.macro.MacroContext;

import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;

/**
 * HLS playlists built with M3UVariantBuilder, with an ad inlaid into a slate avail, written out.
 */
public class M3UVariantTest {

    /**
     * Answers only the CACHEBUSTING macro, with 42, and returns null for every other name, so the
     * impression URL written into the tags is deterministic.
     */
    private static final MacroContext CACHE_BUSTER = name -> "CACHEBUSTING".equals(name) ? "42" : null;

    private M3UVariant playlistWithInlaidAd() {
        // Segment numbering runs across the whole playlist: content 1 and 2 cover 12 s, slate 3, 4
        // and 5 cover 18 s, and content 6 follows.
        M3UVariant variant = new M3UVariantBuilder().targetDuration(6).isLive(false)
                .contentSegments(6, 6).slateSegments(6, 6, 6).contentSegments(6).build();
        variant.setHasEndTag(true);
        M3UVariant ad = new M3UVariantBuilder().adSegments("a", 4, 4).build();
        ad.addAdMetadataTags(HlsTagGenerator.generateVastInlineHeaderTags("Spot", "A spot",
                Arrays.asList("http://t.invalid/imp?cb=[CACHEBUSTING]"), null, true, CACHE_BUSTER));
        // Inlaying at index 3 replaces slate segment 3, as the expected output shows: slate 4 and
        // 5 remain after the ad.
        variant.inlay(Collections.singletonList(ad), BigInteger.valueOf(3), 0);
        return variant;
    }

    @Test
    public void inlaidAdReplacesSlateAndIsWrittenWithItsVastTags() {
        // Replacing the 6 s slate segment with the 8 s ad lengthens the avail: CUE-OUT:20 is 8 of
        // ad plus the 12 s of slate 4 and 5 that remain. AD-DURATION 8,0 and SLATE-DURATION 12,0
        // split that total, and each run opens with a discontinuity.
        assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:1\n"
                + "#EXT-X-DISCONTINUITY-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:6,\nhttp://cts.invalid/content/1.ts\n"
                + "#EXTINF:6,\nhttp://cts.invalid/content/2.ts\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-CUE-OUT:20\n"
                + "#EXT-X-VAST-TITLE:Spot\n#EXT-X-VAST-DESCRIPTION:A spot\n#EXT-X-VAST-IMPRESSION:http://t.invalid/imp?cb=42\n"
                + "#EXT-X-TP-AD-COUNT:1,0\n#EXT-X-TP-AD-DURATION:8,0\n"
                + "#EXTINF:4,\nhttp://cts.invalid/ad/a1.ts\n"
                + "#EXTINF:4,\nhttp://cts.invalid/ad/a2.ts\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-TP-SLATE-DURATION:12,0\n"
                + "#EXTINF:6,\nhttp://cts.invalid/slate/4.ts\n"
                + "#EXTINF:6,\nhttp://cts.invalid/slate/5.ts\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-CUE-IN\n"
                + "#EXTINF:6,\nhttp://cts.invalid/content/6.ts\n"
                + "#EXT-X-ENDLIST", playlistWithInlaidAd().buildVariant());
    }

    @Test
    public void trimmingIntoAnAdCarriesItsTagsWithTheElapsedTime() {
        // Trimming 16 s drops content 1 and 2 (12 s) and ad segment a1 (4 s), so the output starts
        // at a2.
        M3UVariant trimmed = playlistWithInlaidAd().trim(new BigDecimal(16), BigDecimal.ZERO, false);

        // Dropping three segments moves the media sequence from 1 to 4, and the one dropped
        // discontinuity moves the discontinuity sequence to 1. The cue-out becomes
        // CUE-OUT-CONT:4/20 and AD-DURATION becomes 8,4, both carrying the 4 elapsed seconds; no
        // ENDLIST is written after the trim.
        assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:4\n"
                + "#EXT-X-DISCONTINUITY-SEQUENCE:1\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXT-X-CUE-OUT-CONT:4/20\n"
                + "#EXT-X-VAST-TITLE:Spot\n#EXT-X-VAST-DESCRIPTION:A spot\n#EXT-X-VAST-IMPRESSION:http://t.invalid/imp?cb=42\n"
                + "#EXT-X-TP-AD-COUNT:1,0\n#EXT-X-TP-AD-DURATION:8,4\n"
                + "#EXTINF:4,\nhttp://cts.invalid/ad/a2.ts\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-TP-SLATE-DURATION:12,0\n"
                + "#EXTINF:6,\nhttp://cts.invalid/slate/4.ts\n"
                + "#EXTINF:6,\nhttp://cts.invalid/slate/5.ts\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-CUE-IN\n"
                + "#EXTINF:6,\nhttp://cts.invalid/content/6.ts", trimmed.buildVariant());
    }

    @Test
    public void aLiveWindowTrimmedPastItsAvailStartTakesTheSegmentThatClosesIt() {
        // A live window that is still inside its avail: slate 3 to 5, with no content segment yet
        // to end it.
        M3UVariant window = new M3UVariantBuilder().targetDuration(6).isLive(true)
                .contentSegments(6, 6).slateSegments(6, 6, 6).build();
        M3UVariant trimmed = window.trim(new BigDecimal(6), BigDecimal.ZERO, false);
        // After trimming 6 s, which drops content 1, the window is expected to report -1 for its
        // last avail start.
        assertEquals(-1, trimmed.getLastAvailStart());

        // The next refresh of the live window appends content 6, which ends the avail with a
        // cue-in.
        M3UVariant next = new M3UVariantBuilder().targetDuration(6).isLive(true)
                .contentSegments(6, 6).slateSegments(6, 6, 6).contentSegments(6).build();
        // Merged against the trimmed buffer, the output starts at slate 4 with media sequence 4.
        // CUE-OUT-CONT:6/18 shows 6 elapsed seconds of an 18 s slate avail. No PLAYLIST-TYPE line
        // appears, since the window is live.
        assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:4\n"
                + "#EXT-X-DISCONTINUITY-SEQUENCE:1\n#EXT-X-CUE-OUT-CONT:6/18\n"
                + "#EXTINF:6,\nhttp://cts.invalid/slate/4.ts\n"
                + "#EXTINF:6,\nhttp://cts.invalid/slate/5.ts\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-CUE-IN\n"
                + "#EXTINF:6,\nhttp://cts.invalid/content/6.ts", next.updateBuffer(trimmed, BigDecimal.ZERO).buildVariant());
    }

    @Test
    public void sidecarWritesEachRunsFirstUrlAndTagsWithTheRunsLength() {
        // Each run is written as its first URL followed by one EXTINF for the whole run. Content 1
        // and 2 become one URL with EXTINF:12. The avail writes ad a1's URL, then the slate tags
        // and a single EXTINF:20, and the final content run gets EXTINF:6.
        assertEquals("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:1\n"
                + "#EXT-X-DISCONTINUITY-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "http://cts.invalid/content/1.ts\n#EXTINF:12\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-CUE-OUT:20\n"
                + "#EXT-X-VAST-TITLE:Spot\n#EXT-X-VAST-DESCRIPTION:A spot\n#EXT-X-VAST-IMPRESSION:http://t.invalid/imp?cb=42\n"
                + "#EXT-X-TP-AD-COUNT:1,0\n#EXT-X-TP-AD-DURATION:8,0\n"
                + "http://cts.invalid/ad/a1.ts\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-TP-SLATE-DURATION:12,0\n#EXTINF:20\n"
                + "#EXT-X-DISCONTINUITY\n#EXT-X-CUE-IN\nhttp://cts.invalid/content/6.ts\n#EXTINF:6\n"
                + "#EXT-X-ENDLIST", playlistWithInlaidAd().buildSidecar());
    }
}
