/*
 * Checks FreeWheelAdvertiserImplementation against FeedStubServer. The configuration points its ad
 * requests at the stub's request path, with a network id that decides the response. advertiser()
 * records pod events as state, clip index and clip length, and collects errors. prepareAds must
 * run before play, which preloads an ad clip's pod, starts it and waits for two more pod events.
 * waitFor advances Robolectric's main looper so ad playback and events move on. Tracking beacons
 * are checked among the stub's recorded hits.
 */
package com.calbeto.adk.plugins.ads.freewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.cw.stubserver.FeedStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FreeWheelAdvertiserImplementationTest {
    /**
     * Both lists are filled by listeners and polled by waitFor.
     */
    private final List<String> pods = new CopyOnWriteArrayList<>();
    private final List<AdErrorException> errors = new CopyOnWriteArrayList<>();

    @Test
    public void releaseWithAdPatternPlaysItsPodsFromTheAdServerAndFiresTheirTracking() throws Exception {
        FreeWheelAdvertiserImplementation ads = advertiser(42);
        // preroll, content, midroll, content, postroll; the content asks for Drama ads
        Playlist release = release(true, false, true, false, true);
        ads.prepareAds(release);

        // Each ad clip is played in turn; play checks preloadPod and waits for the pod's start and
        // end.
        play(ads, release.getClips().get(0));
        play(ads, release.getClips().get(2));
        play(ads, release.getClips().get(4));

        // preroll: two Drama-or-any ads of 15 s and 30 s; midroll and postroll: one ad each
        assertEquals(Arrays.asList("ON_AD_POD_START 0 45000", "ON_AD_POD_END 0 45000",
                "ON_AD_POD_START 2 10000", "ON_AD_POD_END 2 10000",
                "ON_AD_POD_START 4 15000", "ON_AD_POD_END 4 15000"), pods);
        assertTrue(errors.isEmpty());
        // Each ad id with its slot gets the same five tracking events, as paths on the stub
        // server.
        List<String> expected = new ArrayList<>();
        for (String ad : new String[] {"ad-lantern?preroll", "ad-kettle?preroll", "ad-bakery?Midroll+clip+index+2", "ad-lantern?postroll"}) {
            // Splits the id from the slot, which becomes the slot query value.
            String[] idSlot = ad.split("\\?");
            for (String event : new String[] {"defaultImpression", "firstQuartile", "midPoint", "thirdQuartile", "complete"}) {
                expected.add("/track/ad/" + idSlot[0] + "/" + event + "?slot=" + idSlot[1]);
            }
        }
        // Beacons arrive after the pods end, so this polls until every expected path has been hit.
        waitFor(() -> FeedStubServer.trackedHits().containsAll(expected));
        // the rover ad targets Science Fiction and never plays here
        assertFalse(FeedStubServer.trackedHits().toString().contains("ad-rover"));
    }

    @Test
    public void refusedAdRequestIsAnAdErrorAndNoPodIsPreloaded() throws Exception {
        // With this network id the stub refuses the ad request.
        FreeWheelAdvertiserImplementation ads = advertiser(7);
        Playlist release = release(true, false);
        ads.prepareAds(release);

        // The refusal is reported asynchronously as an AdErrorException whose cause names
        // success=false.
        waitFor(() -> !errors.isEmpty());
        assertTrue(errors.get(0).getCause().getMessage(), errors.get(0).getCause().getMessage().contains("success=false"));
        // After the refusal no pod can be preloaded, and no pod event is fired.
        assertFalse(ads.preloadPod(release.getClips().get(0)));
        assertTrue(pods.isEmpty());
    }

    @Test
    public void releaseOfAdsAloneHasNoVideoAssetAndIsAnAdError() throws Exception {
        // A release with only an ad placeholder has no content clip with a contentID, so resolving
        // the video asset fails.
        advertiser(42).prepareAds(release(true));

        waitFor(() -> !errors.isEmpty());
        assertEquals("Could not resolve Freewheel video asset id from configuration", errors.get(0).getCause().getMessage());
        assertTrue(pods.isEmpty());
    }

    private FreeWheelAdvertiserImplementation advertiser(int networkId) throws Exception {
        String server = FeedStubServer.start() + "/ads/request";
        // A started Activity, which the advertiser takes as its context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FreeWheelAdvertiserImplementation ads = new FreeWheelAdvertiserImplementation(activity, configuration(server, networkId));
        ads.setParentView(new FrameLayout(activity));
        // Recording the clip length at event time shows the pod's total length set on the ad clip,
        // such as 15000 + 30000 = 45000.
        ads.addEventListener(event -> pods.add(event.getValue().getState() + " " + event.getValue().getClip().getClipIndex()
                + " " + event.getValue().getClip().getLength()));
        ads.addErrorListener(event -> errors.add(event.getValue()));
        return ads;
    }

    /** As the player does at an ad clip: preload the pod, start it, and let it play to its end. */
    private void play(FreeWheelAdvertiserImplementation ads, Clip adClip) throws Exception {
        // Counts earlier events so the wait covers only this pod's start and end.
        int heard = pods.size();
        assertTrue(ads.preloadPod(adClip));
        ads.asAdMediaPlayerControl().start();
        waitFor(() -> pods.size() == heard + 2);
    }

    /** Lets the main looper's clock run (ad playback, events) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 20 s real-time limit. Each pass advances the main looper 250 ms and briefly yields
        // real time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(2);
        }
    }

    /** A release of 30 s content chapters with ad placeholders where isAd is true. */
    private static Playlist release(boolean... isAd) {
        Playlist playlist = new Playlist();
        // Content chapters are laid end to end in 30 s steps; ad placeholders take no content
        // time.
        int contentAt = 0;
        for (int i = 0; i < isAd.length; i++) {
            BaseClip base = new BaseClip();
            base.setSmilIndex(i);
            base.setAd(isAd[i]);
            // Every clip has content custom data, which may be empty.
            base.setContentCustomData(new CustomData(null));
            if (isAd[i]) {
                base.setURL("http://placeholder.freewheel.tv/ad");
            } else {
                base.setURL("http://media.example/hl-101.m3u8");
                base.setContentID("hl-101");
                // Key-values sit under the same field the configuration names in
                // getKeyValuesField.
                base.getContentCustomData().addValue("fwKeyValues", "genre=Drama&daypart=prime");
                base.setClipBegin(contentAt);
                // Sets the end and advances contentAt at once, so the next chapter begins where
                // this one ends.
                base.setClipEnd(contentAt += 30000);
            }
            Clip clip = new Clip();
            clip.setBaseClip(base);
            clip.setClipIndex(i);
            playlist.getBaseClips().add(base);
            playlist.addClip(clip);
        }
        return playlist;
    }

    /**
     * The custom asset id field is set on no clip, so the asset is resolved from the content's
     * contentID.
     */
    private static FreeWheelConfiguration configuration(String server, int networkId) {
        return new FreeWheelConfiguration() {
            public String getAdsURL() { return server; }
            public int getNetworkId() { return networkId; }
            public String getProfile() { return "stub-profile"; }
            public String getSiteSectionId() { return "app-episodes"; }
            public int getSiteSectionNetworkId() { return -1; }
            public int getSiteSectionFallbackId() { return 0; }
            public int getVideoAssetNetworkId() { return -1; }
            public int getVideoAssetFallbackId() { return 0; }
            public String getVideoAssetOverrideId() { return null; }
            public String getCustomVideoAssetIdField() { return "fwAssetId"; }
            public String getKeyValuesField() { return "fwKeyValues"; }
        };
    }
}
