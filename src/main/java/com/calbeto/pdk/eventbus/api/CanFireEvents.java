/*
 * One-method dispatch point; each Event names its type through getAssociatedType and calls its
 * handler through dispatch.
 */
package com.calbeto.pdk.eventbus.api;

import com.calbeto.pdk.eventbus.api.data.Event;

/**
 * Something that delivers events to the listeners registered for their type.
 */
public interface CanFireEvents {

    void fireEvent(Event<?> event);
}
