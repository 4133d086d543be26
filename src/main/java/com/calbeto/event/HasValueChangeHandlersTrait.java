package com.calbeto.event;

import java.util.ArrayList;
import java.util.List;

/**
 * This class trait provides the basic add/remove/fire methods for types that need to support {@link ValueChangeHandler}
 * subscription and notification.
 */
public class HasValueChangeHandlersTrait<T> implements HasValueChangeHandlers<T> {

  private final List<ValueChangeHandler<T>> handlers = new ArrayList<ValueChangeHandler<T>>();

  /**
   * {@inheritDoc}
   *
   * <p>Note: this implementation is threadsafe.
   */
  @Override
  public HandlerRegistration addValueChangeHandler(final ValueChangeHandler<T> handler) {
    // The returned registration removes only this handler object, and calling removeHandler again
    // changes nothing.
    synchronized (handlers) {
      handlers.add(handler);
      return new HandlerRegistration() {
        public void removeHandler() {
          synchronized (handlers) {
            handlers.remove(handler);
          }
        }
      };
    }
  }

  /**
   * {@inheritDoc}
   *
   * <p>Note: this implementation is threadsafe.
   */
  @Override
  public void fireEvent(PLEvent<?> event) {
    // Handlers run while the lock is held, so other threads' add and remove calls wait until
    // dispatch ends. Handlers added or removed from inside the callback take effect on the next event.
    synchronized (handlers) {
      dispatchEvents(event, new ArrayList<ValueChangeHandler<T>>(handlers));
    }
  }

  @SuppressWarnings("unchecked")
  private static <H> void dispatchEvents(Event<H> event, List<?> handlers) {
    for (Object handler : handlers) {
      event.dispatch((H) handler);
    }
  }
}
