/*
 * Plays one ad off the calling thread: it blocks until the ad request is complete, then plays the
 * ad through the slot player, and reports any failure to the handler. cancel only marks the run as
 * canceled. The flag matters only if the thread is also interrupted, and then the slot player is
 * destroyed instead of an error being reported.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.util;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelAdRequest;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelSlotPlayer;
import com.calbeto.pdk.ads.impl.core.AdInfoBean;
import com.calbeto.util.log.debug.Debug;

public class FreewheelPlayerRunnable implements Runnable {
    private final FreewheelAdRequest request;
    private final FreewheelSlotPlayer slotPlayer;
    /**
     * volatile so that a cancel made on another thread is seen by the thread running run.
     */
    private volatile boolean canceled = false;
    private AdInfoBean adInfo;
    private FreewheelAdPlayer.FWAdHandler handler;

    public FreewheelPlayerRunnable(FreewheelAdRequest request,
                                   FreewheelSlotPlayer slotPlayer,
                                   AdInfoBean adInfo,
                                   FreewheelAdPlayer.FWAdHandler handler) {
        this.request = request;
        this.slotPlayer = slotPlayer;
        this.adInfo = adInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // With a null request or slot player, or an already interrupted thread, run returns
            // without playing or reporting anything.
            if (request != null && slotPlayer != null && !Thread.currentThread().isInterrupted()) {
                request.waitForRequestComplete();
                slotPlayer.playAd(adInfo);
            }
        } catch (InterruptedException interruptedExcpetion) {
            if (!canceled) {
                log("Thread was interrupted without cancellation and when trying to play ad, throwing error.");
                handler.onError(interruptedExcpetion);
            } else {
                log("Thread was interrupted when canceled, aborted.");
                slotPlayer.destroy();
            }
        } catch (Throwable t) {
            log("Thread got exception when trying to play ad, throwing error.");
            handler.onError(t);
        }
    }

    private void log(final String message) {
        Debug.get().info(message, getClass().getSimpleName());
    }

    public void cancel(){
        canceled = true;
    }
}
