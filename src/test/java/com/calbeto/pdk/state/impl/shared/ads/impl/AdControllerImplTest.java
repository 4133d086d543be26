/*
 * Drives AdControllerImpl with one test plugin, an AdPlaybackControl that logs the calls it
 * receives, and an AsyncRunner that queues its work in later, so the test decides when deferred
 * work runs. The playlist holds content 0, ads 1 and 2, content 3 and ad 4. Reaching chapter 3
 * preloads and plays the ads in front of it. The end of a pod queues the group finish. onFinish
 * then plays the postroll the same way.
 */
package com.calbeto.pdk.state.impl.shared.ads.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControllerImplTest {
    /**
     * Preloads, control hand-offs, starts and group finishes, recorded in the order they happen.
     */
    private final List<String> log = new ArrayList<String>();
    /**
     * Work the controller hands to its runner, held here until the test runs it by hand.
     */
    private final List<AdControllerImpl.AsyncRunner.AsyncRunnable> later = new ArrayList<AdControllerImpl.AsyncRunner.AsyncRunnable>();
    private final Plugin plugin = new Plugin();

    @Test
    public void eachChapterPlaysTheAdsInFrontOfItOnceAndThePostrollsAtTheEnd() {
        AdControllerImpl controller = new AdControllerImpl(new HasAdvertiserImplementations() {
            @Override
            public Collection<AdvertiserImplementationShared> getAdvertiserImplementations() {
                return Collections.<AdvertiserImplementationShared>singletonList(plugin);
            }
        }, new AdPlaybackControl() {
            @Override
            public void setAdMediaControllerId(String id) {
                log.add("control " + id);
            }

            @Override
            public void start() {
                log.add("start");
            }
        }, new AdControllerImpl.AsyncRunner() {
            @Override
            public void run(AsyncRunnable asyncRunnable) {
                later.add(asyncRunnable);
            }
        });
        controller.getAdGroupFinishHandler().addValueChangeHandler(new ValueChangeHandler<AdGroupFinish>() {
            @Override
            public void onValueChange(ValueChangeEvent<AdGroupFinish> event) {
                log.add("group finished");
            }
        });
        // [content 0, ad 1 (refused by the plugin), ad 2, content 3, ad 4]
        Playlist playlist = new Playlist();
        playlist.addClip(clip(0, false));
        playlist.addClip(clip(1, true));
        playlist.addClip(clip(2, true));
        playlist.addClip(clip(3, false));
        playlist.addClip(clip(4, true));

        controller.onPlay(playlist);
        // onPlay passes the playlist to the plugin's prepareAds.
        assertEquals(playlist, plugin.prepared);
        // No ads lie in front of chapter 0; ads 1 and 2 lie in front of chapter 3.
        assertFalse(controller.hasAds(0));
        assertTrue(controller.hasAds(3));

        controller.onChapterChange(3);
        // Both pods are preloaded even though the plugin refuses pod 1. Control then goes to the
        // id returned by the plugin's getId, and playback starts.
        assertEquals(List.of("preload 1", "preload 2", "control plugin", "start"), log);
        // Nothing is deferred until the plugin reports the end of its pod.
        assertTrue(later.isEmpty());
        plugin.endPod();
        // The finish comes later, through the runner.
        assertEquals(1, later.size());
        later.remove(0).run();
        assertEquals("group finished", log.get(log.size() - 1));
        // Once the group has finished, chapter 3 no longer reports ads, so going back to it would
        // not play them again.
        assertFalse(controller.hasAds(3));

        log.clear();
        // onFinish plays the postroll, ad 4, with the same preload, hand-off and start, and its
        // group finish is also deferred through the runner.
        controller.onFinish();
        plugin.endPod();
        later.remove(0).run();
        assertEquals(List.of("preload 4", "control plugin", "start", "group finished"), log);
    }

    /**
     * A clip with an empty BaseClip, where only the ad flag and the clip index matter to the
     * controller and the plugin.
     */
    private static Clip clip(int index, boolean ad) {
        Clip clip = new Clip();
        clip.setBaseClip(new BaseClip());
        clip.getBaseClip().setAd(ad);
        clip.setClipIndex(index);
        return clip;
    }

    /**
     * The test's advertiser: it claims every ad clip, records the playlist it is asked to prepare,
     * logs each preload, and refuses only clip 1.
     */
    private class Plugin extends AdvertiserImplementationAbstract {
        Playlist prepared;

        /**
         * Fires ON_AD_POD_END through the handlers inherited from the abstract class, which is how
         * the controller learns that the pod is over.
         */
        void endPod() {
            adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(
                    new AdPlaybackState(null, new Playlist(), AdPlaybackState.State.ON_AD_POD_END)));
        }

        @Override
        public String getId() {
            return "plugin";
        }

        @Override
        public void prepareAds(Playlist playlist) {
            prepared = playlist;
        }

        @Override
        public boolean isAdClip(Clip clip) {
            return clip.isAd();
        }

        @Override
        public boolean preloadPod(Clip clip) {
            log.add("preload " + clip.getClipIndex());
            // Refuses pod 1 and accepts every other pod.
            return clip.getClipIndex() != 1;
        }

        @Override
        public boolean hasPlaybackView() {
            return false;
        }

        @Override
        public void setVolume(float volume) {
        }

        @Override
        public void finish() {
        }
    }
}
