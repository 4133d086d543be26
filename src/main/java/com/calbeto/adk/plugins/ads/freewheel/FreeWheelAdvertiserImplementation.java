/*
 * Connects the playlist player's ad interface to an ad player built by AdPlayerFactory. prepareAds
 * replaces the ad player and submits an ad request for the playlist, and preloadPod decides per
 * clip whether an ad can play and records that clip as currentClip. The media control's start then
 * asks the ad player to play that clip, and the ad player's callbacks turn pod start, pod end and
 * errors into AdPlaybackState and AdErrorException events. Destroying through the lifecycle sets
 * the destroyed flag, after which prepareAds and preloadPod are refused.
 */
package com.calbeto.adk.plugins.ads.freewheel;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.adk.plugins.ads.freewheel.shared.FreewheelAdvertiserImplementationShared;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.impl.core.AdInfoBean;
import com.calbeto.pdk.ads.impl.core.AdType;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

public class FreeWheelAdvertiserImplementation extends FreewheelAdvertiserImplementationShared implements AdvertiserImplementation {
    AdPlayerFactory adPlayerFactory;
    private FreewheelAdPlayer adPlayer;
    private FrameLayout parentView;
    /**
     * Becomes true once the last ad of the preroll group has been offered, and stays true until
     * prepareAds resets it.
     */
    private boolean playedPrerolls = false;
    private Clip currentClip = null;

    /**
     * Declared volatile so that a destroy on one thread is seen by prepareAds and preloadPod on
     * another.
     */
    private volatile boolean destroyed = false;

    public FreeWheelAdvertiserImplementation(Activity autoStartActivity, FreeWheelConfiguration configuration, FreewheelConfigurationProxy proxy) {
        // The parent view is read from the field each time the ad player asks, so a later
        // setParentView still takes effect. freewheelAdMediaPlayerControl is already set at this
        // point because field initializers run before the constructor body.
        adPlayerFactory = new AdPlayerFactory(autoStartActivity, new FreewheelAdPlayer.HasParentView() {
            @Override
            public FrameLayout getParentView() {
                return parentView;
            }
        }, configuration, getHandler(), freewheelAdMediaPlayerControl, proxy);
        this.adPlayer = adPlayerFactory.makeAdPlayer();
    }

    public FreeWheelAdvertiserImplementation(Activity autoStartActivity, FreeWheelConfiguration configuration) {
        // Passes a null proxy to the main constructor.
        this(autoStartActivity, configuration, null);
    }

    private FreewheelAdPlayer.FWAdHandler getHandler() {
        return new FreewheelAdPlayer.FWAdHandler() {

            @Override
            public void onError(Throwable error) {
                log("onError: " + error.toString());
                throwError(error);
            }

            @Override
            public void onAdStart(Playlist playlistFor) {
                log("onAdStart");
                // Relies on preloadPod having set currentClip. The clip's length comes from the ad
                // control's duration before listeners see the pod start.
                currentClip.setLength(freewheelAdMediaPlayerControl.getDuration());
                adPlaybackStateHasValueChangeHandlers.fireEvent(
                        new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(
                                currentClip,
                                playlistFor,
                                AdPlaybackState.State.ON_AD_POD_START))
                );
            }

            @Override
            public void onAdEnd() {
                log("onAdEnd");
                // currentClip is cleared before the event fires, so listeners get the finished
                // clip only through the event, together with an empty Playlist.
                Playlist playlist = new Playlist();
                Clip previousClip = currentClip;
                currentClip = null;
                adPlaybackStateHasValueChangeHandlers.fireEvent(
                        new ValueChangeEvent<AdPlaybackState>(
                                new AdPlaybackState(
                                        previousClip,
                                        playlist,
                                        AdPlaybackState.State.ON_AD_POD_END
                                )
                        )
                );
            }
        };
    }

    private void throwError(Throwable error) {
        adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(error)));
    }

    @Override
    public void prepareAds(Playlist playlist) {
        if (!destroyed) {
            // Resets the per-playlist state so that the next start begins a pod and prerolls can
            // be accepted again. The old ad player is destroyed and replaced, so each request goes
            // to a new player.
            startup = true;
            playedPrerolls = false;
            currentClip = null;
            super.prepareAds(playlist);
            adPlayer.destroy();
            adPlayer = adPlayerFactory.makeAdPlayer();
            adPlayer.submitAdRequest(playlist);
        } else {
            log(String.format("Freewheel plugin got prepareAds but is destroyed so ignoring."));
        }
    }

    @Override
    public void finish() {
        if (adPlayer != null) {
            adPlayer.stopPlaying();
        }
    }

    /** Called by the playlist player when the ads plugin should load some ads. */
    @Override
    public boolean preloadPod(Clip clip) {
        if (!destroyed) {
            AdType type = adUtil.getAdType(clip.getClipIndex());
            AdInfoBean adInfo = adUtil.createAdInfo(clip);
            // Prerolls are accepted only until the group's last ad has been offered, and the flag
            // is set even when canPlayAd refuses that clip. Any later preroll before the next
            // prepareAds returns false. Midrolls and postrolls depend only on canPlayAd, and any
            // other type is refused.
            if(type == AdType.PREROLL && !playedPrerolls) {
                if (adUtil.isLastAdInGroup(clip)) {
                    playedPrerolls = true;
                }
                if(adPlayer.canPlayAd(adInfo)) {
                    currentClip = clip;
                    return true;
                }
            } else if ((type == AdType.MIDROLL || type == AdType.POSTROLL)) {
                if(adPlayer.canPlayAd(adInfo)) {
                    currentClip = clip;
                    return true;
                }
            }
        } else {
           log(String.format("Freewheel plugin got preloadPod for clip index %s, but was destroyed so returning false and rejecting ad playback.", clip.getClipIndex()));
        }
        return false;
    }
    /** Return a AdMediaPlayerControl to Control the ad playback. */
    @Override
    public AdMediaPlayerControl asAdMediaPlayerControl() {
        return freewheelAdMediaPlayerControl;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return freewheelAdMediaPlayerControl;
    }

    private void log(String msg) {
        Debug.get().info(msg, getClass().getSimpleName());
    }

    /**
     * destroyed is set before the teardown, so later calls are refused. finish does nothing
     * afterwards because adPlayer is null.
     */
    private void onDestroy() {
        destroyed = true;
        if (adPlayer != null) {
            adPlayer.destroy();
            adPlayer.stopPlaying();
        }
        adPlayer = null;
        adPlayerFactory = null;
        parentView = null;
    }

    @Override
    public Lifecycle getLifecycle() {
        // Each call returns a new Lifecycle in which only destroy acts, while pause and resume do
        // nothing.
        return new Lifecycle() {
            @Override
            public void destroy() {
                onDestroy();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }
        };
    }
    @Override
    public void setParentView(FrameLayout parentView) {
        this.parentView = parentView;
    }

    /**
     * Stays true until the first start after construction or after prepareAds.
     */
    private boolean startup = true;
    private final FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl = new FreewheelAdMediaPlayerControl() {
        @Override
        public void start() {
            // Start the ad pod on the first start, or when start is called again while already playing
            boolean isPlaying = isPlaying();
            // isPlaying was read before this call, so the check reflects the state before this
            // start.
            super.start();
            if (isPlaying || startup) {
                startup = false;
                try {
                    // Needs currentClip to have been set by preloadPod. An InterruptedException
                    // from playAsyncWhenReady is sent out as an ad error event instead of being
                    // thrown.
                    AdInfoBean adInfo = adUtil.createAdInfo(currentClip);
                    log(String.format("Converting clipIndex %s to slot index %s for AdType %s", adInfo.getSmilIndex(), adInfo.getSlotIndex(), adInfo.getType()));
                    adPlayer.playAsyncWhenReady(adInfo);
                } catch (InterruptedException e) {
                    throwError(e);
                }
            }
        }
    };
}
