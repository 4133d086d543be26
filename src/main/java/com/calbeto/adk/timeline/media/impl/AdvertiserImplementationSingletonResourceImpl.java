/*
 * Presents one advertiser implementation as a playable timeline resource. load, seek and
 * seekAndPause register the Clip under a synthetic URL made from its hash code and hand a
 * StreamInfo for that URL to the current ResourceSingletonStateAds. That state holds canLoadMedia,
 * mediaController and the status handler; when loadMedia receives the URL,
 * CanLoadMediaAdvertiserImpl looks the Clip up, asks the implementation to preload the pod and
 * fires the prepared event. mediaController's start then plays only if that preload succeeded.
 * Implementation events become completion or error events on the status handler. reset swaps in a
 * fresh state; destroy detaches listeners and clears collaborator references.
 */
package com.calbeto.adk.timeline.media.impl;

import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.media.api.AdvertiserImplementationResource;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.Clip;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AdvertiserImplementationSingletonResourceImpl implements AdvertiserImplementationResource, Lifecycle {

    /**
     * Replaced on every reset; release, start, load, seek and unload all delegate to whichever
     * instance is current.
     */
    private ResourceSingletonState resourceSingletonState;
    private AdvertiserImplementationShared advertiserImplementation;
    /**
     * Kept so that destroy can detach both listeners added in the constructor.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private CanLoadMedia canLoadMedia = new CanLoadMediaAdvertiserImpl();
    private MediaController.MediaPlayerControl mediaController = new MediaControllerDefaultImpl();
    private HasPlaybackStatusHandler hasPlaybackStatusHandler = new HasPlaybackStatusHandlerDefaultImpl();
    /**
     * Maps each synthetic URL back to its Clip. addClipToMap fills it and reset clears it; it is
     * the only route from the URL the state sees back to the clip.
     */
    private Map<URL, Clip> clipMap = new HashMap<URL, Clip>();
    private AdMediaPlayerControl adMediaPlayerControl;
    /**
     * Set by each loadMedia to the preloadPod result, or false for an unknown URL, and read by
     * MediaControllerDefaultImpl.start. reset does not clear it, so it holds the last load's
     * outcome until the next load.
     */
    private boolean preloaded = false;

    @Inject
    public AdvertiserImplementationSingletonResourceImpl(final AdvertiserImplementationShared advertiserImplementation, final AdMediaPlayerControl adMediaPlayerControl) {
        this.advertiserImplementation = advertiserImplementation;
        this.adMediaPlayerControl = adMediaPlayerControl;
        // Every ad state change goes through adPlaybackStateHandler, which only acts on end
        // states.
        handlerRegistrations.add(advertiserImplementation.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
            @Override
            public void onValueChange(final ValueChangeEvent<AdPlaybackState> event) {
                adPlaybackStateHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
            @Override
            public void onValueChange(final ValueChangeEvent<AdErrorException> event) {
                // Any ad error is reported as a PlaybackError with both numeric arguments 0 and
                // the AD media type's name; the exception itself is not passed on.
                hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0, MediaType.AD.name())));
            }
        }));
        // Creates the first state object; without this call resourceSingletonState would be null
        // and every delegating method would throw.
        reset();
    }

    private void adPlaybackStateHandler(final AdPlaybackState adPlaybackState) {
        switch (adPlaybackState.getState()) {
            // The end of a single ad and the end of a pod both fire a completion; every other
            // state is ignored.
            case ON_AD_END:
            case ON_AD_POD_END:
                hasPlaybackStatusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<PlaybackCompletion>(new PlaybackCompletion()));
                break;
        }
    }


    @Override
    public void release() {
        resourceSingletonState.release();
    }

    @Override
    public void start() {
        resourceSingletonState.start();
    }

    @Override
    public void startAndPause() {
        resourceSingletonState.startAndPause();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // Returns the raw ad control rather than mediaController, so a start through this view
        // skips the preload check.
        return adMediaPlayerControl;
    }

    @Override
    public HasPlaybackStatusHandler asPlaybackStatusHandler() {
        return hasPlaybackStatusHandler;
    }

    @Override
    public void reset() {
        // The clip map is cleared and the old state destroyed before a new one is built. The new
        // state gets the same collaborators, so listeners already on hasPlaybackStatusHandler keep
        // receiving events.
        clipMap.clear();
        if (resourceSingletonState != null) {
            resourceSingletonState.getLifecycle().destroy();
        }
        resourceSingletonState = new ResourceSingletonStateAds(canLoadMedia, mediaController, hasPlaybackStatusHandler);
    }

    @Override
    public void destroy() {
        for (final HandlerRegistration handlerRegistration : handlerRegistrations) {
            handlerRegistration.removeHandler();
        }
        handlerRegistrations.clear();
        hasPlaybackStatusHandler = null;
        adMediaPlayerControl = null;
        advertiserImplementation = null;
        canLoadMedia = null;
        mediaController = null;
        // resourceSingletonState is destroyed here but not set to null, unlike the other fields.
        if (resourceSingletonState != null) {
            resourceSingletonState.getLifecycle().destroy();
        }
    }

    @Override
    public void load(final Clip clip, final int preloadOffset) {
        // The Clip travels to the state only as a synthetic URL; CanLoadMediaAdvertiserImpl
        // resolves it back through clipMap.
        resourceSingletonState.load(new StreamInfo(clip.getStreamType(), addClipToMap(clip), false), preloadOffset);
    }

    private URL addClipToMap(final Clip clip) {
        // Stays null if the URL cannot be built, and then the clip is not mapped.
        URL source = null;
        try {
            source = new URL("http://" + clip.hashCode());
            clipMap.put(source, clip);
        } catch (final MalformedURLException e) {

        }
        return source;
    }

    @Override
    public void unload() {
        // The implementation is told to finish before the state unloads.
        advertiserImplementation.finish();
        resourceSingletonState.unload();
    }

    @Override
    public void seek(final Clip clip, final int startOffset) {
        resourceSingletonState.seek(new StreamInfo(clip.getStreamType(), addClipToMap(clip), false), startOffset);
    }

    @Override
    public void seekAndPause(final Clip clip, final int startOffset) {
        resourceSingletonState.seekAndPause(new StreamInfo(clip.getStreamType(), addClipToMap(clip), false), startOffset);
    }

    @Override
    public LiveMediaPlayerControl asLiveMediaPlayerControl() {
        // Ads played here are never live: a new object each call, with position -1, zero buffer
        // and isLive false.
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
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    private class MediaControllerDefaultImpl implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            // Plays only if the last loadMedia preload succeeded; otherwise an AD PlaybackError is
            // fired instead of starting.
            if (preloaded) {
                adMediaPlayerControl.start();
            } else {
                hasPlaybackStatusHandler.getOnErrorHandler().fireEvent(new ValueChangeEvent<PlaybackError>(new PlaybackError(0, 0, MediaType.AD.name())));
            }
        }

        @Override
        public void pause() {
            adMediaPlayerControl.pause();
        }

        @Override
        public int getDuration() {
            return adMediaPlayerControl.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return adMediaPlayerControl.getCurrentPosition();
        }

        @Override
        public void seekTo(final int i) {
            adMediaPlayerControl.seekTo(i);
        }

        @Override
        public boolean isPlaying() {
            return adMediaPlayerControl.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return adMediaPlayerControl.getBufferPercentage();
        }

        @Override
        public boolean canPause() {
            return adMediaPlayerControl.canPause();
        }

        @Override
        public boolean canSeekBackward() {
            return adMediaPlayerControl.canSeekBackward();
        }

        @Override
        public boolean canSeekForward() {
            return adMediaPlayerControl.canSeekForward();
        }

        @Override
        public int getAudioSessionId() {
            return adMediaPlayerControl.getAudioSessionId();
        }
    }

    private class CanLoadMediaAdvertiserImpl implements CanLoadMedia {

        @Override
        public void loadMedia(final URL url, final String coreId) {
            // Loading without a seek position delegates with position 0.
            loadMedia(url, 0, coreId);
        }

        @Override
        public void loadMedia(final URL url, final int seekPosition, final String coreId) {
            // An unknown URL counts as not preloaded. This covers a null URL from a failed
            // addClipToMap and a clip dropped by reset.
            if (clipMap.containsKey(url)) {
                preloaded = advertiserImplementation.preloadPod(clipMap.get(url));
            } else {
                preloaded = false;
            }
            // Prepared fires whatever the preload result, so a failed preload surfaces only when
            // start is called.
            hasPlaybackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<PlaybackPrepared>(new PlaybackPrepared()));
        }

        @Override
        public void unload() {

        }
    }
}
