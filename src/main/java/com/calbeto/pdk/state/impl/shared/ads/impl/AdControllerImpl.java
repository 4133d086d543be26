/*
 * onPlay cuts the clips into ad groups keyed by the content clip that follows them, keeps the
 * trailing ads as postrolls, and lets every plugin prepare. onChapterChange and onFinish each hand
 * one group to playGroup. playNextAd starts one ad and returns, and the playing plugin's pod-end
 * or error event calls it again for the next ad. currentGroup, nextAd and playingAdvertiser are
 * shared by all these paths, so only one group runs at a time, and a used-up group, even an empty
 * one, fires its finish through the AsyncRunner.
 */
package com.calbeto.pdk.state.impl.shared.ads.impl;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Plays a playlist's ads through the ad plugins, one group at a time: the ads in front of a
 * chapter when that chapter starts, and the ads after the last chapter when the content ends.
 * Each ad of a group goes to the first plugin that claims it and accepts its pod; the group is
 * finished when every ad has ended or been refused.
 */
public class AdControllerImpl implements AdController {

    /**
     * Runs work later, outside the call that asks for it.
     */
    public interface AsyncRunner {

        interface AsyncRunnable {
            void run();
        }

        void run(AsyncRunnable asyncRunnable);
    }

    private final HasValueChangeHandlers<AdGroupFinish> adGroupFinishHandler = new HasValueChangeHandlersTrait<AdGroupFinish>();
    /**
     * Read once in the constructor; its iteration order decides which plugin gets the first chance
     * at each ad.
     */
    private final Collection<AdvertiserImplementationShared> advertiserImplementations;
    private final AdPlaybackControl adPlaybackControl;
    private final AsyncRunner asyncRunner;
    /**
     * The ads in front of each chapter, keyed by the chapter's smil index. A group is removed when
     * it plays, so each plays once per playlist.
     */
    private final Map<Integer, List<Clip>> adGroups = new HashMap<Integer, List<Clip>>();
    private List<Clip> postrolls = new ArrayList<Clip>();
    private List<Clip> currentGroup = new ArrayList<Clip>();
    private int nextAd;
    /**
     * The plugin whose pod is running, or null between groups; plugin events are acted on only
     * when they come from this plugin.
     */
    private AdvertiserImplementationShared playingAdvertiser;

    @Inject
    public AdControllerImpl(HasAdvertiserImplementations hasAdvertiserImplementations, AdPlaybackControl adPlaybackControl, AsyncRunner asyncRunner) {
        this.advertiserImplementations = hasAdvertiserImplementations.getAdvertiserImplementations();
        this.adPlaybackControl = adPlaybackControl;
        this.asyncRunner = asyncRunner;
        for (final AdvertiserImplementationShared advertiserImplementation : advertiserImplementations) {
            advertiserImplementation.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
                @Override
                public void onValueChange(ValueChangeEvent<AdPlaybackState> event) {
                    // Other AdPlaybackState values are ignored, and so are pod ends from plugins
                    // that are not playing.
                    if (event.getValue().getState() == AdPlaybackState.State.ON_AD_POD_END && advertiserImplementation == playingAdvertiser) {
                        playNextAd();
                    }
                }
            });
            // A failing pod ends like a finished one, so the group goes on with its next ad.
            advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
                @Override
                public void onValueChange(ValueChangeEvent<AdErrorException> event) {
                    if (advertiserImplementation == playingAdvertiser) {
                        playNextAd();
                    }
                }
            });
        }
    }

    /**
     * Groups the ad clips by the content clip that follows them. For example clips [ad, ad, C1,
     * ad, C2, ad] give two ads in front of C1's index, one in front of C2's and one postroll.
     */
    @Override
    public void onPlay(Playlist playlist) {
        // Drops everything from a previous playlist, an unfinished group included; with
        // playingAdvertiser null, late events from that group's plugin do nothing.
        adGroups.clear();
        currentGroup = new ArrayList<Clip>();
        playingAdvertiser = null;
        List<Clip> ads = new ArrayList<Clip>();
        for (Clip clip : playlist.getClips()) {
            if (clip.isAd()) {
                ads.add(clip);
            } else if (!ads.isEmpty()) {
                // Keyed by getClipIndex of the content clip, but looked up with the smilIndex
                // given to onChapterChange and hasAds, so both must use the same numbering. Ads
                // with no content between them share one group.
                adGroups.put(clip.getClipIndex(), ads);
                ads = new ArrayList<Clip>();
            }
        }
        // Whatever ads follow the last content clip, or an empty list; in an all-ad playlist every
        // ad is a postroll.
        postrolls = ads;
        for (AdvertiserImplementationShared advertiserImplementation : advertiserImplementations) {
            advertiserImplementation.prepareAds(playlist);
        }
    }

    @Override
    public void onChapterChange(int smilIndex) {
        List<Clip> group = adGroups.remove(smilIndex);
        // A chapter without ads still goes through playGroup with an empty list, so its finish
        // event fires all the same.
        playGroup(group != null ? group : new ArrayList<Clip>());
    }

    @Override
    public void onFinish() {
        List<Clip> group = postrolls;
        // Replaced before playing, so a second onFinish for the same playlist plays an empty
        // group.
        postrolls = new ArrayList<Clip>();
        playGroup(group);
    }

    @Override
    public boolean hasAds(int smilIndex) {
        // True only for groups not yet played, since playing removes them; postrolls are never
        // reported here.
        return adGroups.containsKey(smilIndex);
    }

    @Override
    public HasValueChangeHandlers<AdGroupFinish> getAdGroupFinishHandler() {
        return adGroupFinishHandler;
    }

    private void playGroup(List<Clip> group) {
        currentGroup = group;
        nextAd = 0;
        playNextAd();
    }

    private void playNextAd() {
        // Loops over ads that no plugin takes and returns as soon as one ad starts; that plugin's
        // pod-end or error event re-enters here.
        while (nextAd < currentGroup.size()) {
            // Advanced before the ad is tried, so the next call moves on even if this ad fails.
            Clip clip = currentGroup.get(nextAd++);
            for (AdvertiserImplementationShared advertiserImplementation : advertiserImplementations) {
                // A plugin that claims the clip but will not preload lets the next plugin try; for
                // example, with [A, B], if A refuses the preload, B plays the ad.
                if (advertiserImplementation.isAdClip(clip) && advertiserImplementation.preloadPod(clip)) {
                    Debug.get().log("AdControllerImpl, playing ad " + clip.getClipIndex() + " with " + advertiserImplementation.getId());
                    playingAdvertiser = advertiserImplementation;
                    adPlaybackControl.setAdMediaControllerId(advertiserImplementation.getId());
                    adPlaybackControl.start();
                    return;
                }
            }
            Debug.get().log("AdControllerImpl, no ad plugin plays ad " + clip.getClipIndex());
        }
        // Cleared before the finish is queued, so later events from the last plugin advance
        // nothing.
        playingAdvertiser = null;
        // Reported later, so the listener, which moves the player state on, never runs inside the
        // state change that asked for the ads.
        asyncRunner.run(new AsyncRunner.AsyncRunnable() {
            @Override
            public void run() {
                adGroupFinishHandler.fireEvent(new ValueChangeEvent<AdGroupFinish>(new AdGroupFinish() {
                }));
            }
        });
    }
}
