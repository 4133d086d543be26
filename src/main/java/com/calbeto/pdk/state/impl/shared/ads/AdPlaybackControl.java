package com.calbeto.pdk.state.impl.shared.ads;

/**
 * Controls the playback of ads.
 */
public interface AdPlaybackControl {
}
