package com.calbeto.pdk.error.api;

/**
 * A playback failure: a message, the failing code's exception code, the player error type and an
 * extra code such as an HTTP response code.
 */
public class PlayerException extends Exception {
    private final String exception;
    private final int playerErrorType;
    private final int playerExtraCode;

    public PlayerException(String message, Throwable cause, String exception, int playerErrorType, int playerExtraCode) {
        super(message, cause);
        this.exception = exception;
        this.playerErrorType = playerErrorType;
        this.playerExtraCode = playerExtraCode;
    }

    public String getException() {
        return exception;
    }

    public int getPlayerErrorType() {
        return playerErrorType;
    }

    public int getPlayerExtraCode() {
        return playerExtraCode;
    }
}
