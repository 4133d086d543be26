/*
 * Asynchronous release lookup. get returns a CallbackRegistration at once and later reports
 * through Callback as success, failure or cancellation; a cancellation still carries a
 * JSONServiceValue.
 */
package com.calbeto.service.json.api;

import java.net.URL;

/**
 * Fetches a release's JSON and hands the result to a callback.
 */
public interface JSONService {

    interface Callback {
        void onSuccess(JSONServiceValue value);

        void onFailure(Throwable caught);

        void onCancelled(JSONServiceValue value);
    }

    interface CallbackRegistration {
        void cancel();
    }

    CallbackRegistration get(URL convertedReleaseURI, URL originalReleaseURI, Callback callback);
}
