/*
 * Handle a caller keeps to undo one handler registration.
 */
package com.calbeto.event;

/**
 * Returned when a handler is added; removes that handler again.
 */
public interface HandlerRegistration {

  void removeHandler();
}
