/*
 * Supplies HasAdHasAudioTracks for injection by presenting the advertiser implementations stored
 * in AdvertiserImplementationsContainer as audio-track sources. Each get() reads the container at
 * that moment and wraps a copy of its collection, so later changes to the container do not reach
 * an instance already supplied.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.HasAdAudioTracks;
import com.calbeto.pdk.ads.api.HasAdHasAudioTracks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasAdHasAudioTracksProvider  implements Provider<HasAdHasAudioTracks> {


    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;

    @Inject
    public HasAdHasAudioTracksProvider(AdvertiserImplementationsContainer advertiserImplementationsContainer) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
    }

    @Override
    public HasAdHasAudioTracks get() {
        return new HasAdHasAudioTracksProvider.HasAdHasAudioTracksDefaultImpl(advertiserImplementationsContainer.getAdvertiserImplementations());
    }

    private final class HasAdHasAudioTracksDefaultImpl implements HasAdHasAudioTracks {
        private final Collection<HasAdAudioTracks> hasAdAudioTracks;

        public HasAdHasAudioTracksDefaultImpl(Collection<AdvertiserImplementation> advertiserImplementations) {
            // A null collection becomes an empty list; otherwise the ArrayList copy compiles
            // because each AdvertiserImplementation is assignable to HasAdAudioTracks, so the
            // elements are used as they are.
            this.hasAdAudioTracks = advertiserImplementations == null ? Collections.<HasAdAudioTracks>emptyList() : new ArrayList<>(advertiserImplementations);
        }

        @Override
        public Collection<HasAdAudioTracks> getAudioTracks() {
            return hasAdAudioTracks;
        }
    }
}
