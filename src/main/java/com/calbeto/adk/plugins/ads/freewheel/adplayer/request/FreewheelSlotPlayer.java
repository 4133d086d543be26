/*
 * Plays FreeWheel ad slots chosen by ad type and slot index, blocking the calling thread until the
 * slot ends. playAd looks up the slot and informs the media control and the handler. It then posts
 * the slot's play call to the activity's main thread and waits on an end listener. That listener's
 * latch is counted down by the slot-ended event or by a failed play. stop and destroy act on the
 * slot recorded as playing, and destroy also releases the waiting thread and disposes the context.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request;

import android.os.Handler;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers.OnAdEndListener;
import com.calbeto.adk.plugins.ads.freewheel.controls.FreewheelAdMediaPlayerControl;
import com.calbeto.pdk.ads.impl.core.AdInfoBean;
import com.calbeto.pdk.ads.impl.core.AdType;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.freewheel.ad.AdInstance;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

public class FreewheelSlotPlayer {

    /**
     * Static and shared by all instances; each constructor refills it from its own context's
     * constants.
     */
    private static Map<AdType, Integer> adTypeToFWTypeClassMap = new HashMap<AdType, Integer>();

    private volatile ISlot curPlayingSlot = null;
    private volatile IAdContext fwContext = null;
    private volatile boolean destroyed = false;
    private final FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl;
    private final FreewheelAdPlayer.FWAdHandler handler;
    OnAdEndListener onAdEndListener;


    public FreewheelSlotPlayer(IAdContext fwContext, FreewheelAdPlayer.FWAdHandler handler, final FreewheelAdMediaPlayerControl freewheelAdMediaPlayerControl) {
        this.fwContext = fwContext;
        this.handler = handler;
        this.freewheelAdMediaPlayerControl = freewheelAdMediaPlayerControl;
        IConstants fwConstants = fwContext.getConstants();
        adTypeToFWTypeClassMap.put(AdType.PREROLL, fwConstants.TIME_POSITION_CLASS_PREROLL());
        adTypeToFWTypeClassMap.put(AdType.MIDROLL, fwConstants.TIME_POSITION_CLASS_MIDROLL());
        adTypeToFWTypeClassMap.put(AdType.POSTROLL, fwConstants.TIME_POSITION_CLASS_POSTROLL());
        // Listen for the end of each slot
        onAdEndListener = new OnAdEndListener(fwConstants, fwContext);
        this.fwContext.addEventListener(fwConstants.EVENT_SLOT_ENDED(), onAdEndListener);

    }

    /**
     * Must not run on the main thread, because it waits for a slot end that can only follow the
     * play call posted to that thread.
     */
    public void playAd(AdInfoBean adInfoBean) throws InterruptedException {
        if (!destroyed) {
            ISlot nextSlot = getAdSlot(adInfoBean);

            log("Playing ad slot index " + adInfoBean.getSlotIndex() + " for type " + adInfoBean.getType() );
            this.freewheelAdMediaPlayerControl.setCurrentSlot(nextSlot);
            // onAdStart fires before the null check, so a missing slot still reports an empty
            // playlist, followed by onError and onAdEnd.
            handler.onAdStart(makePlaylistForSlot(nextSlot));

            if (nextSlot != null) {
                log("Playing ad slot with custom id: " + nextSlot.getCustomId());
                // The latch is reset before play so that this slot's end counts down a fresh
                // latch. curPlayingSlot is set before play so that stop can reach the slot while
                // it runs.
                onAdEndListener.setupLatch();
                curPlayingSlot = nextSlot;
                playOnMainThread(nextSlot);
                onAdEndListener.waitForCompletion();
                curPlayingSlot = null;
                this.freewheelAdMediaPlayerControl.setCurrentSlot(null);
                log("Finished playing ad. " + nextSlot.getCustomId());
            } else {
                String message = "Didn't find an Ad slot " + adInfoBean.getSlotIndex() + " for ad type " + adInfoBean.getType() + " skipping ad playback";
                log(message);
                handler.onError(new Throwable(message));
            }
            // Skipped when destroy ran during the wait, because destroy itself woke this thread.
            if (!destroyed) {
                handler.onAdEnd();
            }
        }
    }

    public boolean hasSlotForAd(AdInfoBean adInfoBean) {
        return getAdSlot(adInfoBean) != null;
    }

    private ISlot getAdSlot(AdInfoBean adInfoBean) {
        ArrayList<ISlot> adSlots = fwContext.getSlotsByTimePositionClass(adTypeToFWTypeClassMap.get(adInfoBean.getType()));
        // The index is zero-based. With two slots of the type, index 1 passes because 2-1 >= 1 and
        // returns the second slot, while index 2 yields null.
        if (adSlots != null && adSlots.size()-1 >= adInfoBean.getSlotIndex()) {
            return adSlots.get(adInfoBean.getSlotIndex());
        } else {
            return null;
        }
    }

    private void playOnMainThread(final ISlot nextSlot) {
        // Playback is posted to the activity's main looper; this method returns at once and the
        // caller waits on the end listener.
        Handler handler = new Handler(fwContext.getActivity().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    nextSlot.play();
                } catch (Exception ex) {
                    FreewheelSlotPlayer.this.handler.onError(ex);
                    // Release the thread waiting in playAd, as the slot's end would.
                    OnAdEndListener listener = FreewheelSlotPlayer.this.onAdEndListener;
                    if (listener != null) {
                        listener.release();
                    }
                }
            }
        });
    }

    public void stop() {
        if (curPlayingSlot != null) {
            curPlayingSlot.stop();
        }
    }

    /**
     * Builds back-to-back clips from the slot's ad durations in seconds: ads of 15.5 s and 30 s
     * give clips 0–15500 ms and 15500–45500 ms. intValue truncates any fraction of a millisecond.
     */
    private Playlist makePlaylistForSlot(ISlot curSlot) {
        Playlist adPlaylist = new Playlist();
        if (curSlot == null) {
            return adPlaylist;
        }
        ArrayList<IAdInstance> adInstances = curSlot.getAdInstances();

        int startTime = 0;
        for (IAdInstance ad : adInstances) {
            Clip curClip = new Clip();
            adPlaylist.addClip(curClip);
            curClip.setStartTime(startTime);
            int adLengthMs = new Double(((AdInstance) ad).getDuration() * 1000).intValue();
            curClip.setLength(adLengthMs);
            startTime = startTime + adLengthMs;
            curClip.setEndTime(startTime);

        }
        return adPlaylist;
    }

    private void log(String message) {
        Debug.get().info(message, this.getClass().getSimpleName());
    }

    public void destroy() {
        // Setting the flag before draining the latch means the woken playAd sees it and skips
        // onAdEnd.
        destroyed = true;
        if (curPlayingSlot != null) {
            curPlayingSlot.stop();
        }
        if (onAdEndListener != null) {
            onAdEndListener.setupLatch();
        }
        if (fwContext != null) {
            fwContext.dispose();
        }
        onAdEndListener = null;
        fwContext = null;
    }
}
