/*
 * Sends one tracking GET request when run as a Callable: call parses the stored string,
 * appendParams adds an "ord" and a "source" query parameter, and the shared HttpTool makes the
 * request. No failure escapes call. A BadResponseException is logged with its response code, any
 * other exception is logged with its type and message, and null is always returned.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.exception.BadResponseException;
import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util.HttpTool;
import com.calbeto.pdk.release.impl.shared.ApplyQueryParamsToURI;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public class TrackingCaller implements Callable<Void> {

    private String url;
    private HttpTool httpTool;

    TrackingCaller(String url, HttpTool httpTool) {
        this.url = url;
        this.httpTool = httpTool;
    }

    @Override
    public Void call() {
        try {
            URL url = new URL(this.url);
            httpTool.get(appendParams(url));
        } catch (BadResponseException e) {
            // Here url is the String field, because the parsed URL exists only inside the try
            // block, so the log shows the address as it was given.
            Debug.get().warn(String.format("Tracking url %s got a bad response, expected 200 but got %s", url, e.getResponseCode()));
        } catch (Exception e) {
            Debug.get().warn(String.format("Tracking url %s got an exception %s, msg: %s", url, e.getClass().getSimpleName(), e.getMessage()));
        }
        return null;
    }

    private URL appendParams(URL url) throws MalformedURLException {
        ApplyQueryParamsToURI params = new ApplyQueryParamsToURI(url);
        // Each call gives ord a new random integer from 0 to 9,999,999, so two calls for the same
        // address produce different URLs.
        params.apply("ord", String.valueOf((int)(Math.random() * 10000000)));
        params.apply("source", "tp-adk-android");

        return params.asURI();
    }
}
