/*
 * A collection of HasAdMediaPlayerControl entries, each identified by its own getId.
 */
package com.calbeto.pdk.ads.api;

import java.util.Collection;

/**
 * The media player controls of a player's ad plugins.
 */
public interface HasAdMediaPlayerControls {

    Collection<HasAdMediaPlayerControl> getMediaPlayerControls();
}
