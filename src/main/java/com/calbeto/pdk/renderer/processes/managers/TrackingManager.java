/*
 * Parses a clip's raw comma-separated tracking string into TrackingUrl entries and stores them on
 * the clip. Each entry is split into a trigger and a URL, and the trigger is classified as a
 * percentage (type 0), a named player event (type 2 with a fixed code) or a plain number (type 1).
 * Entries that cannot be classified are dropped, so the result can be shorter than the input or
 * empty.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class TrackingManager {

	private final StringUtil stringUtil;

	public TrackingManager() {
		stringUtil = new StringUtil();
	}

	public Clip processBaseClip(Clip clip) {
		BaseClip baseClip = clip.getBaseClip();
		String URLs = baseClip.getRawData().trackingURLs;

		// Without raw tracking data, the clip's existing tracking list is left as it is.
		if (URLs != null) {
			List<TrackingUrl> processedTrackingURLs = doProcessTracking(URLs);
			clip.setTrackingURLs(processedTrackingURLs);
		}

		return clip;
	}

	private List<TrackingUrl> doProcessTracking(String URLs) {
		List<TrackingUrl> trackingURLs = new ArrayList<TrackingUrl>();

		// Splitting on commas happens before any decoding, so a comma inside a URL must arrive
		// escaped or the entry is cut in two.
		String[] sURLs = URLs.split(",");
		for (String sURL : sURLs) {
			TrackingUrl url = getTrackingUrl(sURL);
			if (url != null) {
				trackingURLs.add(url);
			}
		}

		return trackingURLs;
	}

	/**
	 * Each entry must be "trigger;url". An entry without a URL part is dropped.
	 */
	private TrackingUrl getTrackingUrl(String sURL) {
		TrackingUrl trackingUrl = new TrackingUrl();

		// Segments after the second are ignored, so a URL containing a literal semicolon is
		// truncated at it.
		String urlSegs[] = sURL.split(";");
		if (urlSegs.length < 2) {
			return null;
		}
		String triggerType = urlSegs[0];
		String trackingURL = stringUtil.unescapeUrl(urlSegs[1]);

		// Any percent sign marks a percentage, and the last character is assumed to be that sign:
		// "25%" gives 25.0, while "2%5" tries to parse "2%" and is dropped.
		boolean isProgressTracker = triggerType.indexOf("%") >= 0;
		if (isProgressTracker) {
			trackingUrl.triggerType = 0;
			try {
				trackingUrl.triggerValue = Double.parseDouble(triggerType.substring(0,
						triggerType.length() - 1));
			} catch (NumberFormatException nfe) {
				return null;
			}
			// reject a percentage that is not a number
			if (Double.isNaN(trackingUrl.triggerValue.doubleValue())) {
				return null;
			}

		} else {
			// Named events keep type 2 and map to fixed codes, for example "pause" gives 1; any
			// other text falls through to the numeric case.
			trackingUrl.triggerType = 2;

			if ("start".equals(triggerType)) {
				trackingUrl.triggerValue = 5;
			} else if ("stop".equals(triggerType)) {
				trackingUrl.triggerValue = 4;
			} else if ("mute".equals(triggerType)) {
				trackingUrl.triggerValue = 0;
			} else if ("pause".equals(triggerType)) {
				trackingUrl.triggerValue = 1;
			} else if ("fullscreen".equals(triggerType)) {
				trackingUrl.triggerValue = 3;
			} else if ("unpause".equals(triggerType)) {
				trackingUrl.triggerValue = 6;
			} else if ("unmute".equals(triggerType)) {
				trackingUrl.triggerValue = 8;
			} else if ("close".equals(triggerType)) {
				trackingUrl.triggerValue = 7;
			} else if ("acceptInvitation".equals(triggerType)) {
				trackingUrl.triggerValue = 9;
			} else if ("click".equals(triggerType)) {
				trackingUrl.triggerValue = 10;
			} else if ("complete".equals(triggerType)) {
				trackingUrl.triggerValue = 11;
			} else {
				try {
					Double triggerValue = Double.parseDouble(triggerType);
					// A plain number such as "15" changes the type to 1 with value 15.0; the type
					// is set only after parsing succeeds.
					trackingUrl.triggerType = 1;
					trackingUrl.triggerValue = triggerValue;
				} catch (NumberFormatException nfe) {
					Debug.get().error("unable to parse trigger type: " + triggerType, this.getClass().getSimpleName());
					return null;
				}
			}
		}

		// decode escaped commas and semicolons in the tracking URL
		trackingURL = stringUtil.replaceStr(trackingURL, "%2c", ",");
		trackingURL = stringUtil.replaceStr(trackingURL, "%2C", ",");
		trackingURL = stringUtil.replaceStr(trackingURL, "%3b", ";");
		trackingURL = stringUtil.replaceStr(trackingURL, "%3B", ";");
		trackingUrl.URL = trackingURL;

		return trackingUrl;
	}
}
