/*
 * Plugs the simulated player into the video-kernel interfaces. It adds a gray status view to the
 * given ViewGroup, owns a MediaPlayerControlPerfectImpl and drives it with a Timer that calls
 * update() about 24 times a second. Load, unload and duration pushes are forwarded to that
 * control, while track, rendition and volume calls do nothing or return empty results. When an
 * injected DRM service is the platform default implementation, its HTTP calls go to a recorder
 * whose last URL, challenge data and release PID can be read back; each as...() accessor returns
 * this object, the control or the status handler.
 */
package com.calbeto.adk.videokernel.impl.debug.perfect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.adk.videokernel.api.RawMetrics;
import com.calbeto.adk.videokernel.api.TimerUpdater;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.PlatformDrmServiceDefaultImpl;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.Rendition;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class PerfectVideoImplementation implements VideoImplementation, CanShowVideo, Lifecycle, TimerUpdater, RawMetrics
{
	private static final int FRAMES_PER_SECOND = 24;
	/**
	 * 1000 / 24 is 41.67 ms, rounded to a 42 ms tick.
	 */
	private static final long TIMER_INTERVAL = Math.round(1000f / FRAMES_PER_SECOND);
	
	private final PerfectVideoImplementationView view;
	private final MediaPlayerControlPerfectImpl mediaPlayerControl;
	/**
	 * Shared with the control, which fires events on it, and handed to listeners by
	 * asPlaybackStatusHandler().
	 */
	private final HasPlaybackStatusHandlerPerfectImpl playbackStatusHandler = new HasPlaybackStatusHandlerPerfectImpl();
	private final ViewGroup player;
	/**
	 * Runs update() on its own background thread, not on the UI thread.
	 */
	private final Timer timer = new Timer();
	/**
	 * Answers every license request with an empty array until setDrmService replaces it.
	 */
	private HasDrmService hasDrmService = new HasDrmService() {

		@Override
		public DrmService getDrmService() {
			return new DrmService() {
				
				@Override
				public byte[] callLicenseServer(byte[] data) {
					return new byte[]{};
				}
			};
		}};
	private final HttpToolPerfectImpl httpToolPerfect = new HttpToolPerfectImpl();
	
	public PerfectVideoImplementation(ViewGroup player, long seekTime, long loadTime)
	{
		this.player = player;
		this.view = new PerfectVideoImplementationView(player.getContext());
		this.mediaPlayerControl = new MediaPlayerControlPerfectImpl(view, playbackStatusHandler, seekTime, loadTime);
		
		// The view is added through the player's message queue, so it appears only after this
		// constructor has returned.
		player.post(new Runnable()
		{
			@Override
			public void run()
			{
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(lp);
				player.addView(view);
			}
		});
		
		// The first tick runs immediately, then one runs every TIMER_INTERVAL ms with fixed delay;
		// late ticks do not slow playback because update() measures the real elapsed time.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				mediaPlayerControl.update();
			}
		}, 0l, TIMER_INTERVAL);
	}

	@Override
	public void loadMedia(URL url, String mimeType)
	{
		// Starts at offset 0; the MIME type is passed as null because the three-argument form does
		// not use it.
		loadMedia(url, 0, null);
	}
	
	@Override
	public void loadMedia(URL url, int offset, String mimeType)
	{
		// Prepared fires synchronously after load; the duration only becomes known through
		// update(long).
		mediaPlayerControl.load(offset);
		playbackStatusHandler.getOnPreparedHandler().fireEvent(new ValueChangeEvent<PlaybackPrepared>(new PlaybackPrepared()));
		
		//this is only used for DrmService testing.
		try {
			// Sends the class name's bytes as challenge data, so the current DRM service gets a
			// request on every load; any exception is printed and does not stop the load.
			hasDrmService.getDrmService().callLicenseServer(PerfectVideoImplementation.this.getClass().toString().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void unload()
	{
		mediaPlayerControl.unload();
	}

	@Override
	public MediaController.MediaPlayerControl asMediaPlayerControl()
	{
		return mediaPlayerControl;
	}

	@Override
	public View getView()
	{
		return view;
	}

	@Override
	public void show()
	{
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				view.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void hide()
	{
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				view.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public HasPlaybackStatusHandler asPlaybackStatusHandler()
	{
		return this.playbackStatusHandler;
	}

	@Override
	public void setVolume(float pct)
	{
		//nothing to do here
	}

	@Override
	public void destroy()
	{
		// Cancelling first stops new ticks, and destroying the control turns a tick that is
		// already running into a no-op.
		timer.cancel();
		mediaPlayerControl.destroy();
		
		// Posted to the same queue as the constructor's addView, so removal runs after the view
		// was added.
		player.post(new Runnable()
		{
			@Override
			public void run()
			{
				player.removeView(view);
			}
		});
	}

	@Override
	public void onPause()
	{
		// not used by this implementation
	}

	@Override
	public void onResume()
	{
		// not used by this implementation
	}

	@Override
	public void update(long duration)
	{
		// The only source of duration; until it is called, the control keeps -1 and does not
		// advance or complete.
		mediaPlayerControl.setDuration(duration);
	}

	@Override
	public int getCurrentPosition()
	{
		return mediaPlayerControl.getCurrentPosition();
	}

	/**
	 * These getters return what the last request through the recorder carried, or null before any
	 * such request.
	 */
	public URL getLastEntitlementsUrl()
	{
		return httpToolPerfect.getUrl();
	}

	public byte[] getLastChallengeData()
	{
		return httpToolPerfect.getData();
	}
	
	public String getLastChallengeReleasePid()
	{
		return httpToolPerfect.getReleasePid();
	}
	
	@Override
	public void setDrmService(HasDrmService hasDrmService) 
	{
		// Only the platform default service receives the recording HTTP tool; any other service is
		// stored unchanged.
		if(hasDrmService.getDrmService() instanceof PlatformDrmServiceDefaultImpl)
			((PlatformDrmServiceDefaultImpl)(hasDrmService.getDrmService())).setHttpTool(httpToolPerfect);
		
		this.hasDrmService = hasDrmService;
	}
	
	@Override
	public void setRenditionByIndex(int index) {
	}


	@Override
	public LiveMediaPlayerControl asLiveMediaPlayerControl() {
		return mediaPlayerControl;
	}

	@Override
	public CanShowVideo asCanShowVideo() {
		return this;
	}

	@Override
	public RawMetrics asRawMetrics() {
		return this;
	}

	@Override
	public TimerUpdater asTimerUpdater() {
		return this;
	}

	@Override
	public AudioTrack[] getAudioTracks() {
		return new AudioTrack[0];
	}

	@Override
	public AudioTrack getCurrentAudioTrack() {
		return null;
	}

	@Override
	public Lifecycle getLifecycle() {
		return this;
	}

	@Override
	public Rendition[] getRenditions() {
		return new Rendition[0];
	}

	@Override
	public TextTrack[] getTextTracks() {
		return new TextTrack[0];
	}

	@Override
	public void setAudioTrackByIndex(int index) {
		//There is no media being played here
	}

	@Override
	public void setTextTrackByIndex(int index) {
		//There is no media being played here
	}
	
	/**
	 * Stores the arguments of the latest request and returns null as the response without sending
	 * anything; get() updates only the URL and leaves the data and PID from an earlier post.
	 */
	static class HttpToolPerfectImpl implements PlatformDrmServiceDefaultImpl.HttpTool
	{
		private URL url;
		private byte[] data;
		private String releasePid;
		
		@Override
		public String get(URL url) throws IOException
		{
			this.url = url;
			return null;
		}

		@Override
		public String post(URL url, byte[] data, String releasePid) throws IOException
		{
			this.url = url;
			this.data = data;
			this.releasePid = releasePid;
			return null;
		}

		public URL getUrl()
		{
			return url;
		}

		public byte[] getData()
		{
			return data;
		}	
		
		public String getReleasePid()
		{
			return releasePid;
		}	
	}
}
