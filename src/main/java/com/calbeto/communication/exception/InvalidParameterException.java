/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.calbeto.communication.exception;

/**
 * Thrown when a call gets a parameter it can't use, such as a null event type or handler.
 */
public class InvalidParameterException extends Exception {

    public InvalidParameterException(String message) {
        super(message);
    }
}
