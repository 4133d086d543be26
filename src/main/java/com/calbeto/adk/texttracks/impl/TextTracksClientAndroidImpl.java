/*
 * Forwards text track selection calls to a TextTracksClientDefaultImpl that it constructs, and
 * runs each one as a task on the player thread's executor. The three setters select by index, by
 * language, or by language plus a closed flag. Each one captures its arguments in a Runnable and
 * returns at once. If the executor is shut down or terminated, the request is dropped and a
 * PlayerException event is fired on the exception listener instead. getLifecycle is served from
 * the delegate directly, without using the thread.
 */
package com.calbeto.adk.texttracks.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.texttracks.api.TextTracksClient;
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
 * Android wrapper around TextTracksClientDefaultImpl. All client calls are submitted to the player thread.
 *
 */
public class TextTracksClientAndroidImpl implements TextTracksClient {

    private final TextTracksClient textTracksClient;

    /**
     * getPlayerThread is called again on every submission rather than cached, so each request
     * checks the executor's state at that moment.
     */
    private final HasPlayerThread hasPlayerThread;

    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public TextTracksClientAndroidImpl(@Named("playerStateHasTextTracks")final HasTextTracks playerStateHasTextTracks,
                                       @Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents,
                                       final CustomerEventBusState customerEventBusState, 
                                       final HasPlayerThread hasPlayerThread,
                                       final HasPlayerExceptionListener hasPlayerExceptionListener,
                                       @Named("hasTextTracksVideoImplementation") final HasTextTracks hasTextTracksVideoImplementation,
                                       final MediaPlayingTimer mediaPlayingTimer, 
                                       final HasPlaybackStatusHandler hasPlaybackStatusHandler, 
                                       final MediaStartEventDispatcher mediaStartEventDispatcher,
                                       final PlayerState playerState) {
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        // playerStateHasTextTracks and hasTextTracksVideoImplementation are the same type, so the
        // compiler cannot catch them being swapped in this argument list.
        textTracksClient = new TextTracksClientDefaultImpl(playerStateHasTextTracks, canFireCustomerEvents, 
                hasTextTracksVideoImplementation, hasPlaybackStatusHandler, playerState);
    }

    @Override
    public void setTextTrackByIndex(final int index) {
        // The call returns before the track changes, and any problem with index is handled later
        // on the player thread.
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                textTracksClient.setTextTrackByIndex(index);
            }
        });
    }

    @Override
    public void setTextTrackByLanguage(final String language) {
        // language is not checked here, so null or any other string reaches the delegate unchanged
        // when the task runs.
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                textTracksClient.setTextTrackByLanguage(language);
            }
        });
    }

    @Override
    public void setTextTrackByLanguage(final String language, final boolean isClosed) {
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                // language and isClosed are both captured final, so the task sees the values from
                // the time of the call.
                textTracksClient.setTextTrackByLanguage(language, isClosed);
            }
        });
    }
    @Override
    public Lifecycle getLifecycle() {
        // Returned directly, because it only exposes the delegate's lifecycle object and changes
        // no track state.
        return textTracksClient.getLifecycle();
    }

    /**
     * Any request made after the player thread's executor is shut down or terminated is turned
     * into an error event and not queued.
     */
    private void submitRunnable(Runnable runnable) {
        if ((hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()) ||
                (hasPlayerThread.getPlayerThread().asExecutorService().isTerminated())) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(
                    "failed to access text tracks because player thread is unavailable.",
                    0,
                    0
            )));
        } else {
            // submit's Future is ignored, so an exception thrown by the delegate inside the task
            // is held there and never rethrown to the caller.
            hasPlayerThread.getPlayerThread().asExecutorService().submit(runnable);
        }
    }
}
