/*
 * Immutable carrier of one value; dispatch passes the event itself to the handler.
 */
package com.calbeto.event;

/**
 * Carries one value to every {@link ValueChangeHandler} of a source.
 */
public class ValueChangeEvent<T> implements PLEvent<ValueChangeHandler<T>> {

  private final T value;

  public ValueChangeEvent(T value) {
    this.value = value;
  }

  public T getValue() {
    return value;
  }

  @Override
  public void dispatch(ValueChangeHandler<T> handler) {
    // Hands over the whole event, so handlers read the value through getValue.
    handler.onValueChange(this);
  }
}
