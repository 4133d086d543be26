/*
 * Checked exception built from either a message or a wrapped cause; no constructor takes both.
 */
package com.calbeto.pdk.ads.api;

/**
 * A failure inside an ad plugin, reported to the player through the plugin's error listeners.
 */
public class AdErrorException extends Exception {

    public AdErrorException(String message) {
        super(message);
    }

    public AdErrorException(Throwable cause) {
        super(cause);
    }
}
