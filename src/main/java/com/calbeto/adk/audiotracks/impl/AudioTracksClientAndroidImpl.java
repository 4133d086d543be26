/*
 * Moves audio track selection onto the player thread. Each setter wraps its call to an
 * AudioTracksClientDefaultImpl, built internally, in a Runnable and passes it to submitRunnable,
 * which submits it to the player thread's executor service. When that executor is shut down or
 * terminated, the call is dropped and a PlayerException is fired to the exception listener
 * instead. The lifecycle comes straight from the inner client, so lifecycle callbacks run on
 * whatever thread invokes them rather than through the player thread.
 */
package com.calbeto.adk.audiotracks.impl;

import com.calbeto.adk.audiotracks.api.AudioTracksClient;
import com.calbeto.adk.audiotracks.api.HasAudioTracks;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.state.api.PlayerState;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Proxies method execution into the player thread.
 */
public class AudioTracksClientAndroidImpl implements AudioTracksClient {

    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final AudioTracksClient audioTracksClient;

    @Inject
    public AudioTracksClientAndroidImpl(@Named("playerStateHasAudioTracks") HasAudioTracks playerStateAudioTracks,
                                        @Named("CanFireCustomerEvents") CanFireEvents canFireCustomerEvents,
                                        CustomerEventBusState customerEventBusState,
                                        HasPlayerThread hasPlayerThread,
                                        HasPlayerExceptionListener hasPlayerExceptionListener,
                                        @Named("hasAudioTracksVideoImplementation") HasAudioTracks hasAudioTracksVideoImplementation,
                                        MediaStartEventDispatcher mediaStartEventDispatcher,
                                        HasPlaybackStatusHandler hasPlaybackStatusHandler,
                                        MediaPlayingTimer mediaPlayingTimer,
                                        PlayerState playerState) {
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        // The inner client registers its own player state and buffering handlers in its
        // constructor; this wrapper keeps no other reference to those dependencies.
        this.audioTracksClient = new AudioTracksClientDefaultImpl(playerStateAudioTracks,
                                        canFireCustomerEvents,
                                        customerEventBusState,
                                        hasAudioTracksVideoImplementation,
                                        mediaStartEventDispatcher,
                                        hasPlaybackStatusHandler,
                                        mediaPlayingTimer,
                                        playerState);
    }

    @Override
    public void setAudioTrackByIndex(final int index) {
        // Returns at once; the final index is captured and applied later on the player thread, so
        // the caller sees no result or failure from the track change.
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                audioTracksClient.setAudioTrackByIndex(index);
            }
        });
    }

    @Override
    public void setAudioTrackByLanguage(final String language) {
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                audioTracksClient.setAudioTrackByLanguage(language);
            }
        });
    }

    private void submitRunnable(Runnable runnable) {
        // Checks for a shut down or terminated executor first, so a stopped player thread is
        // reported through the exception listener with error type 0 and extra code 0 instead of
        // the task being submitted.
        if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()
                || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(
                    new PlayerException("failed to access audio tracks because player thread is unavailable.", 0, 0)));
        } else {
            // The Future returned by submit is not kept, so an exception thrown inside the
            // runnable is not reported here.
            hasPlayerThread.getPlayerThread().asExecutorService().submit(runnable);
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return audioTracksClient.getLifecycle();
    }
}
