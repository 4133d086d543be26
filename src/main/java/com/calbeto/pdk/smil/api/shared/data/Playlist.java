/*
 * Collects everything parsed from one release. The parser appends base clips, meta tags, release
 * custom data and unattached images to the live collections, addClip appends playable clips, and
 * flat setters store release values. Readers pick clips by position, with or without ads, and
 * check the error flag and custom data to tell an error release from playable content. Getters
 * hand out the collections themselves, so changes made through them reach this playlist.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A parsed SMIL release: its base clips in document order, the clips made from them, the head's
 * meta tags, release-level custom data (such as exception and responseCode of an error release),
 * and the release values decoded from tracking data.
 */
public class Playlist {
	/**
	 * Values of the release held as the SMIL gave them.
	 */
	public static class RawData {
		/**
		 * Attributes of the img elements that belong to no clip.
		 */
		public List<Map<String, String>> unattachedImages;
	}

	private final List<BaseClip> baseClips = new ArrayList<>();
	private final List<Clip> clips = new ArrayList<>();
	private final List<Meta> metaTags = new ArrayList<>();
	/**
	 * Release-level custom data has no namespace; the parser puts here the params that are neither
	 * typed custom data nor a clip raw field.
	 */
	private final CustomData customData = new CustomData(null);
	private final RawData rawData = new RawData();
	private final ChapterList chapters = new ChapterList();
	/**
	 * Stays false until setError(true); the parser sets it when it meets a param named exception.
	 */
	private boolean error;

	/**
	 * These two lists stay null until a setter supplies them; nothing here creates them.
	 */
	private List<Banner> unattachedBanners;
	private List<Overlay> unattachedOverlays;

	private String accountID;
	private String releasePID;
	private String mediaPID;
	private String playlistID;
	private String userName;
	private String countryCode;
	private String regionCode;
	private String feed;
	private String affiliate;
	private String player;
	private String browser;
	private String operatingSystem;
	private String cid;
	private String domain;
	private String ipAddress;
	private String customerCode;
	/**
	 * Kept as a long because epoch milliseconds exceed the int range.
	 */
	private long currentDate;
	private Date airdate;

	/**
	 * The live list of base clips, in the order of the SMIL document.
	 */
	public List<BaseClip> getBaseClips() {
		return baseClips;
	}

	/**
	 * The live list of playable clips.
	 */
	public List<Clip> getClips() {
		return clips;
	}

	public void addClip(Clip clip) {
		clips.add(clip);
	}

	/**
	 * Returns the clip at index, or null when there is none. With contentOnly, ads are not counted,
	 * so index 0 is the first content clip.
	 */
	public Clip getClip(int index, boolean contentOnly) {
		// Starts at -1 so the first counted clip lands on 0. With clips [ad, A, B] and
		// contentOnly, the ad leaves position at -1, A raises it to 0 and is returned for index 0;
		// without contentOnly, index 0 returns the ad.
		int position = -1;
		for (Clip clip : clips) {
			if (!contentOnly || !clip.isAd()) {
				position++;
			}
			// The index >= 0 test keeps index -1 from matching the starting -1 while leading ads
			// are skipped.
			if (position == index && index >= 0) {
				return clip;
			}
		}
		return null;
	}

	/**
	 * The clip playback starts with: the first clip, or null when there are none.
	 */
	public Clip getCurrentClip() {
		return clips.isEmpty() ? null : clips.get(0);
	}

	public ChapterList getChapters() {
		return chapters;
	}

	public List<Meta> getMetaTags() {
		return metaTags;
	}

	public RawData getRawData() {
		return rawData;
	}

	/**
	 * Release-level custom data; an error release carries exception, exceptionDescription and
	 * responseCode here.
	 */
	public CustomData getCustomData() {
		return customData;
	}

	/**
	 * An exact, case-sensitive lookup; getCustomData().getValue offers a case-insensitive one.
	 */
	public String getCustomDataValue(String key) {
		return customData.getValue(key, false);
	}

	/**
	 * True when the release server answered with an exception instead of playable content.
	 */
	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setUnattachedBanners(List<Banner> unattachedBanners) {
		this.unattachedBanners = unattachedBanners;
	}

	public void setUnattachedOverlays(List<Overlay> unattachedOverlays) {
		this.unattachedOverlays = unattachedOverlays;
	}

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getReleasePID() {
		return releasePID;
	}

	public void setReleasePID(String releasePID) {
		this.releasePID = releasePID;
	}

	public void setMediaPID(String mediaPID) {
		this.mediaPID = mediaPID;
	}

	public void setPlaylistID(String playlistID) {
		this.playlistID = playlistID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public void setFeed(String feed) {
		this.feed = feed;
	}

	public void setAffiliate(String affiliate) {
		this.affiliate = affiliate;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	/**
	 * Server time of the request, in epoch milliseconds.
	 */
	public void setCurrentDate(long currentDate) {
		this.currentDate = currentDate;
	}

	public void setAirdate(Date airdate) {
		this.airdate = airdate;
	}
}
