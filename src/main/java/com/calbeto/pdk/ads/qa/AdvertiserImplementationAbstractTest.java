/*
 * Scripted fake ad plugin that enforces a call order: RESTING, then prepareAds to PREPARING, then
 * preloadPod to PRELOADING, then the media control's start to PLAYING. Subclasses end the ad and
 * return to PREPARING. Out-of-order calls do not throw; they are reported through the error
 * listeners, and the call returns without changing state. Starting fires ON_AD_POD_START and hands
 * off to the subclass's startMockProgress, which advances the shared media control until the
 * subclass's finishAd runs.
 */
package com.calbeto.pdk.ads.qa;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

public abstract class AdvertiserImplementationAbstractTest extends AdvertiserImplementationAbstract implements AdvertiserImplementation {

    protected enum State {
        RESTING,
        PREPARING,
        PRELOADING,
        PLAYING
    }

    /**
     * Read from the progress threads that subclasses start, and those threads stop ticking once
     * the state leaves PLAYING.
     */
    protected State state = State.RESTING;

    protected Playlist playlist;

    /**
     * Wraps the test control so that the player's start call drives the state machine. super.start
     * runs before onStart checks the state.
     */
    protected final MediaPlayerControlTestImpl adMediaPlayerControl = new MediaPlayerControlTestImpl() {
        @Override
        public void start() {
            Debug.get().log("AdvertiserImplementationAbstractTest, start");
            super.start();
            AdvertiserImplementationAbstractTest.this.onStart();
        }
    };

    protected final int adDuration;
    protected final Activity activity;

    public AdvertiserImplementationAbstractTest(int adDuration, Activity activity) {
        this.adDuration = adDuration;
        this.activity = activity;
    }

    /**
     * Returns to RESTING from any state, which prepareAds requires before it accepts a new
     * playlist.
     */
    public void reset() {
        Debug.get().log("AdvertiserImplementationAbstractTest, resetting state to RESTING");
        state = State.RESTING;
    }

    private void onStart() {
        // A start while playing resumes a paused ad, whose progress goes on.
        if (state == State.PLAYING) {
            return;
        }
        if (state != State.PRELOADING) {
            adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(new IllegalStateException("ADK called adMediaPlayerControl.start() outside of ad plugin preload state"))));
            return;
        }

        Debug.get().info("AdvertiserImplementationAbstractTest Ad Plugin changing state to PLAYING");
        // The state becomes PLAYING before progress starts, because the subclasses' progress loops
        // stop as soon as the state is anything else.
        state = State.PLAYING;

        // Resets the control for a new pod: position 0 of adDuration, fully buffered, pausable but
        // not seekable.
        adMediaPlayerControl.setDuration(adDuration);
        adMediaPlayerControl.setCurrentPosition(0);
        adMediaPlayerControl.setBufferedPercentage(100);
        adMediaPlayerControl.setCanSeekForward(false);
        adMediaPlayerControl.setCanSeekBackward(false);
        adMediaPlayerControl.setCanPause(true);

        // The event carries no clip and an empty playlist, so listeners learn only that a pod
        // began.
        adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(null, new Playlist(), AdPlaybackState.State.ON_AD_POD_START)));

        startMockProgress();
    }

    @Override
    public boolean hasPlaybackView() {
        return true;
    }

    @Override
    public void setParentView(FrameLayout frameLayout) {

    }

    @Override
    public boolean isAdClip(Clip clip) {
        return true;
    }

    protected abstract void finishAd();

    protected abstract void startMockProgress();

    @Override
    public boolean preloadPod(Clip clip) {
        Debug.get().log("AdvertiserImplementationAbstractTest, preloadPod");
        // The checks run in order: state, null clip, then index range. Each failure reports an
        // error and leaves the state unchanged.
        if (state != State.PREPARING) {
            adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(new IllegalStateException("ADK called preloadPod outside of ad plugin PREPARING state, the state was " + state))));
            return false;
        }

        if (clip == null) {
            adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(new NullPointerException("ADK called preloadPod with null clip"))));
            return false;
        }
        // Example: with a prepared playlist of 3 base clips, index 3 or higher is rejected. The
        // playlist is non-null here because PREPARING is reached only after prepareAds has stored
        // it.
        if (clip.getClipIndex() >= playlist.getBaseClips().size()) {
            adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(new IllegalStateException("ADK called preloadPod with clip index outside range of prepared ads"))));
            return false;
        }

        Debug.get().info("AdvertiserImplementationAbstractTest Ad Plugin changing state to PRELOADING");

        state = State.PRELOADING;
        // Returns false on every path, and both subclasses override this to return true.
        return false;
    }

    @Override
    public void prepareAds(Playlist playlist) {
        Debug.get().log("AdvertiserImplementationAbstractTest, prepareAds");
        if (state != State.RESTING) {
            adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(new IllegalStateException("ADK calling prepareAds outside of ad plugin resting state"))));
            return;
        }
        // Storing the playlist is what lets preloadPod range-check clip indexes.
        this.playlist = playlist;
        Debug.get().info("AdvertiserImplementationAbstractTest Ad Plugin changing state to PREPARING");

        state = State.PREPARING;


    }

    @Override
    public AdMediaPlayerControl asAdMediaPlayerControl() {
        return adMediaPlayerControl;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return adMediaPlayerControl;
    }

    public int getAdDuration() {
        return adDuration;
    }
}
