/*
 * Adds identity, placement, timing, stacking order and skip and scaling flags to the fields
 * inherited from Banner.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * A banner drawn over the video for a while, from startTime for duration milliseconds.
 */
public class Overlay extends Banner {
	public String id;
	public String alignment;
	public int duration;
	public int startTime;
	public int zIndex;
	public boolean noSkip;
	public boolean stretchToFit;
}
