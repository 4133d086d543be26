package com.calbeto.pdk.error.impl;

import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;

/**
 * Hands each fired PlayerException to every subscribed handler.
 */
public class HasPlayerExceptionListenerTrait extends HasValueChangeHandlersTrait<PlayerException>
        implements HasPlayerExceptionListener {
}
