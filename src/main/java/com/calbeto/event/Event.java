/*
 * Double-dispatch contract: the event chooses which handler method it calls.
 */
package com.calbeto.event;

/**
 * An event that knows how to deliver itself to a handler of type H.
 */
public interface Event<H> {

  void dispatch(H handler);
}
