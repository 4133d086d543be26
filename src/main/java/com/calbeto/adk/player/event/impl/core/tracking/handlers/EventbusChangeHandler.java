/*
 * A stateless adapter: each timeline status is switched on its state and forwarded to the
 * TriggerProcessor, which holds all tracking state. Only RELEASE_START, MEDIA_START, MEDIA_END and
 * MEDIA_PLAYING are acted on; every other state falls to the default branch and is ignored. Each
 * call passes the status's own clip and TimeInfo through unchanged.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.TriggerProcessor;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;

/**
 * Feeds the player's timeline states into the TriggerProcessor: a release start hands over the
 * playlist's tracking urls, clip start and end fire the event urls, and each playing tick is a
 * position tick for the time based urls while the player is playing.
 */
public class EventbusChangeHandler implements ValueChangeHandler<PlayerStateStatusTimeline> {
    private final TriggerProcessor triggerProcessor;
    private final HasPlaybackMetrics playbackMetrics;

    public EventbusChangeHandler(TriggerProcessor triggerProcessor, HasPlaybackMetrics playbackMetrics) {
        this.triggerProcessor = triggerProcessor;
        this.playbackMetrics = playbackMetrics;
    }

    @Override
    public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event) {
        PlayerStateStatusTimeline status = event.getValue();
        switch (status.getState()) {
            case RELEASE_START:
                // Set before the STARTING_RELEASE trigger, so the trigger that follows already has
                // the new release playlist.
                triggerProcessor.setReleasePlaylist(status.getPlaylist());
                triggerProcessor.onEventTrackingUrl(TriggerProcessor.TriggerType.STARTING_RELEASE, status.getClip(), status.getTimeInfo());
                break;
            case MEDIA_START:
                // Only MEDIA_START maps to PLAYING_CLIP; MEDIA_START_PRE and MEDIA_START_POST
                // reach the default branch.
                triggerProcessor.onEventTrackingUrl(TriggerProcessor.TriggerType.PLAYING_CLIP, status.getClip(), status.getTimeInfo());
                break;
            case MEDIA_END:
                triggerProcessor.onEventTrackingUrl(TriggerProcessor.TriggerType.ENDING_CLIP, status.getClip(), status.getTimeInfo());
                break;
            case MEDIA_PLAYING:
                // Checked on every tick: a MEDIA_PLAYING status that arrives while the playback
                // metrics report not playing produces no position tick.
                if (playbackMetrics.getPlaybackMetrics().isPlaying()) {
                    // Passes the status's own playlist, not the one handed over at release start.
                    triggerProcessor.onPositionTick(status.getPlaylist(), status.getClip(), status.getTimeInfo());
                }
                break;
            default:
                break;
        }
    }
}
