/*
 * Tells RTMP streaming URLs and relative URLs apart with string tests only, without parsing the
 * URL.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.regex.Pattern;

/**
 * Classifies the URLs found in SMIL documents.
 */
public class SmilUriUtil {
	/**
	 * Matches a leading scheme such as "https:" or "rtmpe:": a letter, then letters, digits, plus
	 * signs, dots or hyphens, then a colon.
	 */
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

	/**
	 * True for the rtmp family of streaming URLs (rtmp, rtmpe, rtmps, rtmpt, ...).
	 */
	public boolean isRTMP(String url) {
		return url != null && url.toLowerCase().startsWith("rtmp");
	}

	/**
	 * True when the URL names no scheme and does not start at a root, so it still needs a base URL.
	 * A null URL is not relative.
	 */
	public boolean isRelative(String url) {
		return url != null && !url.startsWith("/") && !SCHEME.matcher(url).find();
	}
}
