/*
 * Forwards rendition requests to a RenditionsClientDefaultImpl that it builds itself, and runs
 * each setter on the player thread's executor instead of the caller's thread. The setters wrap the
 * call in a Runnable and return at once, so the rendition changes later and the caller gets no
 * result. If the executor is shut down or terminated, the request is dropped and a PlayerException
 * event goes to the exception listener. getLifecycle is not queued and comes straight from the
 * delegate.
 */
package com.calbeto.adk.renditions.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.renditions.api.HasRenditions;
import com.calbeto.adk.renditions.api.RenditionsClient;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.state.api.PlayerState;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Android wrapper around RenditionsClientDefaultImpl. All client calls are submitted to the player thread.
 */
public class RenditionsClientAndroidImpl implements RenditionsClient {

    /**
     * Built in the constructor rather than injected, so only this wrapper reaches it, and only
     * through the player thread.
     */
    private final RenditionsClient renditionsClient;

    private final HasPlayerThread hasPlayerThread;

    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public RenditionsClientAndroidImpl(final HasPlayerThread hasPlayerThread,
                                       final HasPlayerExceptionListener hasPlayerExceptionListener,
                                       final MediaStartEventDispatcher mediaStartEventDispatcher,
                                       @Named("hasRenditionsVideoImplementation") final HasRenditions hasRenditionsVideoImplementation, 
                                       final HasPlaybackStatusHandler hasPlaybackStatusHandler,
                                       @Named("CanFireCustomerEvents") final CanFireEvents canFireCustomerEvents, 
                                       final CustomerEventBusState customerEventBusState,
                                       final PlayerState playerState) {
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        // The delegate registers its player state and rendition switch handlers while it is being
        // constructed, so it starts listening as soon as this wrapper is created.
        renditionsClient = new RenditionsClientDefaultImpl(mediaStartEventDispatcher, hasRenditionsVideoImplementation, 
                hasPlaybackStatusHandler, canFireCustomerEvents, customerEventBusState, playerState);
    }

    @Override
    public Lifecycle getLifecycle() {
        // Not sent through the player thread, because this only hands back the delegate's
        // lifecycle object.
        return this.renditionsClient.getLifecycle();
    }

    @Override
    public void setRenditionByIndex(final int index) {
        // index is captured as given and read only when the task runs, so range checks happen
        // later on the player thread.
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                renditionsClient.setRenditionByIndex(index);
            }
        });
    }

    @Override
    public void setRenditionByBitrate(final int bitrate) {
        submitRunnable(new Runnable() {
            @Override
            public void run() {
                renditionsClient.setRenditionByBitrate(bitrate);
            }
        });
    }

    /**
     * isShutdown and isTerminated are both tested, and either one being true turns the request
     * into an error event.
     */
    private void submitRunnable(Runnable runnable) {
        if ((hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()) ||
                (hasPlayerThread.getPlayerThread().asExecutorService().isTerminated())) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(
                    "failed to access renditions because player thread is unavailable.",
                    0,
                    0
            )));
        } else {
            // The Future from submit is discarded, so any exception the delegate throws inside the
            // task stays in that Future and does not reach the caller.
            hasPlayerThread.getPlayerThread().asExecutorService().submit(runnable);
        }
    }

}
