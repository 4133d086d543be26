/*
 * Drives FreeWheel ad playback for one player. submitAdRequest builds an ad context from the
 * content playlist, submits the ad request on it and creates a slot player over the same context.
 * playAsyncWhenReady then passes the request, the slot player and the ad description to a runnable
 * on a new thread. A volatile destroyed flag, read across threads, makes submitting and playing do
 * nothing once destroy has run.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelAdRequest;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.FreewheelSlotPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.FWContextBuilder;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.FreewheelPlayerRunnable;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.pdk.ads.impl.core.AdInfoBean;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import tv.freewheel.ad.interfaces.IAdContext;

public class FreewheelAdPlayer {

    public interface FWAdHandler {
        void onAdStart(Playlist adPlaylist);
        void onAdEnd();
        void onError(Throwable error);
    }

    public interface HasParentView {
        public FrameLayout getParentView();
    }

    private volatile boolean destroyed = false;

    private final FWAdHandler handler;
    private FWContextBuilder contextBuilder;
    private FreewheelAdRequest request;
    private FreewheelSlotPlayer slotPlayer;
    private FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl;
    Thread adThread;
    FreewheelPlayerRunnable freewheelPlayerRunnable;

    /**
     * Creates the ad player and the builder for the FreeWheel context.
     */
    public FreewheelAdPlayer(Activity activity, final HasParentView hasParentView, FreeWheelConfiguration fwConfiguration, FWAdHandler handler, FreewheelConfigurationProxy fwConfigProxy, FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl) {
        this.freewheelAdMediaPlayerControl = freewheelAdMediaPlayerControl;
        this.handler = handler;
        log("Loading AdManager");
        // Adapts the caller's parent-view provider to the builder's own HasParentView type; the
        // view is looked up on each call, not captured here.
        contextBuilder = new FWContextBuilder(activity, handler, fwConfiguration, fwConfigProxy, new FWContextBuilder.HasParentView() {
            @Override
            public FrameLayout getParentView() {
                return hasParentView.getParentView();
            }
        });
    }

    public void submitAdRequest(Playlist contentPlaylist) {
        if (!destroyed) {
            // Each call builds a new context and replaces the previous request and slot player.
            // The request is submitted before the slot player is created, and both share the one
            // context.
            IAdContext fwContext  = contextBuilder.buildFreewheelContext(contentPlaylist);
            request = new FreewheelAdRequest(fwContext, handler);
            request.submitRequest();
            slotPlayer = new FreewheelSlotPlayer(fwContext, handler, freewheelAdMediaPlayerControl);
        }
    }

    /**
     * Synchronized so that concurrent calls do not interleave the runnable and thread assignments.
     * It returns as soon as the thread starts and does not wait for the ad.
     */
    public synchronized void playAsyncWhenReady(AdInfoBean adInfoBean) throws InterruptedException {
        if (!destroyed) {
            if (request == null) {
                throw new IllegalStateException("Cannot play ad before submitting a FreeWheel request first");
            }
            freewheelPlayerRunnable = new FreewheelPlayerRunnable(request, slotPlayer, adInfoBean, handler);
            adThread = new Thread(freewheelPlayerRunnable, "Freewheel Player Runner");
            adThread.start();
        }
    }

    /**
     * Answers true while the request is outstanding, because slots are not known yet. Once the
     * request has completed, successfully or not, the answer depends on whether a slot exists for
     * that type and index. Without a submitted request the answer is false.
     */
    public boolean canPlayAd(AdInfoBean adInfoBean) {
        if (request == null) {
            return false;
        } else if (request.isRequestComplete()) {
            return slotPlayer.hasSlotForAd(adInfoBean);
        } else {
            return true;
        }
    }

    public void stopPlaying() {
        if (slotPlayer != null) {
            slotPlayer.stop();
        }
    }

    private void log(String message) {
        Debug.get().info(message, this.getClass().getSimpleName());
    }


    /**
     * The flag is set first so that a racing submit or play is skipped. Destroying the slot player
     * wakes a thread blocked on a slot's end, and destroying the request wakes any waiter on
     * request completion.
     */
    public void destroy() {
        destroyed = true;
        if (adThread != null && freewheelPlayerRunnable != null) {
            freewheelPlayerRunnable.cancel();
        }
        if (slotPlayer != null) {
            slotPlayer.destroy();
        }
        if (request != null) {
            request.destroy();
        }
        slotPlayer = null;
        contextBuilder = null;
    }
}
