/*
 * Guice module that binds the video kernel's capabilities to providers, together with the
 * externally created VideoImplementationContainer, the timer and the DRM service. The container
 * passed to the constructor enters the graph as is. The timelineRefactor flag picks the
 * VideoImplementationTimer implementation when configure() runs. Every other binding is a
 * singleton, so each provider's get() runs at most once per injector.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.audiotracks.api.HasAudioTracks;
import com.calbeto.adk.player.controls.VideoImplementationRequiresAttach;
import com.calbeto.adk.renditions.api.HasRenditions;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.HasVideoImplementationView;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.api.VideoImplementationTimer;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.PlatformDrmServiceDefaultImpl;
import com.calbeto.adk.videokernel.impl.core.VideoImplementationTimerDefaultImpl;
import com.calbeto.adk.videokernel.impl.core.VideoImplementationTimerTimelineImpl;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Singleton;

/**
 * Note: no attempt is made to shutdown the bound instances when no longer needed.
 */
public class VideoImplementationModule extends AbstractModule {
    /**
     * Supplied by the code that builds the injector; VideoImplementationRequiresAttachProvider
     * reads it to reuse an existing video implementation.
     */
    private final VideoImplementationContainer videoImplementationContainer;
    /**
     * Read only in configure(), so it takes effect once, when the injector is created.
     */
    private final boolean timelineRefactor;

    public VideoImplementationModule(VideoImplementationContainer videoImplementationContainer, boolean timelineRefactor) {
        this.videoImplementationContainer = videoImplementationContainer;
        this.timelineRefactor = timelineRefactor;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void configure() {
        // toInstance binds this exact object, so every injection point for
        // VideoImplementationContainer sees the container the module was built with.
        bind(VideoImplementationContainer.class).toInstance(videoImplementationContainer);

        // The provider for this singleton may block the calling thread until the UI thread has
        // created the ExoPlayer instance. Its first injection must therefore not happen on a
        // thread that the UI thread is waiting on.
        bind(VideoImplementationRequiresAttach.class).toProvider(VideoImplementationRequiresAttachProvider.class).in(Singleton.class);
        bind(VideoImplementation.class).toProvider(VideoImplementationProvider.class).in(Singleton.class);
        bind(CanShowVideo.class).toProvider(CanShowVideoProvider.class).in(Singleton.class);

        // The @Named qualifiers keep these bindings apart from other bindings of the same
        // interfaces, such as the player-state media player control that
        // VideoImplementationRequiresAttachProvider injects by name.
        bind(HasMediaPlayerControl.class).annotatedWith(Names.named("videoKernelMediaPlayerControl")).toProvider(VideoImplementationHasMediaPlayerControlProvider.class).in(Singleton.class);
        bind(HasLiveMediaPlayerControl.class).annotatedWith(Names.named("videoKernelLiveMediaPlayerControl")).toProvider(VideoImplementationHasLiveMediaPlayerControlProvider.class).in(Singleton.class);
        bind(HasPlaybackStatusHandler.class).toProvider(HasPlaybackStatusHandlerProvider.class).in(Singleton.class);
        bind(HasVideoImplementationView.class).toProvider(HasVideoImplementationViewProvider.class).in(Singleton.class);
        bind(CanLoadMedia.class).toProvider(CanLoadMediaProvider.class).in(Singleton.class);
        bind(HasTextTracks.class).annotatedWith(Names.named("hasTextTracksVideoImplementation")).toProvider(HasTextTracksVideoImplementationProvider.class).in(Singleton.class);
        bind(HasAudioTracks.class).annotatedWith(Names.named("hasAudioTracksVideoImplementation")).toProvider(HasAudioTracksVideoImplementationProvider.class).in(Singleton.class);
        bind(HasRenditions.class).annotatedWith(Names.named("hasRenditionsVideoImplementation")).toProvider(HasRenditionsVideoImplementationProvider.class).in(Singleton.class);
        // true selects the timeline-based timer and false the default one; only one of the two is
        // ever bound.
        if(timelineRefactor) {
            bind(VideoImplementationTimer.class).to(VideoImplementationTimerTimelineImpl.class).in(Singleton.class);
        } else {
            bind(VideoImplementationTimer.class).to(VideoImplementationTimerDefaultImpl.class).in(Singleton.class);
        }
        bind(CanAttachVideoImplementation.class).toProvider(CanAttachVideoImplementationProvider.class).in(Singleton.class);

        bind(DrmService.class).to(PlatformDrmServiceDefaultImpl.class).in(Singleton.class);
        bind(HasDrmService.class).toProvider(HasDrmServiceProvider.class).in(Singleton.class);
    }
}
