/*
 * Guice module that wires the ad layer. It exposes the two containers passed in by the caller as
 * fixed instances. Provider classes build the advertiser implementation container and the ad media
 * control, text track and audio track objects. The ad controller, its async runner and ad playback
 * control are mapped to their shared or Android implementations. Every binding except the two
 * instance bindings is singleton-scoped, so each provider's get runs at most once per injector.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.pdk.ads.api.HasAdHasAudioTracks;
import com.calbeto.pdk.ads.api.HasAdHasTextTracks;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.chapters.api.data.LiveContentChangeNotifierContainer;
import com.calbeto.pdk.state.impl.android.ads.AsyncRunnerAndroidImpl;
import com.calbeto.pdk.state.impl.android.ads.ControlAdPlaybackAndroidImpl;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;
import com.calbeto.pdk.state.impl.shared.ads.impl.AdControllerImpl;

import javax.inject.Singleton;

public class AdvertiserImplementationModule extends AbstractModule {
    private final CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer;
    private final LiveContentChangeNotifierContainer liveContentChangeNotifierContainer;

    public AdvertiserImplementationModule(CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer,
                                          LiveContentChangeNotifierContainer liveContentChangeNotifierContainer) {
        this.customerAdvertiserImplementationsContainer = customerAdvertiserImplementationsContainer;
        this.liveContentChangeNotifierContainer = liveContentChangeNotifierContainer;
    }

    @Override
    protected void configure() {
        // The constructor's arguments become injectable here, which is how the customer container
        // reaches AdvertiserImplementationsContainerProvider.
        bind(CustomerAdvertiserImplementationsContainer.class).toInstance(customerAdvertiserImplementationsContainer);
        bind(LiveContentChangeNotifierContainer.class).toInstance(liveContentChangeNotifierContainer);
        bind(AdvertiserImplementationsContainer.class).toProvider(AdvertiserImplementationsContainerProvider.class).in(Singleton.class);
        bind(HasAdvertiserImplementations.class).toProvider(HasAdvertiserImplementationsProvider.class).in(Singleton.class);
        bind(HasAdMediaPlayerControls.class).toProvider(HasAdMediaPlayerControlsProvider.class).in(Singleton.class);
        bind(HasAdHasTextTracks.class).toProvider(HasAdHasTextTracksProvider.class).in(Singleton.class);
        bind(HasAdHasAudioTracks.class).toProvider(HasAdHasAudioTracksProvider.class).in(Singleton.class);
        // AdControllerImpl's nested AsyncRunner type is bound separately on the next line to the
        // Android runner, next to the Android AdPlaybackControl.
        bind(AdController.class).to(AdControllerImpl.class).in(Singleton.class);
        bind(AdControllerImpl.AsyncRunner.class).to(AsyncRunnerAndroidImpl.class).in(Singleton.class);
        bind(AdPlaybackControl.class).to(ControlAdPlaybackAndroidImpl.class).in(Singleton.class);
    }
}
