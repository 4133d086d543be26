/*
 * Holds the customer's EndUserTokenProvider, set and read through this interface.
 */
package com.calbeto.adk.token.api;

public interface EndUserToken {

    EndUserTokenProvider getEndUserTokenProvider();

    void setEndUserTokenProvider(EndUserTokenProvider endUserTokenProvider);
}
