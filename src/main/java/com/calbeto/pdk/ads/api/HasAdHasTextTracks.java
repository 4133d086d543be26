/*
 * A collection of HasAdTextTracks, each told apart by its getId.
 */
package com.calbeto.pdk.ads.api;

import java.util.Collection;

/**
 * The text tracks of a player's ad plugins.
 */
public interface HasAdHasTextTracks {

    Collection<HasAdTextTracks> getTextTracks();
}
