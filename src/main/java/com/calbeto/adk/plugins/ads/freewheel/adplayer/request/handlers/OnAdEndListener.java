/*
 * Lets a playing thread block until FreeWheel reports that a slot has ended, using a one-shot
 * CountDownLatch that is swapped for a fresh one before each slot.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers;

import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.CountDownLatch;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class OnAdEndListener implements IEventListener {
    private IConstants fwConstants;
    private IAdContext fwContext;
    /**
     * Volatile because setupLatch replaces it on one thread while other threads await it or count
     * it down.
     */
    private volatile CountDownLatch latch;

    public OnAdEndListener(IConstants fwConstants, IAdContext fwContext) {
        this.fwConstants = fwConstants;
        this.fwContext = fwContext;
        latch = new CountDownLatch(1);
    }

    @Override
    public void run(IEvent event) {
        String slotCustomId = (String) event.getData().get(fwConstants.INFO_KEY_CUSTOM_ID());
        ISlot mySlot = fwContext.getSlotByCustomId(slotCustomId);
        Debug.get().info("Completed playing slot: ", getClass().getSimpleName());
        // Only the ends of preroll, midroll and postroll slots release the waiter. A slot of any
        // other time position class is logged and ignored, so the waiter keeps waiting.
        if (checkTimePositionClass(mySlot)) {
            Debug.get().info("Releasing Ad Finished Latch: " + slotCustomId, getClass().getSimpleName());
            latch.countDown();
        } else {
            Debug.get().warn("Expected Ad completion of type class PREROLL, MIDROLL, or POSTROLL but got "
                    + mySlot.getTimePositionClass() + ", ignoring.", getClass().getSimpleName());
        }
    }

    private boolean checkTimePositionClass(ISlot slot) {
        if (slot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_PREROLL()
                || slot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_MIDROLL()
                || slot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_POSTROLL()) {
            return true;
        }
        return false;
    }

    public void waitForCompletion() throws InterruptedException {
        latch.await();
    }

    /**
     * Releases the thread waiting on the current latch.
     */
    public void release() {
        latch.countDown();
    }

    public void setupLatch() {
        // Waiters hold the old latch object, so replacing the field alone would leave them
        // blocked. Counting the old latch to zero wakes them before the field points to a new
        // latch.
        while (latch.getCount() > 0) {
            latch.countDown();
        }
        latch = new CountDownLatch(1);
    }
}
