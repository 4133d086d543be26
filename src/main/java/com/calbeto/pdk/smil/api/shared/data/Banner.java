package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The Banner class builds upon <code>HyperLink</code>. It adds additional
 * properties including <code>src</code>, <code>content</code>,
 * and <code>region</code>.
 * 
 */
public class Banner extends HyperLink {

	public String guid;

	private final SmilUriUtil smilUriUtil = new SmilUriUtil();

	/**
	 * the source URL for the banner
	 */
	public String src = "";

	/**
	 * the banner content
	 */
	public String content = "";

	/**
	 * the banner's region
	 */
	public String region = "";

	/**
	 * additional <code>mimeType</code> description of the banner (i.e. 'image/jpeg' ,etc..)
	 */
	public String bannerType = "";
	public Number bannerWidth = 0.0;
	public Number bannerHeight = 0.0;
	public Number bannerSize = 0.0;
	public boolean isMaxSize = false;


	public boolean loaded = false;
	public boolean discarded = false;

	/**
	 * an array of impressionUrls, each impressionUrl will be called on banner impression accomplish (and then discarded)
	 */
	public List<String> impressionUrls = new ArrayList<>();


	/**
	 * constructor of base class Banner
	 */
	public Banner() {
	}

	/**
	 * call trackImpression when the banner engages
	 */
	public void trackImpression() {
		// only track once per impression
		if (impressionUrls != null && impressionUrls.size() > 0) {
			// Every URL is sent, then the list is cleared. Later calls send nothing until new URLs
			// are added.
			for (String url : impressionUrls) {
				sendUrl(url);
			}
			impressionUrls.clear();
		}
	}

	public void mergeBaseURL(String baseURLStr) {
		if (baseURLStr != null && !baseURLStr.isEmpty()) {
			if (smilUriUtil.isRTMP(baseURLStr))
				return;
			if (smilUriUtil.isRelative(src))
				src = baseURLStr + src;
		}
	}

	private void sendUrl(String impressionUrl) {
	}
}
