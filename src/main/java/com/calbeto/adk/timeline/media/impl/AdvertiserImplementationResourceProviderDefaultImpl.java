/*
 * Resolves a stream URL to a resource that plays ads for it. get builds a throwaway Clip holding
 * the URL and asks each advertiser implementation in turn whether it is an ad clip. The first
 * match is wrapped together with the ad player control registered under the same id. Every result,
 * including the shared no-op resource for unclaimed URLs, is cached per URL string, so repeated
 * calls return the same object and get never returns null. reset and destroy fan out over every
 * cached resource, and destroy also empties the cache, so a later get builds fresh resources.
 */
package com.calbeto.adk.timeline.media.impl;

import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.media.api.AdvertiserImplementationResource;
import com.calbeto.adk.timeline.media.api.AdvertiserImplementationResourceProvider;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AdvertiserImplementationResourceProviderDefaultImpl implements AdvertiserImplementationResourceProvider, Lifecycle {

    /**
     * Iterated by get in the collection's own order, so when two implementations both claim a
     * clip, the first one reached wins.
     */
    private final Collection<AdvertiserImplementationShared> advertiserImplementations;
    /**
     * Index of ad player controls by id, filled once in the constructor; get picks the control
     * whose id equals the matching implementation's id.
     */
    private final Map<String, HasAdMediaPlayerControl> adMediaPlayerControls = new HashMap<String, HasAdMediaPlayerControl>();
    /**
     * Shared fallback for a matching implementation that has no registered control: commands are
     * ignored and queries report zero or false.
     */
    private final AdMediaPlayerControl adMediaPlayerControlNoOp = new AdMediaPlayerControlNoOp();
    /**
     * A single instance handed out for every URL no implementation claims, so many cache entries
     * can point at it.
     */
    private final AdvertiserImplementationResource advertiserImplementationResourceNoOp = new AdvertiserImplementationResourceNoOp();
    /**
     * Keyed by the URL's string form, so each distinct URL text is checked against the
     * implementations at most once until destroy clears the map.
     */
    private final Map<String, AdvertiserImplementationResource> resourceCache = new HashMap<String, AdvertiserImplementationResource>();


    @Inject
    public AdvertiserImplementationResourceProviderDefaultImpl(final HasAdvertiserImplementations advertiserImplementations,
                                                               final HasAdMediaPlayerControls hasAdMediaPlayerControls) {
        this.advertiserImplementations = advertiserImplementations.getAdvertiserImplementations();
        // HashMap.put replaces on a repeated key, so if two controls report the same id only the
        // later one is kept.
        for(final HasAdMediaPlayerControl hasAdMediaPlayerControl : hasAdMediaPlayerControls.getMediaPlayerControls()) {
            adMediaPlayerControls.put(hasAdMediaPlayerControl.getId(), hasAdMediaPlayerControl);
        }
    }

    @Override
    public AdvertiserImplementationResource get(final StreamInfo streamInfo, final Location location) {
        // A cache hit returns the stored object as is, whether it is a real resource or the no-op
        // one.
        if(resourceCache.containsKey(streamInfo.getUrl().toString())) {
            return resourceCache.get(streamInfo.getUrl().toString());
        } else {
            AdvertiserImplementationResource advertiserImplementationResource = advertiserImplementationResourceNoOp;
            for (final AdvertiserImplementationShared advertiserImplementationShared : advertiserImplementations) {
                // A fresh Clip is built on each pass, so anything one implementation's isAdClip
                // changes on it does not reach the next implementation.
                Clip clip = new Clip();
                clip.setBaseClip(new BaseClip());
                clip.setURL(streamInfo.getUrl().toString());
                if (advertiserImplementationShared.isAdClip(clip)) {
                    // Falls back to the no-op control: for example, an implementation with id "x"
                    // while controls exist only under "y" yields a resource whose ad control does
                    // nothing.
                    AdMediaPlayerControl adMediaPlayerControl = adMediaPlayerControlNoOp;
                    if (adMediaPlayerControls.containsKey(advertiserImplementationShared.getId())) {
                        adMediaPlayerControl = adMediaPlayerControls.get(advertiserImplementationShared.getId()).asAdMediaPlayerControl();
                    }
                    // Each new URL gets its own resource instance, even when the same
                    // implementation already backs another URL.
                    advertiserImplementationResource = new AdvertiserImplementationSingletonResourceImpl(advertiserImplementationShared, adMediaPlayerControl);
                    break;
                }
            }
            // Stored whether or not a match was found, so a URL no implementation claimed keeps
            // resolving to the no-op resource without being rechecked.
            resourceCache.put(streamInfo.getUrl().toString(), advertiserImplementationResource);
            return advertiserImplementationResource;
        }
    }

    @Override
    public void reset() {
        // The cache is kept, so later get calls for the same URLs return these same, now reset,
        // resources.
        for(final AdvertiserImplementationResource advertiserImplementationResource : resourceCache.values()) {
            advertiserImplementationResource.reset();
        }
    }

    @Override
    public void destroy() {
        for(final AdvertiserImplementationResource advertiserImplementationResource : resourceCache.values()) {
            // The no-op resource's lifecycle is itself with an empty destroy, so reaching it once
            // per URL that mapped to it has no effect.
            advertiserImplementationResource.getLifecycle().destroy();
        }
        resourceCache.clear();
    }

    @Override
    public Lifecycle getLifecycle() {
        // The provider is its own lifecycle; pause and resume do nothing here.
        return this;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Every command is ignored and every query returns 0 or false, so a caller reading duration or
     * position sees 0.
     */
    private static class AdMediaPlayerControlNoOp implements AdMediaPlayerControl {

        @Override
        public void start() {

        }

        @Override
        public void pause() {

        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }

        @Override
        public void seekTo(final int i) {

        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return false;
        }

        @Override
        public boolean canSeekBackward() {
            return false;
        }

        @Override
        public boolean canSeekForward() {
            return false;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    }

    /**
     * Returned for URLs no implementation claims: commands are ignored, the control views report
     * zero or false, and the live view reports position -1 and not live.
     */
    private static class AdvertiserImplementationResourceNoOp implements AdvertiserImplementationResource, Lifecycle {

        /**
         * A real handler object, so callers can register listeners on it, but nothing in this
         * class fires events on it.
         */
        private final HasPlaybackStatusHandlerDefaultImpl hasPlaybackStatusHandler = new HasPlaybackStatusHandlerDefaultImpl();

        public AdvertiserImplementationResourceNoOp() {
        }

        @Override
        public void release() {

        }

        @Override
        public void load(final Clip clip, final int preloadOffset) {

        }

        @Override
        public void unload() {

        }

        @Override
        public void start() {

        }

        @Override
        public void startAndPause() {

        }

        @Override
        public void seek(final Clip clip, final int startOffset) {

        }

        @Override
        public void seekAndPause(final Clip clip, final int startOffset) {

        }

        @Override
        public void reset() {

        }

        @Override
        public MediaController.MediaPlayerControl asMediaPlayerControl() {
            // A new inert control is built on every call, so two calls never return the same
            // object.
            return new MediaController.MediaPlayerControl() {
                @Override
                public void start() {

                }

                @Override
                public void pause() {

                }

                @Override
                public int getDuration() {
                    return 0;
                }

                @Override
                public int getCurrentPosition() {
                    return 0;
                }

                @Override
                public void seekTo(final int i) {

                }

                @Override
                public boolean isPlaying() {
                    return false;
                }

                @Override
                public int getBufferPercentage() {
                    return 0;
                }

                @Override
                public boolean canPause() {
                    return false;
                }

                @Override
                public boolean canSeekBackward() {
                    return false;
                }

                @Override
                public boolean canSeekForward() {
                    return false;
                }

                @Override
                public int getAudioSessionId() {
                    return 0;
                }
            };
        }

        @Override
        public HasPlaybackStatusHandler asPlaybackStatusHandler() {
            return hasPlaybackStatusHandler;
        }

        @Override
        public LiveMediaPlayerControl asLiveMediaPlayerControl() {
            // A new object on every call; it reports -1 for the live position, a zero buffer
            // duration and isLive false.
            return new LiveMediaPlayerControl() {
                @Override
                public void dvrSeekTo(final long seekMillisAfterStart) {

                }

                @Override
                public long getLiveCurrentPosition() {
                    return -1;
                }

                @Override
                public long getBufferDuration() {
                    return 0;
                }

                @Override
                public boolean isLive() {
                    return false;
                }
            };
        }

        @Override
        public void destroy() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public Lifecycle getLifecycle() {
            // Returns itself, so a destroy reached through the lifecycle runs the empty method
            // above.
            return this;
        }
    }
}
