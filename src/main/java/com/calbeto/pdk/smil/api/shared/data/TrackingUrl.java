/*
 * Holds one tracking call: its URL, its trigger and a public hasFired flag, all mutable.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * A URL to call when playback reaches a trigger: triggerType says how triggerValue is read (an
 * event code, a percentage or a time).
 */
public class TrackingUrl {
	public String URL;
	public int triggerType;
	public Number triggerValue;
	public boolean hasFired;
}
