/*
 * Declares what every bus event reports: the type its handlers register under.
 */
package com.calbeto.communication.event;

/**
 * An event on the event bus; handlers are registered per type.
 */
public interface Event {

    String getType();
}
