/*
 * Because it is an IOException, any handler that already catches network failures catches it too.
 * The message is "HTTP " plus the code, e.g. "HTTP 404", and getResponseCode returns the bare
 * number.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.exception;

import java.io.IOException;

/**
 * A tracking call was answered with a status other than 200.
 */
public class BadResponseException extends IOException {
    private final int responseCode;

    public BadResponseException(int responseCode) {
        super("HTTP " + responseCode);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
