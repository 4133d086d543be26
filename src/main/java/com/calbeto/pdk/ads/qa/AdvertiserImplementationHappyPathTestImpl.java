/*
 * Fake ad plugin that plays each ad to its full duration and ends the pod normally. Once the
 * inherited start logic reaches PLAYING, startMockProgress either checks progress once or
 * schedules it on a single-thread scheduler. Each tick sets the control's position to the
 * milliseconds elapsed since start. When the position reaches adDuration while the ad is playing,
 * finishAd pauses the control, returns to PREPARING and fires ON_AD_POD_END.
 */
package com.calbeto.pdk.ads.qa;

import android.app.Activity;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.qa.lifecycle.NoOpLifecycle;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdvertiserImplementationHappyPathTestImpl extends AdvertiserImplementationAbstractTest implements AdvertiserImplementation {

    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Wall-clock start of the current ad, from which progress is measured.
     */
    long startedTime = System.currentTimeMillis();


    public AdvertiserImplementationHappyPathTestImpl(int adDuration, Activity activity) {
        super(adDuration, activity);
        Debug.get().log("------------------ starting AdvertiserImplementationHappyPathTestImpl -----------");
    }

    @Override
    public boolean preloadPod(Clip clip) {

        // do the normal stuff
        super.preloadPod(clip);

        return true;
    }

    @Override
    public String getId() {
        return this.getClass().getName();
    }

    @Override
    public void setVolume(float adVolume) {

    }

    @Override
    protected void startMockProgress() {
        Debug.get().info("AdvertiserImplementationHappyPathTestImpl START Mock Progress");
        int progressInterval = 0;
        // Short ads tick once per their own length and longer ones every 200 ms: a 600 ms ad ticks
        // every 600 ms, and a 5000 ms ad every 200 ms.
        if (adDuration < 1000) {
            progressInterval = adDuration;
        } else {
            progressInterval = 200;
        }
        startedTime = System.currentTimeMillis();
        // A zero duration skips scheduling, since scheduleAtFixedRate rejects a zero period, and
        // runs one check right away.
        if (progressInterval == 0) {
            updateProgress();
        } else {
            // Each finished ad shuts the scheduler down, so the next ad needs a new one.
            if (scheduler.isShutdown()) {
                scheduler = Executors.newScheduledThreadPool(1);
            }

            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {

                    // Progress is updated before the state check, so the tick that calls finishAd
                    // is also the one that shuts the scheduler down.
                    updateProgress();
                    // Shutting down once the ad has left the playing state ends the ticks for this ad.
                    if (state != State.PLAYING) {
                        scheduler.shutdownNow();
                    }
                }
            }, progressInterval, progressInterval, TimeUnit.MILLISECONDS);
        }
    }

    private void updateProgress() {
        Debug.get().info("AdvertiserImplementationHappyPathTestImpl Running Ad updateProgress, currentPosition " + adMediaPlayerControl.getCurrentPosition());
        // Both conditions are needed: a paused ad past its duration is left alone until it plays
        // again.
        if ((adMediaPlayerControl.getCurrentPosition() >= adDuration) && adMediaPlayerControl.isPlaying()) {
            Debug.get().info("AdvertiserImplementationHappyPathTestImpl Ad Plugin finishing");
            finishAd();

        } else {

            if (adMediaPlayerControl.isPlaying()) {

                // Elapsed time includes any paused time, so after a resume the position jumps to
                // the wall-clock time since start.
                long newpos = System.currentTimeMillis() - startedTime;
                Integer currentPosition = new Long(newpos).intValue();
                adMediaPlayerControl.setCurrentPosition(currentPosition.intValue());
            }


        }
    }

    @Override
    protected void finishAd() {
        Debug.get().log("AdvertiserImplementationHappyPathTestImpl, finishAd");
        if (state != State.PLAYING) {
            adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(new IllegalStateException("ad plugin tried to end ad outside of ad playing state"))));
            return;
        }
        Debug.get().info("AdvertiserImplementationHappyPathTestImpl Ad Plugin changing state to PREPARING in finishAd");
        state = State.PREPARING;
        adMediaPlayerControl.pause();
        Debug.get().log("AdvertiserImplementationHappyPathTestImpl, fire AdPlaybackState.State.ON_AD_POD_END");
        // Like the start event, the end event carries no clip and an empty playlist.
        adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(null, new Playlist(), AdPlaybackState.State.ON_AD_POD_END)));

    }

    @Override
    public Lifecycle getLifecycle() {
        return new NoOpLifecycle();
    }

    @Override
    public void finish() {

    }
}
