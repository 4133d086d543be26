/*
 * Simulates a media player with no real media behind it. Position is a counter that update()
 * advances by elapsed wall-clock time while playing, and start, pause, seekTo, load and unload
 * change the same position, duration, state and timing fields. update() runs on a timer thread
 * while the other calls come from callers, so every method that touches that state is
 * synchronized. State changes are mirrored to PerfectVideoImplementationView, and info,
 * seek-complete and completion events go out through the shared status handler; after destroy()
 * most calls return early or give -1, 0 or false.
 */
package com.calbeto.adk.videokernel.impl.debug.perfect;

import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackInfo;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

public class MediaPlayerControlPerfectImpl implements MediaController.MediaPlayerControl, LiveMediaPlayerControl
{
	private final PerfectVideoImplementationView view;
	private final HasPlaybackStatusHandlerPerfectImpl playbackStatusHandler;
	private final long loadTime;
	/**
	 * Milliseconds that a seek issued while playing takes before update() reports it complete.
	 */
	private final long seekTime;
	private int position = -1;
	/**
	 * -1 marks no media; update() advances position only while duration is positive.
	 */
	private int duration = -1;
	/**
	 * Time of the previous update() tick; reset to -1 by load so the next tick measures from
	 * startTime instead.
	 */
	private long lastUpdateTime = -1l;
	private State state = State.PAUSING;
	/**
	 * Set by seekTo and cleared only by update(), when a seek completes while playing; while it is
	 * set, update() does not advance position.
	 */
	private long seekRequestTime = -1l;
	/**
	 * Set by start() and used once by the first tick that has no usable previous tick, so the time
	 * since start counts toward position.
	 */
	private long startTime = -1l;
	private boolean destroyed = false;
	
	public MediaPlayerControlPerfectImpl(PerfectVideoImplementationView view, HasPlaybackStatusHandlerPerfectImpl playbackStatusHandler, long seekTime, long loadTime)
	{
		this.view = view;
		this.playbackStatusHandler = playbackStatusHandler;
		this.seekTime = seekTime;
		this.loadTime = loadTime;
	}
	
	public synchronized void destroy()
	{
		// Only raises the flag; the guards in the other methods turn them into no-ops, which also
		// covers a timer tick that is already running when the timer is cancelled.
		destroyed = true;
	}
	
	@Override
	public synchronized void start()
	{
		Debug.get().log("MediaPlayerControlPerfectImpl, start");
		
		if(destroyed)
			return;
		
		startTime = System.currentTimeMillis();
		
		setState(State.PLAYING);
		
		playbackStatusHandler.getOnInfoHandler().fireEvent(new ValueChangeEvent<PlaybackInfo>(new PlaybackInfo(getDuration(), PlaybackInfo.PlaybackState.PLAYING)));
	}
	
	@Override
	public synchronized void pause()
	{
		if(destroyed)
			return;

		Debug.get().log("MediaPlayerControlPerfectImpl, pause");
		
		setState(State.PAUSING);
		
		playbackStatusHandler.getOnInfoHandler().fireEvent(new ValueChangeEvent<PlaybackInfo>(new PlaybackInfo(getDuration(), PlaybackInfo.PlaybackState.PAUSING)));
	}

	@Override
	public synchronized int getDuration()
	{
		if(destroyed)
			return -1;
		
		return duration;
	}

	@Override
	public synchronized int getCurrentPosition()
	{
		if(destroyed)
			return -1;
		
		// Clamps position to duration: position 5200 with duration 5000 gives 5000, and with no
		// duration (-1) the result is -1 even right after load(0).
		return position < duration ? position : duration;
	}

	@Override
	public synchronized void seekTo(int pos)
	{
		if(destroyed)
			return;
		
		Debug.get().log("MediaPlayerControlPerfectImpl, seekTo: " + pos);
		
		this.position = pos;
		
		this.seekRequestTime = System.currentTimeMillis();
		
		// A seek while paused completes at once with true and re-applies PAUSING to the view; a
		// seek while playing shows SEEKING and waits for update() to finish it after seekTime.
		if(state == State.PAUSING)
		{
			playbackStatusHandler.getOnSeekCompleteHandler().fireEvent(new ValueChangeEvent<PlaybackSeekComplete>(new PlaybackSeekComplete(true)));
			setState(state);
		}
		else
			view.setState(PerfectVideoImplementationView.State.SEEKING);
	}

	@Override
	public synchronized boolean isPlaying()
	{
		if(destroyed)
			return false;
		
		return state == State.PLAYING ? true : false;
	}

	@Override
	public synchronized int getBufferPercentage()
	{
		if(destroyed)
			return 0;
		
		// Nothing is ever buffered, so the buffer is reported as always full.
		return 100;
	}

	@Override
	public synchronized boolean canPause()
	{
		return !destroyed;
	}

	@Override
	public synchronized boolean canSeekBackward()
	{
		return !destroyed;
	}

	@Override
	public synchronized boolean canSeekForward()
	{
		return !destroyed;
	}

	public synchronized void load(int offset)
	{
		Debug.get().log("MediaPlayerControlPerfectImpl, load, offset: " + offset);

		if(destroyed)
			return;
		
		// The duration pushed by the timer (with the timeline, before this load) is kept; until
		// one is pushed it stays -1, which keeps update() from advancing or completing.
		position = offset;
		// Clearing the previous tick time makes the next update() measure from startTime, or from
		// zero, rather than from the tick before the load.
		lastUpdateTime = -1;
		
		setState(State.PAUSING);
	}
	
	public synchronized void unload()
	{
		if(destroyed)
			return;
		
		position = -1;
		duration = -1;
		
		setState(State.PAUSING);
	}
	
	public synchronized void setDuration(long duration)
	{
		// Narrowing to int keeps the low 32 bits of the millisecond value.
		this.duration = Long.valueOf(duration).intValue();
	}
	
	public synchronized void update()
	{
		if(destroyed)
			return;

		long updateTime = System.currentTimeMillis();
		long timeDiff = lastUpdateTime >= 0 ? (updateTime - lastUpdateTime) : 0l;
		
		// With no measurable gap, the time since start() is used once, then startTime is cleared
		// so it is not counted again.
		if(timeDiff < 1)
		{
			timeDiff = startTime >= 0 ? (updateTime - startTime) : 0l;
			startTime = -1;
		}
		
		lastUpdateTime = updateTime;

		// Example: position 1000, duration 5000 and 42 ms since the last tick give 1042; at 4980
		// the sum 5022 passes the end, so position snaps to 5000, completion fires and the state
		// returns to PAUSING.
		if(state == State.PLAYING && seekRequestTime == -1l && duration > 0)
		{
			if(position  + timeDiff > duration)
			{
				Debug.get().log("MediaPlayerControlPerfectImpl, update, position " + position + " reached end of media at: " + duration);
				
				position = duration;
				playbackStatusHandler.getOnCompletionHandler().fireEvent(new ValueChangeEvent<PlaybackCompletion>(new PlaybackCompletion()));
				setState(State.PAUSING);
			}
			else
				position = Long.valueOf(position + timeDiff).intValue();
		}
		
		// Once seekTime has passed, a seek made while playing fires completion with false and
		// clears the request; setState replaces the SEEKING label with the current state either
		// way.
		if(seekRequestTime > -1l && (updateTime - seekRequestTime) >= seekTime)
		{
			if(state == State.PLAYING)
			{
				playbackStatusHandler.getOnSeekCompleteHandler().fireEvent(new ValueChangeEvent<PlaybackSeekComplete>(new PlaybackSeekComplete(false)));
				seekRequestTime = -1l;
			}

			setState(state);
		}
		
		Debug.get().log("MediaPlayerControlPerfectImpl, update, currentPosition: " + position + ", duration: " + duration);
		
		// Passes the clamped position, so the shown percentage stays at or below 100.
		view.update(getCurrentPosition(), duration);
	}
	
	/**
	 * Always called from synchronized methods; SEEKING is not a player state here, and seekTo sets
	 * it on the view directly.
	 */
	private void setState(State state)
	{
		this.state = state;
		
		switch(state)
		{
		case PAUSING:
			view.setState(PerfectVideoImplementationView.State.PAUSING);
			break;
		case PLAYING:
			view.setState(PerfectVideoImplementationView.State.PLAYING);
			break;
		}
	}
	
	
	
	private static enum State
	{
		PLAYING, PAUSING
	}

	@Override
	public long getLiveCurrentPosition()
	{
		return 0;
	}

	@Override
	public long getBufferDuration() {
		return 0;
	}

	@Override
	public void dvrSeekTo(long pos)
	{
		// LiveMediaPlayerControl interface unimplemented
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
