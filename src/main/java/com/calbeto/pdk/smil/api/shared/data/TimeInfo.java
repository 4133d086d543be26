/*
 * Carries one snapshot of playback time between components as a plain holder. Each setter stores
 * only its own field, so callers must keep related values such as current time, duration and
 * percent complete in step.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * Playback position of a clip and of the whole playlist (aggregate), in milliseconds, with the
 * absolute window of a live stream.
 */
public class TimeInfo {
	/**
	 * All times are int milliseconds, which caps them at Integer.MAX_VALUE, about 24.8 days.
	 */
	private int currentTime;
	private int currentTimeAggregate;
	private int currentTimeAbsolute;
	/**
	 * Start and end of the live stream's absolute window; windowDuration is stored separately and
	 * is not derived from them.
	 */
	private int startTimeAbsolute;
	private int endTimeAbsolute;
	/**
	 * duration is the clip's length and durationAggregate the playlist's; callers set both, and
	 * nothing here sums them.
	 */
	private int duration;
	private int durationAggregate;
	private int windowDuration;
	private int sourceFileTime;
	private int percentComplete;
	private int percentCompleteAggregate;
	private boolean aggregate;
	private boolean absolute;
	/**
	 * live and dvr are independent flags; nothing here makes dvr imply live.
	 */
	private boolean live;
	private boolean dvr;

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public int getCurrentTimeAggregate() {
		return currentTimeAggregate;
	}

	public void setCurrentTimeAggregate(int currentTimeAggregate) {
		this.currentTimeAggregate = currentTimeAggregate;
	}

	public void setCurrentTimeAbsolute(int currentTimeAbsolute) {
		this.currentTimeAbsolute = currentTimeAbsolute;
	}

	public void setStartTimeAbsolute(int startTimeAbsolute) {
		this.startTimeAbsolute = startTimeAbsolute;
	}

	public void setEndTimeAbsolute(int endTimeAbsolute) {
		this.endTimeAbsolute = endTimeAbsolute;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDurationAggregate() {
		return durationAggregate;
	}

	public void setDurationAggregate(int durationAggregate) {
		this.durationAggregate = durationAggregate;
	}

	public int getWindowDuration() {
		return windowDuration;
	}

	public void setWindowDuration(int windowDuration) {
		this.windowDuration = windowDuration;
	}

	/**
	 * Position in the media file as the video kernel reports it, ads included.
	 */
	public int getSourceFileTime() {
		return sourceFileTime;
	}

	public void setSourceFileTime(int sourceFileTime) {
		this.sourceFileTime = sourceFileTime;
	}

	public int getPercentComplete() {
		return percentComplete;
	}

	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}

	public void setPercentCompleteAggregate(int percentCompleteAggregate) {
		this.percentCompleteAggregate = percentCompleteAggregate;
	}

	public void setAggregate(boolean aggregate) {
		this.aggregate = aggregate;
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	public boolean isLive() {
		return live;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public boolean isDvr() {
		return dvr;
	}

	public void setDvr(boolean dvr) {
		this.dvr = dvr;
	}
}
