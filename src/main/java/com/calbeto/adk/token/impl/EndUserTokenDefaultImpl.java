/*
 * Keeps one end-user token provider that any thread may set or read; the volatile field makes a
 * set on one thread visible to later reads on others.
 */
package com.calbeto.adk.token.impl;

import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.token.api.EndUserTokenProvider;

/**
 * Holds the provider the customer set; null until one is set.
 */
public class EndUserTokenDefaultImpl implements EndUserToken {
    private volatile EndUserTokenProvider endUserTokenProvider;

    @Override
    public EndUserTokenProvider getEndUserTokenProvider() {
        return endUserTokenProvider;
    }

    @Override
    public void setEndUserTokenProvider(EndUserTokenProvider endUserTokenProvider) {
        this.endUserTokenProvider = endUserTokenProvider;
    }
}
