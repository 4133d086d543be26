/*
 * Wraps a Guice-built player object graph behind one Android-facing facade. The main constructor
 * adds a full-size FrameLayout to the host ViewGroup, builds an injector from a
 * PlayerPresenterModule, and pulls out the presenter, controls, clients and event dispatcher,
 * keeping the lifecycles of many injected services in an ordered list. Release URLs reach the
 * presenter as tasks on the player thread's executor, each preceded by a blocking standby step.
 * The inner lifecycle pauses, resumes and destroys the listed services on that thread, then
 * forwards the call to the thread's own lifecycle. Failures from ads, URL handling and an
 * unavailable thread all surface as PlayerException events on one listener, which addErrorListener
 * turns into PlayerError callbacks.
 */
package com.calbeto.adk;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.calbeto.adk.audiotracks.api.AudioTracksClient;
import com.calbeto.adk.audiotracks.api.HasAudioTracksClient;
import com.calbeto.adk.PlayerView;
import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.drm.MpxDomain;
import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.livessa.LiveContentChangeMonitor;
import com.calbeto.adk.livessa.LiveContentChangeMonitorImpl;
import com.calbeto.adk.player.di.CanAttachVideoImplementation;
import com.calbeto.adk.player.di.CustomerAdvertiserImplementationsContainer;
import com.calbeto.adk.player.di.CustomerEventBusContainer;
import com.calbeto.adk.player.di.EntitlementsContainer;
import com.calbeto.adk.player.di.PlayerHasLiveMediaPlayerControlProvider;
import com.calbeto.adk.player.di.PlayerHasMediaPlayerControlProvider;
import com.calbeto.adk.player.di.PlayerPresenterModule;
import com.calbeto.adk.player.di.VideoImplementationContainer;
import com.calbeto.adk.player.event.api.EventDispatcher;
import com.calbeto.adk.player.event.api.HasEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaBufferDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaCuePointEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaEndEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaPlayingDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.MediaTimeUpdateDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.ReleaseEventDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekCompletedDispatcher;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.impl.core.tracking.TrackingDispatcher;
import com.calbeto.adk.player.settings.HasPlayerSettings;
import com.calbeto.adk.player.settings.PlayerSettings;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.renditions.api.HasRenditionsClient;
import com.calbeto.adk.renditions.api.RenditionsClient;
import com.calbeto.adk.texttracks.api.HasTextTracksClient;
import com.calbeto.adk.texttracks.api.TextTracksClient;
import com.calbeto.adk.timeline.timeline.api.Timeline;
import com.calbeto.adk.timeline.timeline.api.TimelineLoader;
import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.token.api.EndUserTokenProvider;
import com.calbeto.adk.videokernel.api.LiveSsaiCurrentPosition;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.api.VideoImplementationTimer;
import com.calbeto.adk.volumecontrol.api.HasVolumeControlClient;
import com.calbeto.adk.volumecontrol.api.VolumeControlClient;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.chapters.api.LiveContentChangeNotifier;
import com.calbeto.pdk.chapters.api.data.LiveContentChangeNotifierContainer;
import com.calbeto.pdk.chapters.impl.core.LiveContentChangeNotifierImpl;
import com.calbeto.pdk.contentsequencer.api.ContentSequencerUpdater;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.release.impl.shared.DeviceStats;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.state.api.PlayerStateTimeline;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.util.M3U8QueuedDownloader;
import com.calbeto.util.log.debug.Debug;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Each capability interface is met by returning or calling an object taken from the injector, so
 * this class holds no playback state of its own.
 */
public class Player
		implements HasMediaPlayerControl,
				   HasLiveMediaPlayerControl,
				   HasLifecycle,
				   HasEventDispatcher,
				   HasTextTracksClient,
				   HasVolumeControlClient,
				   EndUserToken,
				   HasPlayerSettings,
				   HasAudioTracksClient,
				   HasRenditionsClient {
	/**
	 * Passed unchanged as the last argument of PlayerPresenterModule; nothing else in this class
	 * reads it.
	 */
	private static final boolean TIMELINE_REFACTOR = true;
	/**
	 * Registration order matters: onPause walks it front to back, onResume back to front, and
	 * destroy removes from index 0 until it is empty. All adds happen in the constructor, before
	 * any lifecycle call can reach it.
	 */
	private final List<Lifecycle> lifecycles = new ArrayList<Lifecycle>();
	private final PlayerPresenter playerPresenter;
	private final HasMediaPlayerControl mediaPlayerControl;
	/**
	 * Wraps the same MediaPlayerControl that asMediaPlayerControl returns, so both paths drive one
	 * underlying control.
	 */
	private final PlayerView playerViewControls;
	private final HasLiveMediaPlayerControl liveMediaPlayerControl;
	private final HasPlayerExceptionListener hasPlayerExceptionListener;
	private final EventDispatcher eventDispatcher;
	private final PlayerStateTimeline playerStateTimeline;
	private final TextTracksClient textTracks;
	private final AudioTracksClient audioTracksClient;
	private final RenditionsClient renditionsClient;
	private final VolumeControlClient volumeControl;
	private final EndUserToken endUserToken;
	private final MpxDomain domain;
	private final PlayerSettings playerSettings;
	private final DeviceStats deviceStats;
	/**
	 * Every release load and lifecycle call is submitted to this thread's executor. Each public
	 * entry point first checks isShutdown or isTerminated and reports an error instead of
	 * submitting.
	 */
	private final HasPlayerThread hasPlayerThread;
	/**
	 * Created as the last field in the constructor, so by the time a caller can reach it, the
	 * lifecycles list is complete.
	 */
	private final Lifecycle lifecycle;

	/**
	 * Each convenience constructor passes null for what it omits. A null notifier or monitor makes
	 * the main constructor build defaults; the other nulls go into their containers unchanged.
	 */
	public Player(final ViewGroup viewGroup) {
		this(viewGroup, null, null, null, null, null, null);
	}

	public Player(final ViewGroup viewGroup, final Collection<AdvertiserImplementation> advertiserImplementations) {
		this(viewGroup, null, advertiserImplementations, null, null, null, null);
	}

	public Player(final ViewGroup viewGroup, final VideoImplementation videoImplementation) {
		this(viewGroup, videoImplementation, null, null, null, null, null);
	}

	public Player(final ViewGroup viewGroup, final VideoImplementation videoImplementation, final Collection<AdvertiserImplementation> advertiserImplementations) {
		this(viewGroup, videoImplementation, advertiserImplementations, null, null, null, null);
	}

	public Player(final ViewGroup viewGroup, final Entitlements entitlements) {
		this(viewGroup, null, null, entitlements, null, null, null);
	}

	public Player(final ViewGroup viewGroup, final VideoImplementation videoImplementation, final Entitlements entitlements) {
		this(viewGroup, videoImplementation, null, entitlements, null, null, null);
	}

	/**
	 * Every other constructor delegates here. Order: attach the frame to the host, settle the
	 * live-content helpers, build the injector, then fetch and register services.
	 */
	public Player(final ViewGroup viewGroup,
				  final VideoImplementation videoImplementation,
				  final Collection<AdvertiserImplementation> advertiserImplementations,
				  final Entitlements entitlements,
				  final LiveContentChangeNotifier liveContentChangeNotifier,
				  final LiveSsaiCurrentPosition liveSsaiCurrentPosition,
				  final LiveContentChangeMonitor liveContentChangeMonitor) {
		// The frame fills its host and later becomes the parent view of every advertiser
		// implementation.
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
		viewGroup.addView(frameLayout, layoutParams);


		// A null notifier is replaced by a new LiveContentChangeNotifierImpl, and a null monitor
		// by one built on whichever notifier was chosen, so a caller-supplied notifier still feeds
		// the default monitor.
		final LiveContentChangeNotifier personalLiveContentChangeNotifier = liveContentChangeNotifier == null ?
				new LiveContentChangeNotifierImpl() :
				liveContentChangeNotifier;
		final LiveContentChangeMonitor personalLiveContentChangeMonitor = liveContentChangeMonitor == null ?
				new LiveContentChangeMonitorImpl(personalLiveContentChangeNotifier) :
				liveContentChangeMonitor;
		// The same notifier and monitor instances chosen above are handed to the module, so the
		// injected graph and this constructor share them.
		final Injector injector = Guice.createInjector(
				new PlayerPresenterModule(viewGroup,
										  new VideoImplementationContainer(videoImplementation),
										  new CustomerAdvertiserImplementationsContainer(advertiserImplementations),
										  new EntitlementsContainer(entitlements),
										  new LiveContentChangeNotifierContainer(personalLiveContentChangeNotifier),
										  personalLiveContentChangeMonitor,
										  Player.TIMELINE_REFACTOR
				));
		// The timer and release state come from the injector, while the monitor was made outside
		// it, so they are set on the monitor by hand right after injection.
		this.playerPresenter = injector.getInstance(PlayerPresenter.class);
		final MediaPlayingTimer mediaPlayingTimer = injector.getInstance(MediaPlayingTimer.class);
		final ReleaseState releaseState = injector.getInstance(ReleaseState.class);

		personalLiveContentChangeMonitor.setTimer(mediaPlayingTimer);
		personalLiveContentChangeMonitor.setReleaseState(releaseState);

		// Both control objects come from providers and are resolved once here, then cached in
		// fields.
		this.mediaPlayerControl = injector.getInstance(PlayerHasMediaPlayerControlProvider.class).get();
		this.playerViewControls = new PlayerViewControlsDefaultImpl(this.mediaPlayerControl.asMediaPlayerControl());
		this.liveMediaPlayerControl = injector.getInstance(PlayerHasLiveMediaPlayerControlProvider.class).get();
		this.hasPlayerExceptionListener = injector.getInstance(HasPlayerExceptionListener.class);
		final CustomerEventBusContainer customerEventBusContainer = injector.getInstance(CustomerEventBusContainer.class);
		this.eventDispatcher = customerEventBusContainer.getEventDispatcher();
		this.playerStateTimeline = injector.getInstance(PlayerStateTimeline.class);

		// A null collection skips advertiser wiring entirely. Otherwise each advertiser gets the
		// frame as its parent, an error bridge, and a lifecycle slot ahead of all the core
		// services. That placement makes advertisers the first paused, the last resumed and the
		// first destroyed.
		if (advertiserImplementations != null) {

			for (AdvertiserImplementation advertiserImplementation : advertiserImplementations) {
				advertiserImplementation.setParentView(frameLayout);
				advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
					@Override
					public void onValueChange(final ValueChangeEvent<AdErrorException> event) {
						// Null events are dropped. Otherwise the AdErrorException becomes the
						// cause of a PlayerException, with zeros for the two numeric arguments,
						// and goes to the shared exception listener.
						if (hasPlayerExceptionListener != null && event != null) {
							hasPlayerExceptionListener.fireEvent(
									new ValueChangeEvent<PlayerException>(
											new PlayerException("AdvertiserImplementation exception", event.getValue(), null, 0, 0)));
						}
					}
				});

				this.lifecycles.add(advertiserImplementation.getLifecycle());
			}
		}

		// Core event-bus, handler and dispatcher lifecycles are registered in this fixed sequence,
		// which destroy follows exactly and onResume reverses.
		this.lifecycles.add(injector.getInstance(CustomerEventBusState.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(PauseHandler.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(SeekHandler.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(ReleaseEventDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(MediaStartEventDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(MediaEndEventDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(MediaTimeUpdateDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(PauseDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(MediaPlayingDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(MediaBufferDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(MediaCuePointEventDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(TrackingDispatcher.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(SeekCompletedDispatcher.class).getLifecycle());
		// The clients are fetched once and kept in fields so the getters below return the same
		// instances each time.
		this.textTracks = injector.getInstance(TextTracksClient.class);
		this.audioTracksClient = injector.getInstance(AudioTracksClient.class);
		this.renditionsClient = injector.getInstance(RenditionsClient.class);
		this.volumeControl = injector.getInstance(VolumeControlClient.class);
		this.endUserToken = injector.getInstance(EndUserToken.class);
		this.domain = injector.getInstance(MpxDomain.class);
		this.playerSettings = injector.getInstance(PlayerSettings.class);
		// Track clients, timers, timeline, video implementation, bus container and download and
		// sequencing services follow the dispatchers in the list, so they are destroyed after them
		// and resumed before them.
		this.lifecycles.add(this.textTracks.getLifecycle());
		this.lifecycles.add(this.audioTracksClient.getLifecycle());
		this.lifecycles.add(injector.getInstance(VideoImplementationTimer.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(Timeline.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(TimelineLoader.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(MediaPlayingTimer.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(VideoImplementation.class).getLifecycle());
		this.lifecycles.add(customerEventBusContainer.getLifecycle());
		this.lifecycles.add(injector.getInstance(SMILService.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(M3U8QueuedDownloader.class).getLifecycle());
		this.lifecycles.add(injector.getInstance(ContentSequencerUpdater.class).getLifecycle());
		this.deviceStats = injector.getInstance(DeviceStats.class);
		this.hasPlayerThread = injector.getInstance(HasPlayerThread.class);
		// Built only after the list above is fully populated.
		lifecycle = new LifecycleDefaultImpl();
		// The final construction step, run after every service has been fetched and registered.
		injector.getInstance(CanAttachVideoImplementation.class).attach();
	}

	@Override
	public Lifecycle getLifecycle() {
		return this.lifecycle;
	}

	@Override
	public EventDispatcher asEventDispatcher() {
		return this.eventDispatcher;
	}

	@Override
	public TextTracksClient getTextTracksClient() {
		return this.textTracks;
	}

	@Override
	public AudioTracksClient getAudioTracksClient() {
		return this.audioTracksClient;
	}

	@Override
	public VolumeControlClient getVolumeControlClient() {
		return this.volumeControl;
	}

	@Override
	public RenditionsClient getRenditionsClient() {
		return this.renditionsClient;
	}

	@Override
	public PlayerSettings getPlayerSettings() {
		return this.playerSettings;
	}

	/**
	 * The result is the literal "ADK " followed by whatever SDK version string DeviceStats
	 * reports.
	 */
	public String getVersion() {
		return "ADK " + this.deviceStats.getSdkVersion();
	}

	/**
	 * Overloads that pass null for the video implementation, or for the live-content helpers only.
	 */
	public Player(final ViewGroup viewGroup,
				  final Collection<AdvertiserImplementation> advertiserImplementations,
				  final Entitlements entitlements) {
		this(viewGroup, null, advertiserImplementations, entitlements, null, null, null);
	}

	public Player(final ViewGroup viewGroup,
				  final VideoImplementation videoImplementation,
				  final Collection<AdvertiserImplementation> advertiserImplementations,
				  final Entitlements entitlements) {
		this(viewGroup, videoImplementation, advertiserImplementations, entitlements, null, null, null);
	}

	/**
	 * Converts to a URL and delegates. The catch covers the whole try, so a conversion failure and
	 * any exception thrown by the URL overload are both reported with the same conversion message.
	 */
	@Deprecated
	public void playReleaseUrl(final URI uri) {
		try {
			this.playReleaseUrl(uri.toURL());
		} catch (Exception e) {
			this.hasPlayerExceptionListener.fireEvent(
					new ValueChangeEvent<PlayerException>(
							new PlayerException("failed to play release because URI cannot be converted to URL", 0, 0)));
		}
	}

	/**
	 * Blocks the caller until a standby task has finished on the player thread, and only then
	 * submits setReleaseUrl. That keeps standby ahead of the new release whatever the executor's
	 * size. The second task is not awaited, so this method returns before the presenter has the
	 * URL.
	 */
	public void playReleaseUrl(final URL url) {

		if (this.hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() ||
				this.hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {

			// A shut-down or terminated executor gets no tasks at all. The caller only sees this
			// error event.
			this.hasPlayerExceptionListener.fireEvent(
					new ValueChangeEvent<PlayerException>(
							new PlayerException("failed to play release " + url.toString() + " because player thread is shut down", 0, 0)));

		} else {

			try {

				// wait for the player to return to standby before handing over the new release
				this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
					public Object call() throws Exception {

						playerStateTimeline.standby();

						return null;
					}

				}).get();

			} catch (InterruptedException | ExecutionException e) {
				// An interrupted or failed standby is reported, but execution continues and the
				// release task below is still submitted.
				hasPlayerExceptionListener.fireEvent(
						new ValueChangeEvent<PlayerException>(
								new PlayerException("failed to play release " + url.toString() + " because player thread is shut down", 0, 0)));
			}

			this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
				public Object call() throws Exception {

					playerPresenter.setReleaseUrl(url);

					return null;
				}

			});

		}

		// Runs after either branch, so getMpxDomain reflects the last URL passed in even when the
		// thread was unavailable.
		this.domain.setUrl(url);
	}

	/**
	 * Same URI-to-URL conversion as the play variant, and the catch likewise spans the delegated
	 * call.
	 */
	@Deprecated
	public void loadReleaseUrl(final URI uri) {
		try {
			this.loadReleaseUrl(uri.toURL());
		} catch (Exception e) {
			this.hasPlayerExceptionListener.fireEvent(
					new ValueChangeEvent<PlayerException>(
							new PlayerException("failed to load release because URI cannot be converted to URL", 0, 0)));
		}
	}

	/**
	 * Same sequence as playReleaseUrl, including the blocking standby and the unawaited follow-up
	 * task, but it calls the presenter's loadReleaseUrl instead of setReleaseUrl.
	 */
	public void loadReleaseUrl(final URL url) {

		if (this.hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() ||
				this.hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {

			this.hasPlayerExceptionListener.fireEvent(
					new ValueChangeEvent<PlayerException>(
							new PlayerException("failed to load release " + url.toString() + " because player thread is shut down", 0, 0)));

		} else {

			try {

				this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
					public Object call() throws Exception {

						playerStateTimeline.standby();

						return null;
					}

				}).get();

			} catch (InterruptedException | ExecutionException e) {
				hasPlayerExceptionListener.fireEvent(
						new ValueChangeEvent<PlayerException>(
								new PlayerException("failed to play release " + url.toString() + " because player thread is shut down", 0, 0)));
			}


			this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
				public Object call() throws Exception {

					playerPresenter.loadReleaseUrl(url);

					return null;
				}

			});

		}

		this.domain.setUrl(url);
	}

	/**
	 * Token provider access is forwarded to the injected EndUserToken, so a provider set here is
	 * the one the injected graph reads.
	 */
	@Override
	public EndUserTokenProvider getEndUserTokenProvider() {
		return this.endUserToken.getEndUserTokenProvider();
	}

	@Override
	public void setEndUserTokenProvider(EndUserTokenProvider endUserTokenProvider) {
		this.endUserToken.setEndUserTokenProvider(endUserTokenProvider);
	}

	/**
	 * Returns whatever MpxDomain derives from the URL most recently recorded by playReleaseUrl or
	 * loadReleaseUrl.
	 */
	public String getMpxDomain() {
		return this.domain.getDomain();
	}

	/**
	 * Returns the control object from the cached provider result, the same one the PlayerView
	 * wraps.
	 */
	@Override
	@Deprecated
	public MediaController.MediaPlayerControl asMediaPlayerControl() {
		return this.mediaPlayerControl.asMediaPlayerControl();
	}

	@Override
	@Deprecated
	public LiveMediaPlayerControl asLiveMediaPlayerControl() {
		return this.liveMediaPlayerControl.asLiveMediaPlayerControl();
	}

	public PlayerView getPlayerView() {
		return this.playerViewControls;
	}

	/**
	 * Every PlayerException fired on the shared listener, from ads, URL handling or lifecycle
	 * calls, reaches this listener as a PlayerError that carries this player. The explicit player
	 * variable is needed because this inside the anonymous handler would refer to the handler
	 * itself.
	 */
	public ListenerRegistration addErrorListener(final ErrorListener listener) {
		final Player player = this;
		final HandlerRegistration handlerRegistration = this.hasPlayerExceptionListener.addValueChangeHandler(new ValueChangeHandler<PlayerException>() {

			@Override
			public void onValueChange(ValueChangeEvent<PlayerException> event) {

				listener.onError(new PlayerError(event.getValue(), player));
			}
		});

		// Removing this registration detaches only the handler added by this call; other listeners
		// stay attached.
		return new ListenerRegistration() {

			@Override
			public void remove() {
				handlerRegistration.removeHandler();
			}

		};
	}

	/**
	 * Maps the simplified view API onto MediaPlayerControl: pause to pause, unpause to start, and
	 * seek milliseconds straight to seekTo.
	 */
	private static class PlayerViewControlsDefaultImpl implements PlayerView {
		private final MediaController.MediaPlayerControl mediaPlayerControl;

		public PlayerViewControlsDefaultImpl(final MediaController.MediaPlayerControl mediaPlayerControl) {
			this.mediaPlayerControl = mediaPlayerControl;
		}

		@Override
		public void pause() {
			this.mediaPlayerControl.pause();
		}

		@Override
		public void unpause() {
			this.mediaPlayerControl.start();
		}

		@Override
		public void seek(int millis) {
			this.mediaPlayerControl.seekTo(millis);
		}
	}

	/**
	 * All three callbacks check the executor first, run the list work as a task and block on its
	 * result, then call the player thread's own lifecycle. That last call therefore happens after
	 * the services are done.
	 */
	private class LifecycleDefaultImpl implements Lifecycle {

		/**
		 * Entries are removed before being destroyed and their class names logged. If one throws,
		 * the loop stops, that entry is already gone and the later ones stay listed. The error is
		 * reported, and the player thread is still destroyed afterwards.
		 */
		@Override
		public void destroy() {

			if (Player.this.hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() ||
					Player.this.hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
				// When the thread is already unavailable, neither the listed services nor the
				// thread lifecycle are touched; only this error is fired.
				Player.this.hasPlayerExceptionListener.fireEvent(
						new ValueChangeEvent<PlayerException>(
								new PlayerException("failed to shutdown Player because player thread is unavailable.", 0, 0)));
			} else {

				try {

					Player.this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {

						public Object call() throws Exception {

							while (!Player.this.lifecycles.isEmpty()) {
								final Lifecycle lifecycle = Player.this.lifecycles.remove(0);
								Debug.get().info("Destroying " + lifecycle.getClass().getName());
								lifecycle.destroy();
							}

							return null;
						}

					}).get();
				} catch (Exception e) {
					Player.this.hasPlayerExceptionListener.fireEvent(
							new ValueChangeEvent<PlayerException>(
									new PlayerException("failed to shutdown Player because player thread is unavailable.", e, null, 0, 0)));
				}

				// Runs last, so the executor stays usable while the listed services clean up on
				// it.
				Player.this.hasPlayerThread.getPlayerThread().getLifecycle().destroy();
			}

		}

		/**
		 * Pauses services in registration order on the player thread, waits for that to finish,
		 * then pauses the thread's own lifecycle.
		 */
		@Override
		public void onPause() {

			if (Player.this.hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() ||
					Player.this.hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
				Player.this.hasPlayerExceptionListener.fireEvent(
						new ValueChangeEvent<PlayerException>(
								new PlayerException("failed to pause Player because player thread is unavailable.", 0, 0)));
			} else {
				try {
					Player.this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {

						public Object call() throws Exception {

							for (Lifecycle lifecycle : Player.this.lifecycles) {
								lifecycle.onPause();
							}

							return null;
						}

					}).get();
				} catch (Exception e) {
					// A failure inside any service's onPause ends the loop there, leaving later
					// entries unpaused. The thread lifecycle is still paused below.
					Player.this.hasPlayerExceptionListener.fireEvent(
							new ValueChangeEvent<PlayerException>(
									new PlayerException("failed to pause Player because player thread is unavailable.", e, null, 0, 0)));
				}

				Player.this.hasPlayerThread.getPlayerThread().getLifecycle().onPause();
			}

		}

		/**
		 * Services resume on the player thread, in reverse order, before the thread's own
		 * lifecycle gets onResume. Advertisers, registered first, are therefore resumed last.
		 */
		@Override
		public void onResume() {
			if (Player.this.hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() ||
					Player.this.hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
				Player.this.hasPlayerExceptionListener.fireEvent(
						new ValueChangeEvent<PlayerException>(
								new PlayerException("failed to resume Player because player thread is unavailable.", 0, 0)));
			} else {
				try {
					Player.this.hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {

						public Object call() throws Exception {

							// resume in the reverse order of registration
							for (int i = Player.this.lifecycles.size() - 1; i >= 0; i--) {
								Player.this.lifecycles.get(i).onResume();
							}

							return null;
						}

					}).get();
				} catch (Exception e) {
					// A failure while resuming stops the reverse loop at that entry.
					// Earlier-registered entries are not resumed, while the thread lifecycle below
					// still is.
					Player.this.hasPlayerExceptionListener.fireEvent(
							new ValueChangeEvent<PlayerException>(
									new PlayerException("failed to resume Player because player thread is unavailable.", e, null, 0, 0)));
				}


				Player.this.hasPlayerThread.getPlayerThread().getLifecycle().onResume();
			}

		}

	}

	/**
	 * Callback registered through addErrorListener; each call receives one PlayerError wrapping a
	 * PlayerException and this player.
	 */
	public interface ErrorListener {
		public void onError(PlayerError error);
	}

	/**
	 * Nested so callers can name the registration type through Player; its remove detaches the
	 * single handler it was created for.
	 */
	public interface ListenerRegistration extends com.calbeto.adk.player.event.api.ListenerRegistration {

	}
}
