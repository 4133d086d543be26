/*
 * Test double for an advertiser implementation that forwards most calls to an injected delegate,
 * which starts as a no-op implementation. It records which calls were made, and keeps every
 * playlist passed to prepareAds, so a test can check calls and their order afterwards. Ad playback
 * state and error events from the current delegate are fired again through this object's own
 * handler collections. Tests can also force the result of preloadPod and fire ad pod start and end
 * events directly.
 */
package com.calbeto.pdk.ads.qa;

import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.data.AdInfo;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserImplementationTestImpl extends AdvertiserImplementationAbstract
    implements AdvertiserImplementation {

    /**
     * Call log in the order calls were made; preloadPod adds its clip index to its entry. resetLog
     * empties it and getLog returns a copy as an array.
     */
    private final List<String> log = new ArrayList<String>();
    /**
     * Every playlist passed to prepareAds, in call order; getPrepareAdsPlaylists returns this list
     * itself, not a copy.
     */
    private final List<Playlist> prepareAdsPlaylists = new ArrayList<Playlist>();
    private AdvertiserImplementation injectedImplementation;
    /**
     * Registrations on the current delegate, kept so that they can be removed when a new delegate
     * replaces it.
     */
    private final List<HandlerRegistration> injectedImplementationHandlers = new ArrayList<HandlerRegistration>();
    /**
     * While null, preloadPod returns the delegate's own answer; once setWaitForPluginEvents is
     * called, that value is returned instead.
     */
    private Boolean waitForPluginEvents = null;

    public AdvertiserImplementationTestImpl() {
        // Installing a delegate here means the forwarding methods have a target even if a test
        // never injects one.
        setInjectedImplementation(new AdvertiserImplementationNoOp());
    }

    @Override
    public boolean preloadPod(Clip clip) {
        // The delegate is called before anything is logged, so if it throws, no log entry is
        // written.
        boolean result = injectedImplementation.preloadPod(clip);
        int clipIndex = clip.getClipIndex();
        log.add("preloadPod " + clipIndex);
        // For example, if the delegate returns false and setWaitForPluginEvents(true) was called,
        // this method returns true.
        result = waitForPluginEvents == null ? result : waitForPluginEvents;
        Debug.get().info("PreloadPod finished for clip " + clipIndex + " and returning " + result);
        return result;
    }

    @Override
    public void prepareAds(Playlist itemSet) {
        injectedImplementation.prepareAds(itemSet);
        log.add("prepareAds");
        prepareAdsPlaylists.add(itemSet);
    }

    @Override
    public boolean isAdClip(Clip clip) {
        return injectedImplementation.isAdClip(clip);
    }

    @Override
    public boolean hasPlaybackView() {
        return injectedImplementation.hasPlaybackView();
    }

    @Override
    public String getId() {
        return getClass().getName();
    }

    @Override
    public AdMediaPlayerControl asAdMediaPlayerControl() {
        return injectedImplementation.asAdMediaPlayerControl();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return injectedImplementation.asMediaPlayerControl();
    }

    public String[] getLog() {
        return log.toArray(new String[log.size()]);
    }

    public List<Playlist> getPrepareAdsPlaylists() {
        return prepareAdsPlaylists;
    }

    @Override
    public void setParentView(FrameLayout parentView) {

    }

    @Override
    public void finish() {

    }

    public void fireOnAdPodStart(AdInfo adInfo) {
        // The event carries a null first argument and an empty Playlist and reaches only handlers
        // registered on this object, not on the delegate.
        adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(null, new Playlist(), AdPlaybackState.State.ON_AD_POD_START)));
    }

    public void fireOnAdPodEnd(AdInfo adInfo) {
        adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(null, new Playlist(), AdPlaybackState.State.ON_AD_POD_END)));
    }

    @Override
    public void setVolume(float volume) {

    }

    public void resetLog() {
        log.clear();
    }

    public void setInjectedImplementation(AdvertiserImplementation injectedImplementation) {
        this.injectedImplementation = injectedImplementation;
        // Old registrations are removed before subscribing to the new delegate; otherwise a
        // replaced delegate would keep firing events into this object's handlers.
        while (!injectedImplementationHandlers.isEmpty()){
            injectedImplementationHandlers.remove(0).removeHandler();
        }
        // State events from the delegate are fired again unchanged to this object's listeners.
        injectedImplementationHandlers.add(injectedImplementation.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
            @Override
            public void onValueChange(ValueChangeEvent<AdPlaybackState> value) {
                adPlaybackStateHasValueChangeHandlers.fireEvent(value);
            }
        }));
        // Error events are forwarded the same way, through the error handler collection.
        injectedImplementationHandlers.add(injectedImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
            @Override
            public void onValueChange(ValueChangeEvent<AdErrorException> value) {
                adErrorExceptionHasValueChangeHandlers.fireEvent(value);
            }
        }));
    }

    public boolean isWaitForPluginEvents() {
        return waitForPluginEvents;
    }

    public void setWaitForPluginEvents(boolean waitForEvents) {
        this.waitForPluginEvents = waitForEvents;
    }

    @Override
    public Lifecycle getLifecycle() {
        // A new Lifecycle is built on each call, and only destroy does anything. It reads the
        // delegate field at the moment destroy runs, so it reaches the delegate injected last, not
        // the one present when getLifecycle was called.
        return new Lifecycle() {
            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void destroy() {
                injectedImplementation.getLifecycle().destroy();
            }
        };    }
}
