/*
 * A collection of HasAdAudioTracks, each told apart by its getId.
 */
package com.calbeto.pdk.ads.api;

import java.util.Collection;

/**
 * The audio tracks of a player's ad plugins.
 */
public interface HasAdHasAudioTracks {

    Collection<HasAdAudioTracks> getAudioTracks();
}
