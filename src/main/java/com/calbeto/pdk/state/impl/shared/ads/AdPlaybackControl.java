/*
 * Two calls used in order: pick an ad plugin by id, then start it.
 */
package com.calbeto.pdk.state.impl.shared.ads;

/**
 * Controls the playback of ads.
 */
public interface AdPlaybackControl {

    /**
     * Picks the ad plugin whose control start() starts, by its id.
     */
    void setAdMediaControllerId(String adMediaControllerId);

    void start();
}
