/*
 * Stand-in for the Nielsen App SDK's com.nielsen.app.sdk.AppSdk, which no registry serves. It takes
 * the metadata, playhead and ID3 tags it is handed and sends nothing: it lists each call in calls,
 * for a reader such as a test. The user is never opted out.
 */
package com.nielsen.app.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class AppSdk {
	/** Each call on any instance, in order: the method's name and its argument, e.g. "sendID3 owner". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	private final String demographicId = UUID.randomUUID().toString();

	/**
	 * Only a context is taken here, while the Nielsen SDK's constructor also receives the app's
	 * settings as JSON and a notifier.
	 */
	public AppSdk(Context context) {
	}

	public void loadMetadata(JSONObject metadata) {
		calls.add("loadMetadata" + " " + metadata);
	}

	public void play(JSONObject channelInfo) {
		calls.add("play" + " " + channelInfo);
	}

	public void stop() {
		calls.add("stop");
	}

	public void end() {
		calls.add("end");
	}

	public void sendID3(String payload) {
		calls.add("sendID3" + " " + payload);
	}

	public void setPlayheadPosition(long seconds) {
		calls.add("setPlayheadPosition" + " " + seconds);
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
