/*
 * Defines an asynchronous fetch of a SMIL release: get takes a release URL and a Callback and
 * returns a registration whose cancel stops that request, and the Callback then learns of success,
 * failure or cancellation.
 */
package com.calbeto.pdk.smil.service.api.shared;

import com.calbeto.adk.lifecycle.Lifecycle;

import java.net.URL;

/**
 * Downloads and parses SMIL releases in the background.
 */
public interface SMILService {
    interface Callback {
        void onSuccess(SMILServiceValue smilServiceValue);

        void onFailure(Throwable t);

        void onCancelled(SMILServiceValue smilServiceValue);
    }

    interface CallbackRegistration {
        /**
         * Stops the request and reports onCancelled.
         */
        void cancel();
    }

    CallbackRegistration get(URL releaseURI, Callback callback);

    Lifecycle getLifecycle();
}
