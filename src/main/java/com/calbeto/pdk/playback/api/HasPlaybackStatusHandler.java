/*
 * Groups the video kernel's status streams, each a separate HasValueChangeHandlers typed by its
 * payload, so a listener subscribes only to the kinds it needs. Most payloads are small value
 * classes: PlaybackBufferingUpdate carries a flag, PlaybackError two codes and a URL, and
 * PlaybackSeekStart a position. PlaybackCompletion and PlaybackPrepared carry no data, so their
 * arrival is the whole message.
 */
package com.calbeto.pdk.playback.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.playback.api.data.PlaybackSeekStart;
import com.calbeto.pdk.playback.api.data.PlaybackTimedMetadata;
import com.calbeto.pdk.playback.api.data.TextTrackCue;
import com.calbeto.pdk.smil.api.shared.data.Rendition;

/**
 * The video kernel's status events, one source per kind.
 */
public interface HasPlaybackStatusHandler {

    HasValueChangeHandlers<PlaybackPrepared> getOnPreparedHandler();

    HasValueChangeHandlers<PlaybackCompletion> getOnCompletionHandler();

    HasValueChangeHandlers<PlaybackError> getOnErrorHandler();

    HasValueChangeHandlers<PlaybackBufferingUpdate> getOnBufferingUpdateHandler();

    HasValueChangeHandlers<PlaybackSeekStart> getOnSeekStartHandler();

    HasValueChangeHandlers<PlaybackSeekComplete> getOnSeekCompleteHandler();

    /**
     * Rendition switches use the SMIL Rendition type itself as the payload rather than a dedicated
     * event class.
     */
    HasValueChangeHandlers<Rendition> getOnRenditionSwitchedHandler();

    HasValueChangeHandlers<TextTrackCue> getOnTextTrackCueHandler();

    HasValueChangeHandlers<PlaybackTimedMetadata> getOnTimedMetadataHandler();
}
