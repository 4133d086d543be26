/*
 * Stand-in for the Nielsen App SDK's com.nielsen.app.sdk.AppSdk, which no registry serves. It takes
 * the metadata, playhead and ID3 tags it is handed and reports nothing; the user is never opted out.
 */
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

public class AppSdk {
	private final String demographicId = UUID.randomUUID().toString();

	public AppSdk(Context context) {
	}

	public void loadMetadata(JSONObject metadata) {
	}

	public void play(JSONObject channelInfo) {
	}

	public void stop() {
	}

	public void end() {
	}

	public void sendID3(String payload) {
	}

	public void setPlayheadPosition(long seconds) {
	}

	/** The opt-out page: a blank one here. */
	public String userOptOutURLString() {
		return "about:blank";
	}

	public boolean getOptOutStatus() {
		return false;
	}

	/** A random id per instance. */
	public String getDemographicId() {
		return demographicId;
	}
}
