/*
 * Callback invoked once per fired value event.
 */
package com.calbeto.event;

/**
 * Receives the values of a {@link HasValueChangeHandlers} source.
 */
public interface ValueChangeHandler<T> {

  void onValueChange(ValueChangeEvent<T> event);
}
