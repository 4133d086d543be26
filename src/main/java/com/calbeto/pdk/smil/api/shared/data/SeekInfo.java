/*
 * Records one seek by reference: the TimeInfo objects passed in are kept, not copied, so later
 * changes to them show through.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * A seek: the time it started from, the time it went to and the clip it landed in.
 */
public class SeekInfo {
	public final TimeInfo start;
	public final TimeInfo end;
	private final Clip clip;

	public SeekInfo(TimeInfo start, TimeInfo end, Clip clip) {
		this.start = start;
		this.end = end;
		this.clip = clip;
	}

	public Clip getClip() {
		return clip;
	}
}
