/*
 * Wraps the customer's advertiser collection as given. Since it may be null, readers must check
 * before iterating. A non-null collection is returned as given, not as a copy.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;

import java.util.Collection;

/**
 * The advertisers the customer gave the Player; null when none were given.
 */
public class CustomerAdvertiserImplementationsContainer {
    private final Collection<AdvertiserImplementation> advertiserImplementations;

    public CustomerAdvertiserImplementationsContainer(Collection<AdvertiserImplementation> advertiserImplementations) {
        this.advertiserImplementations = advertiserImplementations;
    }

    public Collection<AdvertiserImplementation> getAdvertiserImplementations() {
        return advertiserImplementations;
    }
}
