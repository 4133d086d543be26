/*
 * Submits one FreeWheel ad request on a given context and lets other threads wait for or poll its
 * completion through a latch-backed listener registered for the request-complete event.
 * submitRequest must run before waitForRequestComplete or isRequestComplete, because the listener
 * only exists after it.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers.OnRequestCompleteListener;
import com.calbeto.util.log.debug.Debug;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;

public class FreewheelAdRequest {

    private volatile OnRequestCompleteListener onRequestComplete;
    private volatile IAdContext fwContext = null;
    private volatile IConstants fwConstants = null;
    private final FreewheelAdPlayer.FWAdHandler handler;

    public FreewheelAdRequest(IAdContext fwContext, FreewheelAdPlayer.FWAdHandler handler) {
        this.fwContext = fwContext;
        this.handler = handler;
    }

    public void submitRequest() {
        fwConstants = fwContext.getConstants();
        onRequestComplete = new OnRequestCompleteListener(fwConstants, handler);
        // Registered before submitting, so the completion event cannot fire before anyone is
        // listening.
        fwContext.addEventListener(fwConstants.EVENT_REQUEST_COMPLETE(), onRequestComplete);
        log("Submitting ad request");
        fwContext.submitRequest(3.0);
    }

    public void waitForRequestComplete() throws InterruptedException {
        onRequestComplete.waitForCompletion();
    }

    public boolean isRequestComplete() {
        return onRequestComplete.isComplete();
    }

    private void log(String message) {
        Debug.get().info(message, this.getClass().getSimpleName());
    }

    public void destroy() {
        if (onRequestComplete != null) {
            // Draining the latch wakes any thread still blocked in waitForRequestComplete before
            // the context is disposed.
            onRequestComplete.setupLatch();
        }
        if (fwContext != null) {
            fwContext.dispose();
        }
        onRequestComplete = null;
        fwContext = null;
        fwConstants = null;
    }
}
