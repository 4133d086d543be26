/*
 * Holds the play, pause and destroy state of a timer and turns each update() into a status event
 * while playing. Listeners register through the shared handler trait, and every tick carries the
 * same TICK instance.
 */
package com.calbeto.pdk.player.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;

/**
 * The state of a media-playing timer: each update() while playing is a tick that goes to the
 * status handlers; paused or destroyed, update() does nothing. It has no thread of its own, so its
 * owner calls it from one thread.
 */
public class MediaPlayingTimerCore {

    /**
     * One shared status value with no content; listeners learn only that a tick happened.
     */
    private static final MediaPlayingTimerStatus TICK = new MediaPlayingTimerStatus() {
    };

    private final HasValueChangeHandlersTrait<MediaPlayingTimerStatus> statusChangeHandler = new HasValueChangeHandlersTrait<MediaPlayingTimerStatus>();
    private boolean playing = false;
    private boolean destroyed = false;

    public void play() {
        // Enforces that destroy is permanent: after destroy, play leaves playing false.
        playing = !destroyed;
    }

    public void pause() {
        playing = false;
    }

    public void update() {
        if (playing) {
            statusChangeHandler.fireEvent(new ValueChangeEvent<MediaPlayingTimerStatus>(TICK));
        }
    }

    /**
     * Stops the ticks for good; a later play() does not restart them.
     */
    public void destroy() {
        destroyed = true;
        playing = false;
    }

    public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
        return statusChangeHandler;
    }
}
