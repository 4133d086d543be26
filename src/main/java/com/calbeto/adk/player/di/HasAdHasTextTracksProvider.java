/*
 * Supplies HasAdHasTextTracks for injection, presenting the advertiser implementations from
 * AdvertiserImplementationsContainer as text-track sources. The container is read on every get(),
 * and its collection is copied into the new instance, so that instance keeps the snapshot taken
 * when it was created.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.HasAdHasTextTracks;
import com.calbeto.pdk.ads.api.HasAdTextTracks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasAdHasTextTracksProvider implements Provider<HasAdHasTextTracks> {
    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

    @Inject
    public HasAdHasTextTracksProvider(AdvertiserImplementationsContainer advertiserImplementationsContainer) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    }

    @Override
    public HasAdHasTextTracks get() {
        return new HasAdHasTextTracksDefaultImpl(advertiserImplementationsContainer.getAdvertiserImplementations());
    }

    private final class HasAdHasTextTracksDefaultImpl implements HasAdHasTextTracks {
        private final Collection<HasAdTextTracks> hasTextTracks;

        public HasAdHasTextTracksDefaultImpl(Collection<AdvertiserImplementation> advertiserImplementations) {
            // Null yields an empty list; the copy works because AdvertiserImplementation is
            // assignable to HasAdTextTracks, so every element is kept unchanged.
            this.hasTextTracks = advertiserImplementations == null ? Collections.<HasAdTextTracks>emptyList() : new ArrayList<>(advertiserImplementations);
        }

        @Override
        public Collection<HasAdTextTracks> getTextTracks() {
            return hasTextTracks;
        }
    }
}
