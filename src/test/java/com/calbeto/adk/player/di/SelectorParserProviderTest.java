/*
 * Builds the selector parser through Guice, feeds it SMIL strings and checks the Playlist it
 * returns. Each test gets a fresh instance, so the parser field and the temporary folder are never
 * shared between tests. request turns the callback-based parseAsync into a CompletableFuture:
 * onComplete completes it and onFail fails it with an AssertionError carrying "parse failed".
 * parse then waits on that future. The manifest test writes the M3U8 text below to a temporary
 * file and passes its file URI through the SMIL's manifestServiceUrl meta.
 */
package com.calbeto.adk.player.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.shared.data.Banner;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import com.calbeto.pdk.smil.impl.server.ParserSelectorSMILImplTest;
import com.google.inject.Guice;
import com.google.inject.name.Names;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The selector parser as Guice builds it from SelectorParserModule: SMIL parsing, the M3U8 ad
 * marker extension (downloading with M3U8QueuedDownloader, here from a file URL) and the renderer
 * pipeline that turns base clips into clips.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectorParserProviderTest {
    /**
     * A new directory for each test, removed afterwards; it holds the written manifest and names
     * the one that is never created.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The content runs two 6 s segments, then a discontinuity, then an ad of two 4 s segments with
     * its VAST tags, then another discontinuity, then one 6 s segment. That gives clips at
     * 0–12000, 12000–20000 and 20000–26000 ms. The quartile URL holds commas inside its query, so
     * the test also checks that the attribute is not split there.
     */
    private static final String M3U8 = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n"
            + "#EXTINF:6.0,\ncontent1.ts\n#EXTINF:6.0,\ncontent2.ts\n"
            + "#EXT-X-DISCONTINUITY\n"
            + "#EXT-X-VAST-ID:a1\n#EXT-X-VAST-TITLE:Spot\n#EXT-X-VAST-IMPRESSION:http://t.invalid/imp\n"
            + "#EXT-X-VAST-VIDEO:ID=a1,DURATION=8\n"
            + "#EXT-X-VAST-VIDEO-TRACKING:EVENT=firstQuartile,URL=http://t.invalid/q1?a=1,b=2\n"
            + "#EXT-X-VAST-COMPANION:ID=c1,WIDTH=300,HEIGHT=250\n"
            + "#EXT-X-VAST-COMPANION-STATIC-RESOURCE:CREATIVETYPE=image/png,URL=http://ads.invalid/c1.png\n"
            + "#EXT-X-VAST-COMPANION-CLICK-THROUGH:http://ads.invalid/landing\n"
            + "#EXTINF:4.0,\nad1.ts\n#EXTINF:4.0,\nad2.ts\n"
            + "#EXT-X-DISCONTINUITY\n"
            + "#EXT-X-VMAP-AD-BREAK-TRACKING:EVENT=breakEnd,URL=http://t.invalid/break\n"
            + "#EXTINF:6.0,\ncontent3.ts\n#EXT-X-ENDLIST\n";

    /**
     * Besides SelectorParserModule, the test binds the player view to a FrameLayout on
     * Robolectric's application and binds HasPlayerThread to its provider. get() on the provider
     * then yields the ISelectorParser under test.
     */
    private final ISelectorParser parser = Guice.createInjector(new SelectorParserModule(), binder -> {
        binder.bind(ViewGroup.class).annotatedWith(Names.named("playerView"))
                .toInstance(new FrameLayout(RuntimeEnvironment.getApplication()));
        binder.bind(HasPlayerThread.class).toProvider(HasPlayerThreadProvider.class);
    }).getInstance(SelectorParserProvider.class).get();

    @Test
    public void releaseBaseClipsBecomeClips() throws Exception {
        // The release SMIL comes from ParserSelectorSMILImplTest and yields an ad clip followed by
        // the content clip.
        Playlist playlist = parse(ParserSelectorSMILImplTest.RELEASE);

        List<Clip> clips = playlist.getClips();
        assertEquals(2, clips.size());
        assertTrue(clips.get(0).isAd());
        assertFalse(clips.get(1).isAd());
        assertEquals("Pilot", clips.get(1).getTitle());
        assertEquals(1320000, clips.get(1).getLength());
        // The aggregate equals the content clip's 1320000 ms alone, so the ad adds nothing to the
        // chapter total.
        assertEquals(1320000, playlist.getChapters().getAggregateLength());
        assertEquals("p1", playlist.getReleasePID());
    }

    @Test
    public void aPlainCopyrightIsKeptAndATrackingEntryWithoutUrlIsDropped() throws Exception {
        // The trackingURLs value splits on commas into three entries: a start entry, an empty
        // entry, and a 25% entry. Only the empty one is dropped, which leaves two.
        Playlist playlist = parse("<smil><body><seq><video src='http://cdn.example/a.mp4' title='A' copyright='Harbor Films'"
                + " trackingURLs='start;http://t.invalid/a,,25%;http://t.invalid/b'/></seq></body></smil>");

        Clip clip = playlist.getClips().get(0);
        assertEquals("\u00a9 Harbor Films", clip.getBaseClip().getCopyright());
        assertEquals(2, clip.getTrackingURLs().size());
        assertEquals("http://t.invalid/b", clip.getTrackingURLs().get(1).URL);
    }

    @Test
    public void m3u8AdMarkersBecomeAdAndChapterClips() throws Exception {
        File m3u8 = folder.newFile("stream.m3u8");
        Files.write(m3u8.toPath(), M3U8.getBytes(StandardCharsets.UTF_8));
        // The file URI is used as the manifest service URL, so the manifest is read from disk
        // instead of over the network.
        String manifestUrl = m3u8.toURI().toString();
        Playlist playlist = parse("<smil><head><meta name='manifestServiceUrl' content='" + manifestUrl + "'/></head>"
                + "<body><seq><video src='http://cdn.example/pilot.m3u8' title='Pilot' guid='g1'/></seq></body></smil>");

        List<Clip> clips = playlist.getClips();
        // The two discontinuities split the stream into content, ad and content.
        assertEquals(3, clips.size());
        Clip first = clips.get(0), ad = clips.get(1), last = clips.get(2);
        assertFalse(first.isAd());
        assertEquals(0, first.getStartTime());
        // 2 × 6.0 s gives 12000 ms. The ad then starts there and lasts 2 × 4.0 s = 8000 ms, and
        // the last clip runs 20000 + 6000 = 26000.
        assertEquals(12000, first.getEndTime());
        assertTrue(ad.isAd());
        assertEquals("Spot", ad.getBaseClip().getTitle());
        assertEquals(12000, ad.getStartTime());
        assertEquals(8000, ad.getLength());
        // The ad clip plays from the manifest itself, not from the SMIL video's src.
        assertEquals(manifestUrl, ad.getURL());
        assertFalse(last.isAd());
        assertEquals(20000, last.getStartTime());
        assertEquals(26000, last.getEndTime());
        // Both content clips are cuts of one base clip, which keeps the guid and title from the
        // SMIL video.
        assertSame(first.getBaseClip(), last.getBaseClip());
        assertEquals("g1", last.getBaseClip().getGuid());
        assertEquals("Pilot", last.getTitle());

        List<TrackingUrl> tracking = ad.getTrackingURLs();
        // The impression comes first with trigger value 5, then the first-quartile event with 25.
        // The quartile URL is kept whole despite its commas.
        assertEquals(2, tracking.size());
        assertEquals("http://t.invalid/imp", tracking.get(0).URL);
        assertEquals(5, tracking.get(0).triggerValue.intValue());
        assertEquals("http://t.invalid/q1?a=1,b=2", tracking.get(1).URL);
        assertEquals(25, tracking.get(1).triggerValue.intValue());

        // The break-end tracking follows the second discontinuity, so it lands on the last content
        // clip and not the first.
        assertTrue(first.getTrackingURLs().isEmpty());
        assertEquals(1, last.getTrackingURLs().size());
        assertEquals("http://t.invalid/break", last.getTrackingURLs().get(0).URL);
        assertEquals(5, last.getTrackingURLs().get(0).triggerValue.intValue());

        // The VAST companion tags become a banner on the ad's base clip: the static resource
        // supplies src, WIDTH supplies the width and the click-through supplies href.
        Banner companion = ad.getBaseClip().getBanners().get(0);
        assertEquals("http://ads.invalid/c1.png", companion.src);
        assertEquals(300, companion.bannerWidth.intValue());
        assertEquals("http://ads.invalid/landing", companion.href);
    }

    @Test
    public void unreadableManifestFailsThePlaylist() throws Exception {
        // A file URI in the temporary folder that is never written, so reading the manifest fails.
        String missing = new File(folder.getRoot(), "missing.m3u8").toURI().toString();
        CompletableFuture<Playlist> result = request("<smil><head><meta name='manifestServiceUrl' content='" + missing
                + "'/></head><body><seq><video src='http://cdn.example/pilot.m3u8' guid='g1'/></seq></body></smil>");

        // The timeout keeps a callback that never arrives from hanging the test. A completed
        // future reaches fail instead.
        try {
            result.get(10, TimeUnit.SECONDS);
            fail("parsed without its manifest");
        } catch (ExecutionException e) {
            // The cause is the AssertionError built in onFail, which shows the parser reported
            // failure rather than throwing.
            assertEquals("parse failed", e.getCause().getMessage());
        }
    }

    private Playlist parse(String smil) throws Exception {
        // Waits at most 10 s; a missing callback surfaces as a TimeoutException.
        return request(smil).get(10, TimeUnit.SECONDS);
    }

    private CompletableFuture<Playlist> request(String smil) {
        final CompletableFuture<Playlist> result = new CompletableFuture<>();
        // The second argument is the release URL the parser receives alongside the SMIL.
        parser.parseAsync(smil, "http://release.example/r1", new ISelectorParser.ICallback() {
            @Override
            public void onComplete(Playlist playlist) {
                result.complete(playlist);
            }

            @Override
            public void onFail(Playlist playlist) {
                result.completeExceptionally(new AssertionError("parse failed"));
            }
        });
        return result;
    }
}
