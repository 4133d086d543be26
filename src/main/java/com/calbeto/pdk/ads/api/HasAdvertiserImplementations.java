/*
 * Exposes the plugins through their shared contract, not the Android-specific
 * AdvertiserImplementation.
 */
package com.calbeto.pdk.ads.api;

import java.util.Collection;

/**
 * The ad plugins of a player.
 */
public interface HasAdvertiserImplementations {

    Collection<AdvertiserImplementationShared> getAdvertiserImplementations();
}
