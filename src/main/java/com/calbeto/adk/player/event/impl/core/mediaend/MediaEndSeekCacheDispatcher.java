/*
 * Decides whether the end of a clip is reported to the customer event bus as a MediaEndEvent,
 * using the current clip and seek flags fed in by the media end dispatcher. An ad clip is reported
 * whenever an end is requested. A content clip is reported normally, but during a seek only once,
 * and only when the seek leaves for a different clip.
 */
package com.calbeto.adk.player.event.impl.core.mediaend;

import com.calbeto.adk.player.event.api.data.MediaEndEvent;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.util.log.debug.Debug;

public class MediaEndSeekCacheDispatcher {
    private final CanFireEvents canFireCustomerEvents;
    private volatile boolean seeking;
    /**
     * Set once a seek has already produced its single content end event; cleared by finishSeek and
     * loadRelease.
     */
    private boolean firedEndContentForSeek;
    private Clip currentClip;

    public MediaEndSeekCacheDispatcher(CanFireEvents canFireCustomerEvents) {
        this.canFireCustomerEvents = canFireCustomerEvents;
    }

    public void startSeek(Clip currentClip, boolean seekIsToDifferentClip) {
        seeking = true;
        this.currentClip = currentClip;
        // The clip is stored before the check, so any end event fired here refers to the clip
        // being left.
        tryFireMediaEndEvent(seekIsToDifferentClip);
    }

    public void finishSeek() {
        seeking = false;
        firedEndContentForSeek = false;
    }

    public void loadRelease() {
        seeking = false;
        firedEndContentForSeek = false;
        currentClip = null;
    }

    public void playingClip(Clip playingClip) {
        currentClip = playingClip;
    }

    public void endingClip() {
        tryFireMediaEndEvent(false);
    }

    private void tryFireMediaEndEvent(boolean seekIsToDifferentClip) {
        // No clip is known, because none has played yet or loadRelease cleared it, so nothing is
        // fired or logged.
        if (currentClip == null) {
            return;
        }
        boolean fireMediaEndEvent = true;
        if(!currentClip.isAd()){
            if (seeking) {
                // For a content clip, a seek to another clip fires here and sets the flag. An
                // ENDING_CLIP during that seek passes false and is skipped, and so is a seek
                // within the same clip.
                if (firedEndContentForSeek || !seekIsToDifferentClip) {
                    fireMediaEndEvent = false;
                } else {
                    firedEndContentForSeek = true;
                    fireMediaEndEvent = true;
                }
            }
        }

        if (fireMediaEndEvent) {
            Debug.get().log(String.format("MediaEndEventDispatcherDefaultImpl, firing MediaEndEvent " + this.currentClip.isAd()));
            MediaEndEvent mediaEndEvent = new MediaEndEvent(currentClip);
            canFireCustomerEvents.fireEvent(mediaEndEvent);

        } else {
            String message = String.format("MediaEndEventDispatcherDefaultImpl, skipping media end dispatch. Clip is null: %s, isAd: %s, Seeking: %s",
                    (currentClip == null), (currentClip == null ? false : currentClip.isAd()), seeking);
            Debug.get().log(message);
        }
    }
}
