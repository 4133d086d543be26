/*
 * Pairs HasTextTracks with an id, as HasAdAudioTracks does for audio.
 */
package com.calbeto.pdk.ads.api;

import com.calbeto.adk.texttracks.api.HasTextTracks;

/**
 * An ad plugin's text tracks, under the plugin's id.
 */
public interface HasAdTextTracks extends HasTextTracks {

    String getId();
}
