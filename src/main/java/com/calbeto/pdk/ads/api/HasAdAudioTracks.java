/*
 * Pairs HasAudioTracks with an id, so the tracks can be matched to their plugin.
 */
package com.calbeto.pdk.ads.api;

import com.calbeto.adk.audiotracks.api.HasAudioTracks;

/**
 * An ad plugin's audio tracks, under the plugin's id.
 */
public interface HasAdAudioTracks extends HasAudioTracks {

    String getId();
}
