/*
 * Guice provider that builds the AdvertiserImplementationsContainer from the advertiser
 * implementations the customer supplied. Its dependencies are injected once at construction. get
 * copies the customer list into a new list, treating a null list as empty, and wraps that copy.
 * AdvertiserImplementationModule binds it as a singleton, so the copy is taken once per injector.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.chapters.api.LiveContentChangeNotifier;
import com.calbeto.pdk.chapters.api.data.LiveContentChangeNotifierContainer;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class AdvertiserImplementationsContainerProvider implements Provider<AdvertiserImplementationsContainer> {
    private final CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer;
    private final MediaPlayingTimer mediaPlayingTimer;
    private final HasMediaPlayerControl videoKernelMediaPlayerControl;
    private final HasPlaybackStatusHandler hasPlaybackStatusHandler;
    private final LiveContentChangeNotifier liveContentChangeNotifier;
    private final VideoImplementationRequiresAttach videoImplementationRequiresAttach;

    @Inject
    public AdvertiserImplementationsContainerProvider(CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer,
                                                      MediaPlayingTimer mediaPlayingTimer,
                                                      @Named("videoKernelMediaPlayerControl") HasMediaPlayerControl videoKernelMediaPlayerControl,
                                                      HasPlaybackStatusHandler hasPlaybackStatusHandler,
                                                      LiveContentChangeNotifierContainer liveContentChangeNotifierContainer,
                                                      VideoImplementationRequiresAttach videoImplementationRequiresAttach) {
        this.customerAdvertiserImplementationsContainer = customerAdvertiserImplementationsContainer;
        this.mediaPlayingTimer = mediaPlayingTimer;
        this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
        // The notifier is read from its container once, at construction, so this provider keeps
        // whatever notifier the container held at that moment.
        this.liveContentChangeNotifier = liveContentChangeNotifierContainer.getLiveContentChangeNotifier();
        this.videoImplementationRequiresAttach = videoImplementationRequiresAttach;
    }

    @Override
    public AdvertiserImplementationsContainer get() {
        // A new list on each call keeps the container independent of later changes to the
        // customer's list.
        List<AdvertiserImplementation> allAdvertiserImplementations = new ArrayList<AdvertiserImplementation>();

        // A null list gives an empty container rather than an exception;
        // getAdvertiserImplementations is called a second time for the copy.
        if (customerAdvertiserImplementationsContainer.getAdvertiserImplementations() != null) {
            allAdvertiserImplementations.addAll(customerAdvertiserImplementationsContainer.getAdvertiserImplementations());
        }

        return new AdvertiserImplementationsContainer(allAdvertiserImplementations);
    }
}
