/*
 * Implemented by whatever exposes the customer-facing RenditionsClient.
 */
package com.calbeto.adk.renditions.api;

public interface HasRenditionsClient {

    RenditionsClient getRenditionsClient();
}
