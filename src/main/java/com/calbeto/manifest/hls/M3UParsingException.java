/*
 * Unchecked, so playlist code can throw it without declaring it, and it keeps the cause.
 */
package com.calbeto.manifest.hls;

/**
 * Reading or writing an M3U playlist failed.
 */
public class M3UParsingException extends RuntimeException {

    public M3UParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
