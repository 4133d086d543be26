/*
 * Adapts injected player components into one VideoImplementationResource. Load, seek, start,
 * unload and release calls all go to a ResourceSingletonState, while the control and status
 * accessors return the injected objects directly. reset replaces that state object with a fresh
 * one, destroying the old one, and hides the player and video views. The constructor calls reset,
 * so a state exists from construction. destroy tears down the state and nulls the collaborators,
 * after which asLiveMediaPlayerControl falls back to an inert control.
 */
package com.calbeto.adk.timeline.media.impl;

import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.adk.timeline.media.api.VideoImplementationResource;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.state.api.CanShowPlayer;

import java.net.URL;

import javax.inject.Inject;
import javax.inject.Named;

public class VideoImplementationSingletonResourceImpl implements VideoImplementationResource, Lifecycle {

	private CanLoadMedia canLoadMedia;

	private CanShowVideo canShowVideo;

	private CanShowPlayer canShowPlayer;

	private HasMediaPlayerControl mediaPlayerControl;

	private HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl;

	/**
	 * Replaced on every reset; each playback command goes to whichever instance is current.
	 */
	private ResourceSingletonState resourceSingletonState;

	private HasPlaybackStatusHandler hasPlaybackStatusHandler;

	/**
	 * Cached once at construction, whereas reset asks mediaPlayerControl again when building each
	 * new state.
	 */
	private MediaController.MediaPlayerControl videoKernelMediaPlayerControl;

	@Inject
	public VideoImplementationSingletonResourceImpl(
			CanLoadMedia canLoadMedia,
			CanShowVideo canShowVideo,
			CanShowPlayer canShowPlayer,
			@Named("videoKernelMediaPlayerControl") HasMediaPlayerControl mediaPlayerControl,
			@Named("videoKernelLiveMediaPlayerControl") HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl,
			HasPlaybackStatusHandler hasPlaybackStatusHandler) {
		this.canLoadMedia = canLoadMedia;
		this.canShowVideo = canShowVideo;
		this.canShowPlayer = canShowPlayer;
		this.mediaPlayerControl = mediaPlayerControl;
		this.videoKernelLiveMediaPlayerControl = videoKernelLiveMediaPlayerControl;
		this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
		this.videoKernelMediaPlayerControl = mediaPlayerControl.asMediaPlayerControl();
		reset();
	}

	@Override public void loadMedia(URL url, String mime) {
		// Loads from position 0.
		resourceSingletonState.load(new StreamInfo(mime, url, false), 0);
	}

	@Override public void loadMedia(URL url, int seekTo, final String mime) {
		resourceSingletonState.load(new StreamInfo(mime, url, false), seekTo);
	}

	/**
	 * The strict variants map to the state's seek and seekAndPause rather than load.
	 */
	@Override public void loadMediaStrict(URL url, int seekTo, String mime) {
		resourceSingletonState.seek(new StreamInfo(mime, url, false), seekTo);
	}

	@Override public void loadMediaStrictAndPause(URL url, int seekTo, String mime) {
		resourceSingletonState.seekAndPause(new StreamInfo(mime, url, false), seekTo);
	}

	@Override public void unload() {
		resourceSingletonState.unload();
	}

	@Override public void release() {
		resourceSingletonState.release();
	}

	@Override public void start() {
		resourceSingletonState.start();
	}

	@Override public void startAndPause() {
		resourceSingletonState.startAndPause();
	}

	@Override public MediaController.MediaPlayerControl asMediaPlayerControl() {
		return videoKernelMediaPlayerControl;
	}

	@Override public HasPlaybackStatusHandler asPlaybackStatusHandler() {
		return hasPlaybackStatusHandler;
	}

	@Override
	public void reset() {
		// Null only on the first call, from the constructor.
		if (resourceSingletonState != null) {
			resourceSingletonState.getLifecycle().destroy();
		}
		resourceSingletonState = new ResourceSingletonState(canLoadMedia, mediaPlayerControl.asMediaPlayerControl(), videoKernelLiveMediaPlayerControl, canShowVideo, canShowPlayer, hasPlaybackStatusHandler);
		// Both views stay hidden until the new state shows them.
		canShowPlayer.hide();
		canShowVideo.hide();
	}

	@Override
	public void destroy() {
		if (resourceSingletonState != null) {
			resourceSingletonState.getLifecycle().destroy();
		}
		// Afterwards asMediaPlayerControl and asPlaybackStatusHandler return null and reset cannot
		// rebuild a state.
		canLoadMedia = null;
		canShowPlayer = null;
		canShowVideo = null;
		mediaPlayerControl = null;
		videoKernelLiveMediaPlayerControl = null;
		hasPlaybackStatusHandler = null;
		videoKernelMediaPlayerControl = null;
	}

	@Override public LiveMediaPlayerControl asLiveMediaPlayerControl() {
		if (videoKernelLiveMediaPlayerControl != null) {
			return videoKernelLiveMediaPlayerControl.asLiveMediaPlayerControl();
		}

		// Reports not live with zero buffer and position, and ignores DVR seeks, so
		// VideoImplementationMediaImpl.seek validates positions as a non-DVR seek.
		return new LiveMediaPlayerControl() {
			@Override public void dvrSeekTo(long position) {

			}

			@Override public long getBufferDuration() {
				return 0;
			}

			@Override public long getLiveCurrentPosition() {
				return 0;
			}

			@Override public boolean isLive() {
				return false;
			}
		};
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
}
