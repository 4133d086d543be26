/*
 * Implemented by whatever exposes the customer-facing TextTracksClient.
 */
package com.calbeto.adk.texttracks.api;

public interface HasTextTracksClient {

    TextTracksClient getTextTracksClient();
}
