/*
 * Exposes the customer-facing AudioTracksClient of whatever object implements it.
 */
package com.calbeto.adk.audiotracks.api;

public interface HasAudioTracksClient {

    AudioTracksClient getAudioTracksClient();
}
