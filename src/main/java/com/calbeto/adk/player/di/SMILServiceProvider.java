/*
 * Provides SMILService as a decorator over SmilServiceServerImpl that moves every callback outcome
 * onto the player thread's executor. The decorator's get() wraps the caller's Callback, hands the
 * wrapper to the server and returns the server's registration unchanged. Each of onSuccess,
 * onFailure and onCancelled becomes a Callable passed to submitAsynchronous. When the executor no
 * longer accepts work, submitAsynchronous reports a PlayerException instead.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.smil.service.impl.server.SmilServiceServerImpl;

import java.net.URL;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The android platform will always queue the delivering of the callback back to the android player thread.
 */
public class SMILServiceProvider implements Provider<SMILService> {
    /**
     * Injected as the concrete server type, which SMILServiceModule binds as a singleton, so every
     * decorator wraps the same server.
     */
    private final SmilServiceServerImpl smilService;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public SMILServiceProvider(SmilServiceServerImpl smilService,
                               HasPlayerThread hasPlayerThread,
                               HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.smilService = smilService;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    /**
     * SMILServiceModule scopes this binding as a singleton, so Guice calls this once per injector;
     * any direct call would still build a separate decorator over the same server.
     */
    @Override
    public SMILService get() {
        return new SMILServiceOnPlayerThread(smilService, hasPlayerThread, hasPlayerExceptionListener);
    }

    private static class SMILServiceOnPlayerThread implements SMILService {
        private final SMILService smilService;
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private SMILServiceOnPlayerThread(SMILService smilService,
                                          HasPlayerThread hasPlayerThread,
                                          HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.smilService = smilService;
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        }

        @Override
        public CallbackRegistration get(URL smilUrl, final Callback callback) {
            // The caller's callback is never invoked on the thread that reports the outcome; each
            // method captures its argument in a final variable and replays it later inside a
            // Callable on the player thread.
            SMILService.Callback wrappedCallback = new SMILService.Callback() {
                @Override
                public void onSuccess(final SMILServiceValue smilServiceValue) {
                    submitAsynchronous(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            callback.onSuccess(smilServiceValue);
                            return null;
                        }
                    });
                }

                @Override
                public void onFailure(final Throwable t) {
                    submitAsynchronous(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            callback.onFailure(t);
                            return null;
                        }
                    });
                }

                @Override
                public void onCancelled(final SMILServiceValue smilServiceValue) {
                    submitAsynchronous(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            callback.onCancelled(smilServiceValue);
                            return null;
                        }
                    });
                }
            };

            // Only the callback path is rerouted; the registration comes straight from the server.
            return smilService.get(smilUrl, wrappedCallback);
        }

        /**
         * If the player thread's executor reports either isShutdown or isTerminated, the callable
         * is dropped and a PlayerException is fired on the exception listener, so the caller's
         * callback receives no outcome for that request.
         */
        private void submitAsynchronous(Callable<Object> callable) {
            if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown()
                    || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to download smil because player thread is shutdown",
                        0,
                        0)));
                return;
            }

            hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
        }

        /**
         * Lifecycle is delegated to the wrapped server; the decorator adds no lifecycle state of
         * its own.
         */
        @Override
        public Lifecycle getLifecycle() {
            return smilService.getLifecycle();
        }
    }
}
