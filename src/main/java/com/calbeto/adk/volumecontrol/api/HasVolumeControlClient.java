/*
 * Exposes the customer-facing volume control of whatever implements it.
 */
package com.calbeto.adk.volumecontrol.api;

public interface HasVolumeControlClient {

    VolumeControlClient getVolumeControlClient();
}
