package com.calbeto.pdk.error.api;

import com.calbeto.event.HasValueChangeHandlers;

/**
 * The player's one channel for failures: components fire PlayerExceptions here and listeners
 * subscribe to them.
 */
public interface HasPlayerExceptionListener extends HasValueChangeHandlers<PlayerException> {
}
