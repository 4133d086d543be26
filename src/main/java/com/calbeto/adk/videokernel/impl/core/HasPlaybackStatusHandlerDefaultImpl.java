/*
 * Holds one value-change handler set for each playback event type, from prepared and completion
 * through seeks, rendition switches, text cues and timed metadata. Every set is created with the
 * object and never replaced, so the getters always return the same instance. A listener added
 * through a getter receives whatever the video implementation later fires on that same set. Firing
 * on one set never reaches the handlers of another.
 */
package com.calbeto.adk.videokernel.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.playback.api.data.PlaybackSeekStart;
import com.calbeto.pdk.playback.api.data.PlaybackTimedMetadata;
import com.calbeto.pdk.playback.api.data.TextTrackCue;
import com.calbeto.pdk.smil.api.shared.data.Rendition;

/**
 * One handler set per playback event; the video implementation fires them and the player listens.
 */
public class HasPlaybackStatusHandlerDefaultImpl implements HasPlaybackStatusHandler {
    /**
     * Final and created eagerly, so a handler can be registered before playback starts and no
     * getter ever returns null.
     */
    private final HasValueChangeHandlers<PlaybackPrepared> onPreparedHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PlaybackCompletion> onCompletionHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PlaybackError> onErrorHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PlaybackInfo> onInfoHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PlaybackBufferingUpdate> onBufferingUpdateHandler = new HasValueChangeHandlersTrait<>();
    /**
     * Seek start and seek complete are separate sets; a handler that needs both must be added to
     * each.
     */
    private final HasValueChangeHandlers<PlaybackSeekStart> onSeekStartHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PlaybackSeekComplete> onSeekCompleteHandler = new HasValueChangeHandlersTrait<>();
    /**
     * Typed by the SMIL Rendition rather than a playback data class, unlike its neighbours.
     */
    private final HasValueChangeHandlers<Rendition> onRenditionSwitchedHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<TextTrackCue> onTextTrackCueHandler = new HasValueChangeHandlersTrait<>();
    private final HasValueChangeHandlers<PlaybackTimedMetadata> onTimedMetadataHandler = new HasValueChangeHandlersTrait<>();

    /**
     * Returns the stored set itself, so adding or firing through the result acts on this object's
     * state.
     */
    public HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler() {
        return onPreparedHandler;
    }

    public HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler() {
        return onCompletionHandler;
    }

    /**
     * Errors travel on their own set; nothing here forwards them to the completion handlers.
     */
    public HasValueChangeHandlers<PlaybackError> getOnErrorHandler() {
        return onErrorHandler;
    }

    public HasValueChangeHandlers<PlaybackInfo> getOnInfoHandler() {
        return onInfoHandler;
    }

    public HasValueChangeHandlers<PlaybackBufferingUpdate> getOnBufferingUpdateHandler() {
        return onBufferingUpdateHandler;
    }

    public HasValueChangeHandlers<PlaybackSeekStart> getOnSeekStartHandler() {
        return onSeekStartHandler;
    }

    public HasValueChangeHandlers<PlaybackSeekComplete> getOnSeekCompleteHandler() {
        return onSeekCompleteHandler;
    }

    public HasValueChangeHandlers<Rendition> getOnRenditionSwitchedHandler() {
        return onRenditionSwitchedHandler;
    }

    public HasValueChangeHandlers<TextTrackCue> getOnTextTrackCueHandler() {
        return onTextTrackCueHandler;
    }

    public HasValueChangeHandlers<PlaybackTimedMetadata> getOnTimedMetadataHandler() {
        return onTimedMetadataHandler;
    }
}
