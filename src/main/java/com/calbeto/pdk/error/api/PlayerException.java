/*
 * Checked exception carrying two int classification codes and an optional failure text alongside
 * the usual message and cause. Every constructor delegates to the five-argument one, so the three
 * extra fields are always assigned, and the shorter forms pass null for whatever they leave out.
 */
package com.calbeto.pdk.error.api;

/**
 * A failure reported to the player's listeners. The error type and extra code classify it; the
 * exception text names the failure code a server gave, if any.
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

    public PlayerException(String message, int playerErrorType, int playerExtraCode) {
        this(message, null, null, playerErrorType, playerExtraCode);
    }

    /**
     * The message is the cause's description, as for {@link Exception#Exception(Throwable)}.
     */
    public PlayerException(Throwable cause, int playerErrorType, int playerExtraCode) {
        // A cause new IOException("x") gives the message "java.io.IOException: x"; a null cause
        // gives a null message instead of a NullPointerException.
        this(cause == null ? null : cause.toString(), cause, null, playerErrorType, playerExtraCode);
    }

    public PlayerException(int playerErrorType, int playerExtraCode) {
        this(null, null, null, playerErrorType, playerExtraCode);
    }

    /**
     * Copies message, cause, exception text, error type and extra code.
     */
    public PlayerException(PlayerException other) {
        // Goes through the getters, so a subclass overriding them decides what is copied; the
        // cause object is shared, and the copy gets its own stack trace.
        this(other.getMessage(), other.getCause(), other.getException(), other.getPlayerErrorType(), other.getPlayerExtraCode());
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
