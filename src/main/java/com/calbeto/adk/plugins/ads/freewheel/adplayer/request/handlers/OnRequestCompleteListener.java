/*
 * Turns FreeWheel's request-complete event into a one-shot latch that other threads can await or
 * poll, and reports failures to the ad handler. Both success and failure count the latch down, so
 * waiters wake either way. A failure also builds an error message listing each key and value of
 * the event data and passes it to onError.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.util.log.debug.Debug;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

public class OnRequestCompleteListener implements IEventListener {
    private IConstants fwConstants;
    private volatile CountDownLatch latch;
    private FreewheelAdPlayer.FWAdHandler handler;

    public OnRequestCompleteListener(IConstants fwConstants, FreewheelAdPlayer.FWAdHandler handler) {
        this.fwConstants = fwConstants;
        latch = new CountDownLatch(1);
        this.handler = handler;
    }

    @Override
    public void run(IEvent event) {
        String type = event.getType();
        // The success flag is read through its string form, so only text equal to "true", ignoring
        // case, counts as success.
        Boolean success = Boolean.valueOf(event.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString());

        if (fwConstants == null)
            return;
        if (fwConstants.EVENT_REQUEST_COMPLETE().equals(type) && success) {
            Debug.get().info("Request completed successfully, releasing Freewheel request complete latch", getClass().getSimpleName());
            latch.countDown();
        } else {
            Debug.get().error( "Request failed. Throwing error.", getClass().getSimpleName());
            StringBuilder builder = new StringBuilder();
            builder.append("Freewheel request failed. Type: " + type);
            builder.append(". ");
            builder.append("Error data: ");
            for (String key : (Set<String>) (Set) event.getData().keySet()) {
                builder.append(key);
                builder.append("=");
                builder.append((Object) event.getData().get(key));
                builder.append(", ");
            }
            // The latch is released before onError is called, so waiters wake even if the handler
            // throws.
            latch.countDown();
            handler.onError(new Exception(builder.toString()));
        }
    }

    public void waitForCompletion() throws InterruptedException {
        latch.await();
    }

    public void setupLatch() {
        while (latch.getCount() > 0) {
            latch.countDown();
        }
        latch = new CountDownLatch(1);
    }

    /**
     * True after either outcome, not only after success.
     */
    public boolean isComplete() {
        return latch.getCount() < 1;
    }
}
