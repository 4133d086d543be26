/*
 * Generic callback, invoked with each delivered event of type E.
 */
package com.calbeto.adk.player.event.api.data;

/**
 * Receives the player events of one type.
 */
public interface PlayerEventListener<E> {

    void onPlayerEvent(E event);
}
