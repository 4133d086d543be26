/*
 * Wraps one stream as a timeline media item on top of a video resource taken from the provider.
 * The constructor subscribes to the resource's error, completion, prepared and buffering events.
 * load, start and seek drive the resource, and start, or a seek while not playing, opens a
 * MediaMonitor session. That session polls positions through a callback and reports statuses back
 * to monitorStatusHandler, which turns them into MediaStatus events on mediaStatusHandler. The
 * flags playing, started, seeking, buffering and pausing decide which events fire, and positions
 * in and out are relative to the location's offset.
 */
package com.calbeto.adk.timeline.media.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.media.api.MediaMonitor;
import com.calbeto.adk.timeline.media.api.MediaStatus;
import com.calbeto.adk.timeline.media.api.Resource;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.adk.timeline.media.api.VideoImplementationResource;
import com.calbeto.adk.timeline.media.api.VideoImplementationResourceProvider;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class VideoImplementationMediaImpl extends MediaAbstract implements Media, Lifecycle {

	/**
	 * Follows the resource's buffering updates and is forced true when a seek begins; while it is
	 * true, PLAYING statuses are not forwarded.
	 */
	private boolean buffering;

	/**
	 * Requested pause state, kept even while not playing so that the next start or seek loads in a
	 * paused state.
	 */
	private boolean pausing;

	/**
	 * Every subscription this object makes on the resource's handlers; destroy removes them in
	 * order.
	 */
	private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

	private final MediaMonitor.StartRegistration startRegistrationNoOp = new StartRegistrationNoOp();

	/**
	 * Starts as the no-op registration so stop() can be called before any monitor session exists;
	 * startMonitor replaces it and each stop path puts the no-op back.
	 */
	private MediaMonitor.StartRegistration startRegistration = startRegistrationNoOp;

	private VideoImplementationResource resource;

	private final int duration;

	/**
	 * Once true, monitorStatusHandler drops every status the monitor reports.
	 */
	boolean destroyed = false;

	/**
	 * True from startMonitor onward; gates error reporting, COMPLETE and BEHIND_LIVE_WINDOW_ERROR
	 * handling.
	 */
	private boolean playing = false;

	private boolean seeking = false;

	/**
	 * Set by the first PLAYING or STALLING status, so COMPLETE only ends media that really began.
	 */
	private boolean started = false;

	/**
	 * Target of the last seek, relative to the location offset; -1 means no seek, and
	 * getCurrentPosition returns it while seeking is true.
	 */
	private int seekingPositionCache = -1;

	private final MediaMonitor.SeekHandler mediaMonitorSeekHandler = new MediaMonitor.SeekHandler();

	/**
	 * Offset given to the last load, reused by start as the monitor's starting position.
	 */
	private int offset = 0;

	private final MediaMonitor mediaMonitor;

	public VideoImplementationMediaImpl(
			Location location,
			MediaType mediaType,
			PatternFactors patternFactors,
			int duration,
			StreamInfo streamInfo,
			VideoImplementationResourceProvider videoImplementationResourceProvider,
			boolean autoStartPlayback,
			HasPlaybackStatusHandler hasPlaybackStatusHandler) {
		this(location, mediaType, patternFactors, duration, streamInfo, videoImplementationResourceProvider, new MediaMonitorDefaultImpl(hasPlaybackStatusHandler), autoStartPlayback);
	}

	VideoImplementationMediaImpl(
			Location location,
			MediaType mediaType,
			PatternFactors patternFactors,
			int duration,
			final StreamInfo streamInfo,
			VideoImplementationResourceProvider videoImplementationResourceProvider,
			MediaMonitor mediaMonitor,
			boolean autoStartPlayback) {
		super(location, mediaType, patternFactors, streamInfo, autoStartPlayback);
		this.mediaMonitor = mediaMonitor;
		this.duration = duration;
		// The default provider returns the same resource for every stream, so these handlers may
		// hear events meant for other media items.
		resource = videoImplementationResourceProvider.get(streamInfo);

		handlerRegistrations.add(resource.asPlaybackStatusHandler().getOnErrorHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackError>() {
			@Override
			public void onValueChange(ValueChangeEvent<PlaybackError> event) {
				// Errors are acted on only while playing and only for this item's own URL,
				// compared ignoring case.
				if (playing && event.getValue().getUrl().equalsIgnoreCase(streamInfo.getUrl().toString()))
				{
					// error code 8 means the playback fell behind the live window
					if (event.getValue().getErrorCode() == 8) {
						monitorStatusHandler(MediaMonitor.Status.BEHIND_LIVE_WINDOW_ERROR);
					} else {
						monitorErrorHandler(event.getValue().getErrorCode(), event.getValue().getExtraCode());
					}
				}
			}
		 }));
		handlerRegistrations.add(resource.asPlaybackStatusHandler().getOnCompletionHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackCompletion>() {
			@Override
			public void onValueChange(ValueChangeEvent<PlaybackCompletion> event) {
				monitorStatusHandler(MediaMonitor.Status.COMPLETE);
		    }
		}));
		handlerRegistrations.add(resource.asPlaybackStatusHandler().getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {
			@Override
			public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
				monitorStatusHandler(MediaMonitor.Status.PREPARED);
			}
		 }));
		handlerRegistrations.add(resource.asPlaybackStatusHandler().getOnBufferingUpdateHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackBufferingUpdate>() {
			@Override
			public void onValueChange(ValueChangeEvent<PlaybackBufferingUpdate> event) {
				buffering = event.getValue().isBuffering();
			}
		}));
	}

	/**
	 * Ends the monitor session if playing, then fires ERROR with both codes; unlike
	 * monitorStatusHandler it does not check destroyed.
	 */
	private void monitorErrorHandler(int errorCode, int extra) {
		if (playing) {
			startRegistration.stop();
			startRegistration = startRegistrationNoOp;
		}
		mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.ERROR, this, errorCode, extra)));
	}

	private void monitorStatusHandler(MediaMonitor.Status status) {
		if (destroyed) {
			return;
		}
		switch (status) {
			case PREPARED:
				mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.PREPARED, this)));
			break;
			case PLAYING:
				// A seek counts as finished once the resource position minus the location offset
				// passes the target: location offset 10000, seek to 5000, resource at 15200 gives
				// 5200 > 5000, so seeking clears.
				if (resource.asMediaPlayerControl().getCurrentPosition() - location.getOffset() > seekingPositionCache) {
					seeking = false;
				}
				started = true;
				// PLAYING is held back while buffering, so listeners only hear it once playback is
				// actually advancing.
				if (!buffering) {
					mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.PLAYING, this)));
				}
			break;
			case STALLING:
				if (resource.asMediaPlayerControl().getCurrentPosition() - location.getOffset() > seekingPositionCache) {
					seeking = false;
				}
				started = true;
				mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.STALLING, this)));
			break;
			case COMPLETE:
				// Clearing both flags makes END fire once per run even if COMPLETE is reported
				// again.
				if (playing && started) {
					playing = false;
					started = false;
					mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.END, this)));
				}
			break;
			case BEHIND_LIVE_WINDOW_ERROR:
				if (playing) {
					// Reports error code 8 with extra -1 first, which also stops the monitor
					// session, then ends the item.
					monitorErrorHandler(8, -1);
					playing = false;
					mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.END, this)));
				}
			break;
			case HEARTBEAT:
				mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.HEARTBEAT, this)));
			break;
			case DURATION_ADJUST:
				mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.DURATION_ADJUST, this)));
			break;
			case START:
				mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.START, this)));
			break;
			case LIVE_SWITCH:
				// Moves the DVR position to 0 before announcing the switch.
				resource.asLiveMediaPlayerControl().dvrSeekTo(0L);
				mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.LIVE_SWITCH, this)));
			break;
		}
	}

	@Override
	public void load(int offset) throws IllegalArgumentException {
		this.offset = offset;
		// Valid offsets are 0 through duration - 1; the field is assigned before this check.
		if (offset < 0 || offset >= duration) {
			throw new IllegalArgumentException("offset " + offset + " is out of range");
		}
		Debug.get().log(getClass().getSimpleName() +
				", loading media guid: " + getLocation().getGuid() +
				", islive: " + isLive());
		// Live streams load at Integer.MAX_VALUE; others at the absolute position, e.g. offset
		// 3000 with location offset 10000 loads at 13000.
		int mediaPosition = isLive() ? Integer.MAX_VALUE : offset + location.getOffset();
		resource.loadMedia(streamInfo.getUrl(), mediaPosition, streamInfo.getMime());
	}

	public void unload() {
		playing = false;
		seeking = false;
		seekingPositionCache = -1;
		MediaMonitor.StartRegistration startRegistration = this.startRegistration;
		if (startRegistration != null) {
			startRegistration.stop();
			this.startRegistration = startRegistrationNoOp;
		}
		VideoImplementationResource resource = this.resource;
		if (resource != null) {
			resource.unload();
		}
	}

	@Override
	public void start() {
		Debug.get().log(getClass().getSimpleName() +
				", starting media guid: " + getLocation().getGuid());
		// Honours a pause requested before start.
		if (pausing) {
			resource.startAndPause();
		} else {
			resource.start();
		}
		// isSeek false makes startMonitor fire LOAD.
		startMonitor(offset, false);
	}

	private void startMonitor(int position, boolean isSeek) {
		playing = true;
		// Ads additionally start the player control directly unless paused.
		if (mediaType == MediaType.AD && !pausing) {
			resource.asMediaPlayerControl().start();
		}
		if (!isSeek) {
			mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.LOAD, this)));
		}
		// The previous session is stopped first so only one monitor session runs at a time.
		startRegistration.stop();
		startRegistration = mediaMonitor.start(
			new MediaMonitor.HasCurrentPosition() {
				@Override
				public int getCurrentPosition() {
					// Position and duration callbacks return -1, and isLive returns false, after
					// destroy has cleared the resource.
					if (resource != null) {
						return resource.asMediaPlayerControl().getCurrentPosition();
					}
					return -1;
				}

				@Override
				public int getLiveCurrentPosition() {
					return (int)resource.asLiveMediaPlayerControl().getLiveCurrentPosition();
				}

				@Override
				public int getDuration() {
					if (resource != null) {
						return resource.asMediaPlayerControl().getDuration();
					}
					return -1;
				}

				@Override
				public boolean isPausing() {
					return pausing;
				}

				@Override
				public boolean isLive() {
					if (resource != null) {
						return resource.asLiveMediaPlayerControl().isLive();
					}
					return false;
				}

				@Override
				public boolean isBuffering() {
					return buffering;
				}
			},
			new MediaMonitor.HasMonitorHandler() {
				@Override
				public void handler(MediaMonitor.Status status) {
					monitorStatusHandler(status);
				}
			},
			mediaMonitorSeekHandler,
			location.getOffset(),
			position,
			duration == 2147483646 ? 2147483646 : duration + location.getOffset(),
			isLive());
		Debug.get().log(getClass().getSimpleName() +
				", started media timer for guid: " + getLocation().getGuid());
	}

	public void release() {
		VideoImplementationResource resource = this.resource;
		if (resource != null) {
			resource.release();
		}
	}

	@Override
	public void seek(int position) throws IllegalArgumentException {
		// Set before validation so PLAYING statuses stay suppressed until the resource next
		// reports its buffering state.
		buffering = true;
		// A live resource whose buffer duration is anything other than 2147483647L takes DVR
		// positions, which must be zero or negative; otherwise the position must lie in 0 through
		// duration - 1.
		boolean isDvrSeek = resource.asLiveMediaPlayerControl().isLive() && resource.asLiveMediaPlayerControl().getBufferDuration() != 2147483647L;
		if (!isDvrSeek && (position < 0 || position >= duration)) {
			throw new IllegalArgumentException("position " + position + " is out of range");
		} else if (isDvrSeek && position > 0) {
			throw new IllegalArgumentException("dvr position " + position + " is greater than zero");
		}
		seeking = true;
		seekingPositionCache = position;
		if (pausing) {
			// Both strict loads take the absolute position, location offset plus the requested
			// position.
			resource.loadMediaStrictAndPause(streamInfo.getUrl(), location.getOffset() + position, streamInfo.getMime());
		} else {
			resource.loadMediaStrict(streamInfo.getUrl(), location.getOffset() + position, streamInfo.getMime());
		}
		// A seek while not playing opens a monitor session without LOAD; otherwise the running
		// monitor is told the new position.
		if (!playing) {
			startMonitor(position, true);
		} else {
			mediaMonitorSeekHandler.seek(position);
		}
	}

	@Override
	public void stop() {
		internalStop(true);
	}

	/**
	 * Only acts while playing; fireStopEvent is true for stop and false for silentStop.
	 */
	private void internalStop(final boolean fireStopEvent) {
		if (playing) {
			startRegistration.stop();
			startRegistration = startRegistrationNoOp;
			if (fireStopEvent) {
				mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.STOP, this)));
			}
		}
	}

	public void silentStop() {
		internalStop(false);
	}

	@Override
	public int getCurrentPosition() {
		// While seeking, the target is returned instead of the player position.
		if (seeking) {
			return seekingPositionCache;
		}
		final VideoImplementationResource resource = this.resource;
		if (resource == null) {
			return -1;
		}
		// The result is clamped to -1 through duration - 1: with duration 30000 and location
		// offset 10000, a resource position of 41000 returns 29999 and one of 9000 returns -1.
		int position = resource.asMediaPlayerControl().getCurrentPosition() - location.getOffset();
		if (position < 0) {
			position = -1;
		}
		if (position >= duration) {
			position = duration - 1;
		}
		return position;
	}

	@Override
	public int getDuration() {
		// 2147483646 marks an unknown duration
		if (duration != 2147483646) {
			return duration;
		}
		// For an unknown duration the player is asked, and its -1 maps back to the marker.
		int impDuration = resource.asMediaPlayerControl().getDuration();
		return impDuration != -1 ? impDuration : 2147483646;
	}

	@Override public boolean isDurationKnown() {
		return duration != 2147483646;
	}

	@Override
	public Resource getResource() {
		return resource;
	}

	/*
		Loads the media and starts it once, on the first prepared event after the load.
		 */
	private class LoadAndStart {

		private boolean done = false;

		/**
		 * Registers a one-time start on the prepared event, then loads the stream at the provided offset.
		 */
		private HandlerRegistration execute(int offset) {
			// The handler is registered before load so a prepared event raised during load is not
			// missed; done limits the start to one call even if prepared fires again.
			HandlerRegistration registration = resource.asPlaybackStatusHandler().getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {
				@Override
				public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
					if (done) {
						return;
					}
					done = true;
					start();
				}
			});
			load(offset);
			return registration;
		}

	}

	@Override
	public void loadAndStart(int offset) throws IllegalArgumentException {
		// Keeping the registration lets destroy remove it.
		handlerRegistrations.add(new LoadAndStart().execute(offset));
	}

	/**
	 * Ends playback regardless of the playing flag: stops the monitor, pauses the player and fires
	 * END.
	 */
	public void complete() {
		playing = false;
		startRegistration.stop();
		startRegistration = startRegistrationNoOp;
		resource.asMediaPlayerControl().pause();
		mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.END, this)));
	}

	public void pause() {
		pausing = true;
		// Only the flag changes when not playing; start or seek applies it later.
		if (playing) {
			resource.asMediaPlayerControl().pause();
		}
	}

	@Override public void unpause() {
		pausing = false;
		if (playing) {
			resource.asMediaPlayerControl().start();
		}
	}

	@Override public void destroy() {
		// Setting the flag first makes late monitor statuses ignored; the resource is then
		// unloaded, released and cleared, and the handlers and monitor are torn down last.
		destroyed = true;
		startRegistration.stop();
		startRegistration = null;
		if (resource != null) {
			resource.unload();
			resource.release();
		}
		resource = null;
		// Every handler in this list, the error handler included, is removed from the resource.
		while (!handlerRegistrations.isEmpty()) {
			handlerRegistrations.remove(0).removeHandler();
		}
		mediaMonitor.destroy();
	}

	@Override public Lifecycle getLifecycle() {
		return this;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	private static class StartRegistrationNoOp implements MediaMonitor.StartRegistration {
		@Override public void stop() {

		}
	}
}
