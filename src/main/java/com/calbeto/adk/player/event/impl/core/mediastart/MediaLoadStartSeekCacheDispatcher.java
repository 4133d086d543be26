/*
 * Gates MediaLoadStartEvent and MediaStartEvent for clips, holding back content-clip events while
 * a seek is in progress. startingClip asks for the load-start event and playClip asks for the
 * start event. startSeek, finishSeek and loadRelease set or clear the seek state that both
 * decisions read.
 */
package com.calbeto.adk.player.event.impl.core.mediastart;

import com.calbeto.adk.player.event.api.data.MediaLoadStartEvent;
import com.calbeto.adk.player.event.api.data.MediaStartEvent;
import com.calbeto.adk.player.event.dispatcher.api.data.MediaStartChange;
import com.calbeto.adk.renditions.api.HasRenditions;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.util.log.debug.Debug;

/**
 * Dispatcher for the MediaLoadStart and MediaStart events.  While seeking, these events are not fired for
 * content clips; a content clip that starts playing during a seek is held back, and finishSeek() fires its
 * MediaLoadStart and MediaStart events before clearing the seek flag.
 */
public class MediaLoadStartSeekCacheDispatcher {

    private CanFireEvents canFireCustomerEvents;
    private HasTextTracks playerStateHasTextTracks;
    /**
     * Notified with a MediaStartChange after each MediaStartEvent, including those fired late from
     * finishSeek.
     */
    private final HasValueChangeHandlers<MediaStartChange> stateChangeHandlers;
    private volatile boolean seeking = false;
    /**
     * Only the latest content clip played during the current seek is kept; a later playClip
     * overwrites it.
     */
    private Clip postponeMediaStartUntilSeekFinishClip;
    private HasRenditions hasRenditions;

    public MediaLoadStartSeekCacheDispatcher(final CanFireEvents canFireCustomerEvents,
                                             final HasTextTracks playerStateHasTextTracks,
                                             final HasValueChangeHandlers<MediaStartChange> stateChangeHandlers,
                                             final HasRenditions hasRenditions) {
        this.canFireCustomerEvents = canFireCustomerEvents;
        this.playerStateHasTextTracks = playerStateHasTextTracks;
        this.stateChangeHandlers = stateChangeHandlers;
        this.hasRenditions = hasRenditions;
    }

    public void startSeek() {
        Debug.get().info(getClass().getSimpleName() + " starting seek");
        seeking = true;
    }

    public void finishSeek() {
        Debug.get().info(getClass().getSimpleName() + " finish seek");
        if (postponeMediaStartUntilSeekFinishClip != null) {
            Debug.get().info(getClass().getSimpleName() + " firing delayed mediaStart");
            // Passes finishSeek true because seeking is still set at this point; without it the
            // content clip's load-start event would be suppressed again. A content clip that
            // started during the seek but was never played gets no load-start event.
            tryFireMediaLoadStart(postponeMediaStartUntilSeekFinishClip, true);
            fireMediaStartEvent(postponeMediaStartUntilSeekFinishClip);
            postponeMediaStartUntilSeekFinishClip = null;
        }
        seeking = false;
    }

    public void playClip(Clip playingClip) {
        // Ad clips, and any clip outside a seek, fire at once; only a content clip during a seek
        // is deferred.
        if (seeking && !playingClip.isAd()) {
            Debug.get().debug(getClass().getSimpleName() + " got playing content clip while seeking, differing mediaStart");
            postponeMediaStartUntilSeekFinishClip = playingClip;
        } else {
            Debug.get().debug(getClass().getSimpleName() + " got playing clip while not seeking");
            fireMediaStartEvent(playingClip);
        }
    }

    public void loadRelease() {
        seeking = false;
        // Drops any deferred clip without firing it.
        postponeMediaStartUntilSeekFinishClip = null;
    }

    private void fireMediaStartEvent(Clip clip) {
        Debug.get().log(getClass().getSimpleName() + " firing MediaStartEvent for clip index " + clip.getClipIndex() + " " + clip.isAd());
        // Text tracks and renditions are read at fire time, so a deferred start event carries the
        // values current when the seek finishes.
        MediaStartEvent event = new MediaStartEvent(clip, playerStateHasTextTracks.getTextTracks(), hasRenditions.getRenditions());
        canFireCustomerEvents.fireEvent(event);
        stateChangeHandlers.fireEvent(new ValueChangeEvent<>(new MediaStartChange(clip)));
    }

    public void startingClip(Clip clip) {
        tryFireMediaLoadStart(clip, false);
    }

    private void tryFireMediaLoadStart(Clip clip, boolean finishSeek) {
        // An ad while seeking gives true, and a content clip while not seeking gives true. A
        // content clip reaching here from startingClip while seeking gives false.
        boolean fireMediaLoadStart = clip.isAd() || !seeking || finishSeek;
        if (fireMediaLoadStart) {
            Debug.get().log(getClass().getSimpleName() + " firing MediaLoadStartEvent for clip index " + clip.getClipIndex());
            MediaLoadStartEvent event = new MediaLoadStartEvent(clip);
            canFireCustomerEvents.fireEvent(event);
        }
    }
}
