package com.calbeto.adk.player.event.api;

import com.calbeto.adk.player.event.api.data.PlayerEvent;

/**
 * The customer's side of the player event bus: listeners are added per event type, the type each
 * event class gives from its static getType().
 */
public interface EventDispatcher {

    <H> ListenerRegistration addEventListener(PlayerEvent.Type<H> type, H listener);
}
