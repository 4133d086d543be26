/*
 * Fake ad plugin that plays an ad to its halfway point and then fails it. After the inherited
 * start logic reaches PLAYING, startMockProgress runs a repeating task on a new single-thread
 * executor. That task sets the control's position from the wall-clock time since start. Once the
 * position reaches half the duration, it pauses the control and calls finishAd, which returns to
 * PREPARING and fires a mock AdErrorException instead of a pod-end event.
 */
package com.calbeto.pdk.ads.qa;

import android.app.Activity;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.qa.lifecycle.NoOpLifecycle;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.util.log.debug.Debug;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class AdvertiserImplementationFailureTestImpl extends AdvertiserImplementationAbstractTest implements AdvertiserImplementation {

    private final int adDurationHalfway;
    private Date mockProgressStartTime = new Date();

    public AdvertiserImplementationFailureTestImpl(int adDuration, Activity activity) {
        super(adDuration, activity);
        Debug.get().log("------------------ launching AdvertiserImplementationFailureTestImpl -----------");
        // Integer division happens before rounding, so an odd duration rounds down: 5001 ms gives
        // 2500.
        adDurationHalfway = Math.round(adDuration / 2);
    }

    @Override
    protected void startMockProgress() {
        // Ticks every 500 ms until the ad leaves the playing state.
        AdvertiserImplementationRepeatingSimpleScheduler<?> adVertiserImplementationScheduler = new AdvertiserImplementationRepeatingSimpleScheduler<Object>(
                500L,
                new AdvertiserImplementationRepeatingSimpleScheduler.StoppableRunnable() {
                    @Override
                    public void run() {

                        // Example: with a 10000 ms ad, the ticks move the position roughly 500,
                        // 1000 and so on until it reaches about 5000, and then this branch halts
                        // the ad.
                        if (adMediaPlayerControl.getCurrentPosition() >= adDurationHalfway) {
                            Debug.get().log("AdvertiserImplementationFailureTestImpl, " + adMediaPlayerControl.getCurrentPosition() + " is greater than or equal to " + adDurationHalfway + ", halting ad");
                            adMediaPlayerControl.pause();
                            finishAd();
                        } else {
                            // While the ad is paused no position is written, but elapsed time
                            // still counts from mockProgressStartTime, so the position jumps ahead
                            // on resume.
                            if (adMediaPlayerControl.isPlaying()) {
                                Date now = new Date();
                                Long diff = now.getTime() - mockProgressStartTime.getTime();
                                adMediaPlayerControl.setCurrentPosition(diff.intValue());
                                Debug.get().log("AdvertiserImplementationFailureTestImpl, setting currentPosition to " + adMediaPlayerControl.getCurrentPosition());
                            }
                        }

                    }

                    @Override
                    public boolean isStopped() {
                        // finishAd moves the state to PREPARING, so this makes the repeating task
                        // stop after the failure.
                        return state != State.PLAYING;
                    }
                });
        FutureTask<?> scheduledTask = new FutureTask<Object>(adVertiserImplementationScheduler);
        ExecutorService adProgressExecutor = Executors.newFixedThreadPool(1);
        adProgressExecutor.submit(scheduledTask);

        // The start time is reset after submission, so the position is measured from roughly when
        // the ad started playing.
        mockProgressStartTime = new Date();
    }

    @Override
    protected void finishAd() {

        if (state != State.PLAYING) {
            adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException(new IllegalStateException("ad plugin tried to end ad outside of ad playing state, when state was " + state))));
            return;
        }

        // Leaving PLAYING before firing means that a listener reacting to the error sees the
        // plugin ready for another preloadPod.
        state = State.PREPARING;
        Debug.get().log("AdvertiserImplementationFailureTestImpl, fire AdErrorException");
        adErrorExceptionHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdErrorException>(new AdErrorException("mock error")));

    }

    @Override
    public boolean preloadPod(Clip clip) {

        // do the normal stuff
        super.preloadPod(clip);

        // Reports success even when the inherited checks rejected the call; those rejections reach
        // listeners only as error events.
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
    public Lifecycle getLifecycle() {
        return new NoOpLifecycle();
    }

    @Override
    public void finish() {

    }
}
