/*
 * Supplies HasAdMediaPlayerControls for injection by treating each advertiser implementation from
 * AdvertiserImplementationsContainer as a media player control. Each get() creates a new holder
 * over a copy of the container's current collection.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasAdMediaPlayerControlsProvider implements Provider<HasAdMediaPlayerControls> {
    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

    @Inject
    public HasAdMediaPlayerControlsProvider(AdvertiserImplementationsContainer advertiserImplementationsContainer) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    }

    @Override
    public HasAdMediaPlayerControls get() {
        return new HasAdMediaPlayerControlsProviderDefaultImpl(advertiserImplementationsContainer.getAdvertiserImplementations());
    }

    /**
     * Declared static, unlike the inner classes in the track providers, so it keeps no reference
     * to the provider that built it.
     */
    private static class HasAdMediaPlayerControlsProviderDefaultImpl implements HasAdMediaPlayerControls {
        private final Collection<HasAdMediaPlayerControl> hasAdMediaPlayerControls;

        private HasAdMediaPlayerControlsProviderDefaultImpl(Collection<AdvertiserImplementation> advertiserImplementations) {
            // Null becomes an empty list; the explicitly typed ArrayList needs
            // AdvertiserImplementation to be assignable to HasAdMediaPlayerControl, and the copy
            // keeps the holder unaffected by later container changes.
            hasAdMediaPlayerControls = advertiserImplementations == null ? Collections.<HasAdMediaPlayerControl>emptyList() : new ArrayList<HasAdMediaPlayerControl>(advertiserImplementations);
        }

        @Override
        public Collection<HasAdMediaPlayerControl> getMediaPlayerControls() {
            return hasAdMediaPlayerControls;
        }
    }
}
