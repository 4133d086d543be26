/*
 * Sends the GET through a plain HttpURLConnection and judges success by the status code alone.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util;

import com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.exception.BadResponseException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET over HttpURLConnection; only the status code is read.
 */
public class HttpToolDefaultImpl implements HttpTool {
    @Override
    public void get(URL url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // getResponseCode sends the default GET request and blocks until the answer arrives;
            // the body is never read.
            final int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new BadResponseException(responseCode);
            }
        } finally {
            // Runs both on success and on a throw, so every call releases its connection.
            connection.disconnect();
        }
    }
}
