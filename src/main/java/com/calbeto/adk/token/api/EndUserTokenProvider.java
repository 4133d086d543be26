/*
 * A newly returned value takes effect on the next license URL built.
 */
package com.calbeto.adk.token.api;

/**
 * Supplied by the customer; asked for the end-user token each time a license URL is built.
 */
public interface EndUserTokenProvider {

    String getEndUserToken();
}
