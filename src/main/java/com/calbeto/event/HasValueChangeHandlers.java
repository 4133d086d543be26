/*
 * Declares subscription, which returns an undo handle, and firing an event to the subscribers.
 */
package com.calbeto.event;

/**
 * A source of values that {@link ValueChangeHandler}s subscribe to.
 */
public interface HasValueChangeHandlers<T> {

  HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler);

  void fireEvent(PLEvent<?> event);
}
