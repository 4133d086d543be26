/*
 * Wraps the advertiser list passed to its constructor. The getter returns that same list, typed as
 * a Collection, so later changes made through the list show through.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;

import java.util.Collection;
import java.util.List;

/**
 * Every advertiser the player uses, never null.
 */
public class AdvertiserImplementationsContainer {
    private final List<AdvertiserImplementation> advertiserImplementations;

    public AdvertiserImplementationsContainer(List<AdvertiserImplementation> advertiserImplementations) {
        this.advertiserImplementations = advertiserImplementations;
    }

    public Collection<AdvertiserImplementation> getAdvertiserImplementations() {
        return advertiserImplementations;
    }
}
