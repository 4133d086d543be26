/*
 * Guice module that assembles the Android player presenter graph, with the timelineRefactor flag
 * choosing between the timeline-based state and control classes and the older Android ones.
 * configure() first installs the sub-modules and passes the flag to those that need it, then binds
 * the values passed to the constructor as instances and binds almost everything else as a
 * singleton. Several interfaces are often linked to one concrete class that is itself bound as a
 * singleton, so they all share one object. The @Named strings here must match the injection
 * points, as in CanShowPlayerNoop and PlayerViewFlipperProvider.
 */
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.calbeto.adk.audiotracks.api.AudioTracksClient;
import com.calbeto.adk.audiotracks.api.HasAudioTracks;
import com.calbeto.adk.audiotracks.impl.AudioTracksClientAndroidImpl;
import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.drm.MpxDomain;
import com.calbeto.adk.drm.impl.MpxDomainDefaultImpl;
import com.calbeto.adk.livessa.LiveContentChangeMonitor;
import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.player.di.domain.impl.PlaylistHolderDefaultImpl;
import com.calbeto.adk.player.event.dispatcher.api.VolumeChangeHandler;
import com.calbeto.adk.player.settings.PlayerSettings;
import com.calbeto.adk.player.settings.impl.PlayerSettingsImpl;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.renditions.api.RenditionsClient;
import com.calbeto.adk.renditions.impl.RenditionsClientAndroidImpl;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.texttracks.api.TextTracksClient;
import com.calbeto.adk.texttracks.impl.TextTracksClientAndroidImpl;
import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.token.impl.EndUserTokenDefaultImpl;
import com.calbeto.adk.volumecontrol.api.VolumeControlClient;
import com.calbeto.adk.volumecontrol.impl.VolumeControlDefaultImpl;
import com.calbeto.pdk.chapters.api.AdMonitor;
import com.calbeto.pdk.chapters.api.ChapterContentBuilder;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.api.data.LiveContentChangeNotifierContainer;
import com.calbeto.pdk.chapters.impl.core.AdMonitorImpl;
import com.calbeto.pdk.chapters.impl.core.ChapterContentBuilderDefaultImpl;
import com.calbeto.pdk.chapters.impl.core.ChapterMonitorDefaultImpl;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.ContentSequencerUpdater;
import com.calbeto.pdk.contentsequencer.impl.core.ContentSequencerDefaultImpl;
import com.calbeto.pdk.contentsequencer.impl.core.ContentSequencerUpdaterImpl;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.impl.HasPlayerExceptionListenerTrait;
import com.calbeto.pdk.log.view.api.shared.LogView;
import com.calbeto.pdk.log.view.impl.android.LogViewDefaultImpl;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.impl.android.MediaPlayingTimerAndroidImpl;
import com.calbeto.pdk.player.impl.shared.PlaybackManagerDefaultImpl;
import com.calbeto.pdk.player.impl.shared.PlayerPresenterDefaultImpl;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.release.impl.shared.DeviceStats;
import com.calbeto.pdk.release.impl.shared.ReleaseWarmerDefaultImpl;
import com.calbeto.pdk.state.api.CanGetTimelineFunctionalView;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateTimeline;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.impl.android.MediaPlayerControlProxyTimelineImpl;
import com.calbeto.pdk.state.impl.android.PlayerStateAndroidImpl;
import com.calbeto.pdk.state.impl.android.PlayerStateLegacyFacadeImpl;
import com.calbeto.pdk.state.impl.android.PlayerStateStatusDispatch;
import com.calbeto.pdk.state.impl.android.PlayerStateTimelineImpl;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.MediaPlayerControlProxyAndroidImpl;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.StandbyMediaPlayerControl;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.chapteredMediaControl.ChapteredMediaPlayerControl;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCacheImpl;
import com.calbeto.pdk.state.impl.shared.HasPlaylistInfoDefaultImpl;
import com.calbeto.pdk.state.impl.shared.OverlayHiderDefaultImpl;
import com.calbeto.pdk.state.impl.shared.ReleaseStateDefaultImpl;
import com.calbeto.pdk.state.impl.shared.player.PlaybackPlayerImpl;
import com.calbeto.pdk.state.impl.shared.player.content.ContentManager;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.playback.impl.core.ControlPlaybackDefaultImpl;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.impl.JSONServiceAsyncImpl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

public class PlayerPresenterModule extends AbstractModule {
	private final ViewGroup playerView;
	private final VideoImplementationContainer videoImplementationContainer;
	private final CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer;
	private final EntitlementsContainer entitlementsContainer;
	private final LiveContentChangeNotifierContainer liveContentChangeNotifierContainer;
	private final LiveContentChangeMonitor liveContentChangeMonitor;
	/**
	 * Read only in configure(), so the choice is fixed for the injector built from this module.
	 */
	private final boolean timelineRefactor;

	/**
	 * Objects supplied here are bound with toInstance or handed to sub-modules, so Guice uses them
	 * as given and never constructs them.
	 */
	public PlayerPresenterModule(
			ViewGroup playerView,
			VideoImplementationContainer videoImplementationContainer,
			CustomerAdvertiserImplementationsContainer customerAdvertiserImplementationsContainer,
			EntitlementsContainer entitlementsContainer,
			LiveContentChangeNotifierContainer liveContentChangeNotifierContainer,
			LiveContentChangeMonitor liveContentChangeMonitor,
			boolean timelineRefactor) {
		this.playerView = playerView;
		this.videoImplementationContainer = videoImplementationContainer;
		this.customerAdvertiserImplementationsContainer = customerAdvertiserImplementationsContainer;
		this.entitlementsContainer = entitlementsContainer;
		this.liveContentChangeNotifierContainer = liveContentChangeNotifierContainer;
		this.liveContentChangeMonitor = liveContentChangeMonitor;
		this.timelineRefactor = timelineRefactor;
	}

	@Override
	protected void configure() {
		// Guice merges the bindings from installed modules with those below, and binding the same
		// key in two places fails injector creation. A key bound here therefore must not also be
		// bound inside these modules.
		install(new WarmingOverlayModule());
		install(new VideoImplementationModule(videoImplementationContainer, timelineRefactor));
		install(new AdvertiserImplementationModule(customerAdvertiserImplementationsContainer, liveContentChangeNotifierContainer));
		install(new CustomerEventBusModule(timelineRefactor));
		// TimelineModule contributes its bindings only in timeline mode.
		if (timelineRefactor) {
			install(new TimelineModule());
		}

		// One player thread per injector, which PlayerHasLiveMediaPlayerControlProvider uses to
		// reach a single shared executor.
		bind(HasPlayerThread.class).toProvider(HasPlayerThreadProvider.class).in(Singleton.class);
		bind(DeviceStats.class).toProvider(DeviceStatsProvider.class).in(Singleton.class);
		// toInstance bindings always return the exact object passed to the constructor.
		bind(LiveContentChangeMonitor.class).annotatedWith(Names.named("LiveContentChangeMonitor")).toInstance(liveContentChangeMonitor);
		bind(ViewGroup.class).annotatedWith(Names.named("playerView")).toInstance(playerView);
		// Singleton scope matters here because PlayerViewFlipperProvider adds a child view on
		// every get(). This scope keeps it to one flipper per injector.
		bind(ViewFlipper.class).annotatedWith(Names.named("playerViewFlipper")).toProvider(PlayerViewFlipperProvider.class).in(Singleton.class);
		// Bound as a singleton on its own key so the named "chapteredMediaPlayerControl" link
		// below resolves to the same instance.
		bind(ChapteredMediaPlayerControl.class).in(Singleton.class);
		bind(PreloadSeekCache.class).to(PreloadSeekCacheImpl.class).in(Singleton.class);
		if (timelineRefactor) {
			// The concrete singleton is bound first, and the following links resolve through it.
			// This way CanGetTimelineFunctionalView, MediaPlayerControlProxy and the named
			// control, text-track and metrics keys all share one proxy object.
			bind(MediaPlayerControlProxyTimelineImpl.class).in(Singleton.class);
			bind(CanGetTimelineFunctionalView.class).to(MediaPlayerControlProxyTimelineImpl.class).in(Singleton.class);
			// The standby and chaptered controls and the videoKernelPlaybackMetrics provider are
			// bound the same way in both branches, and only the proxy class differs.
			bind(HasMediaPlayerControl.class).annotatedWith(Names.named("standbyMediaPlayerControl")).to(StandbyMediaPlayerControl.class).in(Singleton.class);
			bind(HasMediaPlayerControl.class).annotatedWith(Names.named("playerStateMediaPlayerControl")).to(MediaPlayerControlProxyTimelineImpl.class).in(Singleton.class);
			bind(HasTextTracks.class).annotatedWith(Names.named("playerStateHasTextTracks")).to(MediaPlayerControlProxyTimelineImpl.class).in(Singleton.class);
			bind(HasMediaPlayerControl.class).annotatedWith(Names.named("chapteredMediaPlayerControl")).to(ChapteredMediaPlayerControl.class).in(Singleton.class);
			bind(MediaPlayerControlProxy.class).to(MediaPlayerControlProxyTimelineImpl.class).in(Singleton.class);
			bind(HasPlaybackMetrics.class).annotatedWith(Names.named("playerStatePlaybackMetrics")).to(MediaPlayerControlProxyTimelineImpl.class).in(Singleton.class);
			bind(HasPlaybackMetrics.class).annotatedWith(Names.named("videoKernelPlaybackMetrics")).toProvider(VideoKernelPlaybackMetricsProvider.class).in(Singleton.class);
		}
		else {
			// Legacy mode routes the same set of keys through a single
			// MediaPlayerControlProxyAndroidImpl singleton.
			bind(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
			bind(HasMediaPlayerControl.class).annotatedWith(Names.named("standbyMediaPlayerControl")).to(StandbyMediaPlayerControl.class).in(Singleton.class);
			bind(HasMediaPlayerControl.class).annotatedWith(Names.named("playerStateMediaPlayerControl")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
			bind(HasTextTracks.class).annotatedWith(Names.named("playerStateHasTextTracks")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
			bind(HasMediaPlayerControl.class).annotatedWith(Names.named("chapteredMediaPlayerControl")).to(ChapteredMediaPlayerControl.class).in(Singleton.class);
			bind(MediaPlayerControlProxy.class).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
			bind(HasPlaybackMetrics.class).annotatedWith(Names.named("playerStatePlaybackMetrics")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);
			bind(HasPlaybackMetrics.class).annotatedWith(Names.named("videoKernelPlaybackMetrics")).toProvider(VideoKernelPlaybackMetricsProvider.class).in(Singleton.class);
		}
		// This sits outside the flag check, so audio tracks resolve through
		// MediaPlayerControlProxyAndroidImpl in both modes, even when the other proxy keys use the
		// timeline class.
		bind(HasAudioTracks.class).annotatedWith(Names.named("playerStateHasAudioTracks")).to(MediaPlayerControlProxyAndroidImpl.class).in(Singleton.class);

		if (timelineRefactor) {
			// In timeline mode PlayerState is served by PlayerStateLegacyFacadeImpl, and the
			// timeline state itself is exposed as PlayerStateTimeline.
			bind(PlayerStateTimelineImpl.class).in(Singleton.class);
			bind(PlayerStateTimeline.class).to(PlayerStateTimelineImpl.class).in(Singleton.class);
			bind(PlayerState.class).to(PlayerStateLegacyFacadeImpl.class).in(Singleton.class);
		}
		else {
			// Legacy mode binds PlayerState straight to the Android implementation, through its
			// own singleton binding.
			bind(PlayerStateAndroidImpl.class).in(Singleton.class);
			bind(PlayerState.class).to(PlayerStateAndroidImpl.class).in(Singleton.class);
		}
		bind(ChapterContentBuilder.class).to(ChapterContentBuilderDefaultImpl.class).in(Singleton.class);
		bind(HasPlayerExceptionListener.class).to(HasPlayerExceptionListenerTrait.class).in(Singleton.class);
		bind(PlayerPresenter.class).to(PlayerPresenterDefaultImpl.class).in(Singleton.class);
		bind(PlaybackManager.class).to(PlaybackManagerDefaultImpl.class).in(Singleton.class);
		bind(PlaybackPlayer.class).to(PlaybackPlayerImpl.class).in(Singleton.class);
		// JSONService below is linked without a scope, but it still gets one shared instance
		// because the concrete class is a singleton here.
		bind(JSONServiceAsyncImpl.class).in(Singleton.class);
		bind(JSONService.class).to(JSONServiceAsyncImpl.class);
		// install various shared android implementations
		install(new SMILServiceModule());
		// No scope is applied to this link, unlike its neighbours.
		bind(LogView.class).to(LogViewDefaultImpl.class);
		bind(ReleaseState.class).to(ReleaseStateDefaultImpl.class).in(Singleton.class);
		bind(OverlayHider.class).to(OverlayHiderDefaultImpl.class).in(Singleton.class);
		bind(ControlPlayback.class).to(ControlPlaybackDefaultImpl.class).in(Singleton.class);
		bind(ReleaseWarmer.class).to(ReleaseWarmerDefaultImpl.class).in(Singleton.class);
		bind(ContentSequencer.class).to(ContentSequencerDefaultImpl.class).in(Singleton.class);
		bind(ContentSequencerUpdater.class).to(ContentSequencerUpdaterImpl.class).in(Singleton.class);
		if (timelineRefactor) {
			// Timeline mode supplies the timer from MediaPlayingTimerNoOpProvider. Legacy mode
			// binds the Android timer as a singleton and supplies the interface through
			// MediaPlayingTimerProvider.
			bind(MediaPlayingTimer.class).toProvider(MediaPlayingTimerNoOpProvider.class).in(Singleton.class);
		}
		else {
			bind(MediaPlayingTimerAndroidImpl.class).in(Singleton.class);
			bind(MediaPlayingTimer.class).toProvider(MediaPlayingTimerProvider.class).in(Singleton.class);
		}
		// The monitors are bound as concrete singletons so that ContentMonitor and AdMonitor below
		// resolve to the same objects as any direct injection of these classes.
		bind(ChapterMonitorDefaultImpl.class).in(Singleton.class);
		bind(AdMonitorImpl.class).in(Singleton.class);
		// The same container object is also given to AdvertiserImplementationModule, so both sides
		// share it.
		bind(LiveContentChangeNotifierContainer.class).toInstance(liveContentChangeNotifierContainer);
		bind(ContentMonitor.class).to(ChapterMonitorDefaultImpl.class).in(Singleton.class);
		bind(AdMonitor.class).to(AdMonitorImpl.class).in(Singleton.class);
		bind(ContentManager.class).in(Singleton.class);
		// The player is shown and hidden only through CanShowPlayerNoop's view tag.
		bind(CanShowPlayer.class).to(CanShowPlayerNoop.class).in(Singleton.class);
		bind(HasPlaylistInfo.class).to(HasPlaylistInfoDefaultImpl.class).in(Singleton.class);

		bind(TextTracksClient.class).to(TextTracksClientAndroidImpl.class).in(Singleton.class);
		bind(AudioTracksClient.class).to(AudioTracksClientAndroidImpl.class).in(Singleton.class);
		bind(RenditionsClient.class).to(RenditionsClientAndroidImpl.class).in(Singleton.class);
		bind(PlayerSettings.class).to(PlayerSettingsImpl.class).in(Singleton.class);
		// VolumeControlClient and VolumeChangeHandler are linked without a scope but share this
		// one singleton instance.
		bind(VolumeControlDefaultImpl.class).in(Singleton.class);
		bind(VolumeControlClient.class).to(VolumeControlDefaultImpl.class);
		bind(VolumeChangeHandler.class).to(VolumeControlDefaultImpl.class);
		bind(EndUserToken.class).to(EndUserTokenDefaultImpl.class).in(Singleton.class);
		bind(MpxDomain.class).to(MpxDomainDefaultImpl.class).in(Singleton.class);
		bind(EntitlementsContainer.class).toInstance(entitlementsContainer);
		// Entitlements comes from EntitlementsProvider, which is called at most once per injector.
		bind(Entitlements.class).toProvider(EntitlementsProvider.class).in(Singleton.class);
		bind(PlaylistHolder.class).to(PlaylistHolderDefaultImpl.class).in(Singleton.class);
		// The provider creates its dispatch in its constructor, and the singleton scope keeps a
		// single dispatch per injector.
		bind(PlayerStateStatusDispatch.class).toProvider(PlayerStateStatusDispatchProvider.class).in(Singleton.class);
	}

	/**
	 * Records visibility only as a view tag: show() stores "1.0" and hide() stores "0.0" under the
	 * same fixed key, and the view's actual visibility is left unchanged.
	 */
	private static class CanShowPlayerNoop implements CanShowPlayer {
		private final ViewGroup playerView;

		@Inject
		private CanShowPlayerNoop(@Named("playerView") ViewGroup playerView) {
			this.playerView = playerView;
		}

		@Override
		public void show() {
			//noinspection MagicNumber
			playerView.setTag(62372158, "1.0");
		}

		@Override
		public void hide() {
			//noinspection MagicNumber
			playerView.setTag(62372158, "0.0");
		}
	}
}
