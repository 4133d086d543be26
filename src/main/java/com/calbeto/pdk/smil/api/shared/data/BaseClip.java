package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BaseClip class represents SMIL clip objects. It holds the clip's descriptive properties and supports failover
 * clips and overlays.
 */
public class BaseClip {
	private final SmilStringUtil smilStringUtil = new SmilStringUtil();
	private final SmilUriUtil smilUriUtil = new SmilUriUtil();

	/**
	 * Each clip gets a fresh SmilDataId string. transferValues copies only between clips whose ids
	 * match.
	 */
	protected String id = new SmilDataId().toString();
	private boolean isFailover = false;
	protected boolean isAd = false;
	protected boolean isMid = false;
	protected boolean noSkip = false;
	protected boolean isOverlay = false;
	protected boolean skipNext = false;

	protected Playlist playlistRef;

	protected AdPattern adPattern;

	protected CustomData contentCustomData;
	protected CustomData ownerCustomData;
	protected CustomData outletCustomData;

	protected String title = "";
	protected String keywords;
	protected String author = "";
	protected String provider = "";
	protected String description = "";
	protected String URL = "";
	protected String expression = "";
	protected String baseURL = "";
	protected String trackingData;
	protected String type;
	protected String security = "";
	protected String guid;

	public List<CategoryInfo> categories;
	public String releaseID;
	public String contentID;

	/**
	 * These lists, like failOverClips and impressionUrls, start null. Their getters return null
	 * until a setter or addFailover assigns a list.
	 */
	protected List<Overlay> overlays;
	protected List<Subtitles> availableSubtitles;
	protected List<ImageTrack> availableImageTracks;

	protected List<Banner> banners;
	protected List<TrackingUrl> trackingURLs;
	protected List<BaseClip> failOverClips;

	public int smilIndex = 0;
	protected Number width = 0.0;
	protected Number height = 0.0;
	protected int clipBegin = -1;
	protected int clipEnd = -1;
	public String profile = "default";
	protected int releaseLength = 0;
	public int trueLength;
	public int trueBitrate;
	public long bitrate = 0;
	/**
	 * frameRate, loadTime and rebufferingTime start as NaN. NaN never equals itself, so test them
	 * with Double.isNaN.
	 */
	public Number frameRate = Double.NaN;

	protected BaseClipRaw rawData;

	public String copyright;

	protected Map<String, Object> metadata;

	protected HyperLink moreInfo;

	public List<Rating> ratings;

	public List<FileInfo> possibleFiles;
	public FileInfo defaultFI;
	public FileInfo lastFI;
	public FileInfo currentFI;

	// stats-related
	public int connectionBitrate = 0;
	public Number loadTime = Double.NaN;
	protected int lengthPlayed = 0;
	public Number rebufferingTime = Double.NaN;

	public List<String> impressionUrls;

	public BaseClip() {
		initialize();
	}

	/**
	 * Called from the constructor, so an override runs before subclass field initializers.
	 * rawData, availableSubtitles and categories are non-null right after construction.
	 */
	protected void initialize() {
		rawData = new BaseClipRaw();

        availableSubtitles = new ArrayList<>();
        categories = new ArrayList<>();
	}

	/**
	 * Created on first access, so callers never get null and can add entries directly.
	 */
	public Map<String, Object> getMetadata() {
		if (metadata == null) {
			metadata = new HashMap<>();
		}
		return metadata;
	}

	/**
	 * BaseClips use a <code>URL</code> property to describe them. <code>setURL</code> allows the property to be set.
	 * 
	 * @param url
	 *            value to set the URL to
	 */
	public void setURL(String url) {
		// setBaseURL passes the same three marker spellings. computeUrl passes only the first two.
		URL = smilStringUtil.replace(url, new String[] { "<break>", "&lt;break&gt;", "&lt;break>" }, "{break}");
	}

	public String getURL() {
		return URL;
	}

	public String getBaseURL() {
		return this.baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = smilStringUtil.replace(baseURL, new String[] { "<break>", "&lt;break&gt;", "&lt;break>" },
				"{break}");
	}

	/**
	 * a granular mechanism to determine how much of the clip is played
	 */
	public int getLengthPlayed() {
		return lengthPlayed;
	}

	/**
	 * <code>set</code> function to specify the playtime of the BaseClip
	 * 
	 * @param value
	 *            the playtime value
	 */
	public void setLengthPlayed(int value) {
		// length played should only grow (example: user scrubs backwards to
		// replay part of a video)
		if (value > lengthPlayed)
			lengthPlayed = value;
	}

	/**
	 * property to hold an Array of Failover elements which describe possible alternative <code>BaseClips</code> to play
	 * in case the <code>URL</code> specified at the current object is unavailable.
	 */
	public List<BaseClip> getFailOverClips() {
		// Null until the first addFailover. The live list is returned, so changes made by callers
		// affect this clip.
		return failOverClips;
	}

	/**
	 * An object describing the <code>rawData</code> for the BaseClip. Intended to contain all of the <i>raw</i>
	 * properties as described in the SMIL XML.
	 */
	public BaseClipRaw getRawData() {
		// Recreated if setRawData(null) was called, so this never returns null.
		if (rawData == null) {
			rawData = new BaseClipRaw();
		}
		return rawData;
	}

	/**
	 * add the specified clip to the object's failOverClips
	 * 
	 * @param clip
	 *            the clip object which must be added to the failOverClips
	 */
	public void addFailover(BaseClip clip) {
		if (failOverClips == null) {
			failOverClips = new ArrayList<>();
		}

		failOverClips.add(clip);
	}

	/**
	 * Accesses the next failover in a sequence of fail-over clips.
	 */
	public BaseClip getNextFailover() {

		// Example: failovers [A, B, C] return A, with B and C appended after A's own failovers.
		if (failOverClips == null || failOverClips.size() == 0) {
			return null;
		}

		// Works on a copy, so this clip's failOverClips keeps every entry. Only the returned clip
		// is changed.
		List<BaseClip> fcs = new ArrayList<>(failOverClips);

		BaseClip nextFail = fcs.remove(0);
		for (int i = 0; i < fcs.size(); i++) {
			nextFail.addFailover(fcs.get(i));
		}

		// Only playlistRef and isAd carry over. Other flags, such as noSkip, keep the failover's
		// own values.
		nextFail.playlistRef = playlistRef;
		nextFail.isAd = isAd;

		return nextFail;
	}

	/**
	 * Returns the calculated url field for the PDK to use to load its content
	 */
	public String computeUrl(String url) {
		// Markers are replaced only in the argument. The stored URL fallback is used as it is.
		if (url != null) {
			url = smilStringUtil.replace(url, new String[] { "<break>", "&lt;break&gt;" }, "{break}");
		}
		if (url == null)
			url = URL;
		// With the default empty baseURL, prefixing leaves url unchanged.
		if (baseURL != null && smilUriUtil.isRelative(url)) {
			if (smilUriUtil.isRTMP(baseURL)
					&& (!smilStringUtil.contains(baseURL, new String[] { "{break}" }) && !smilStringUtil.contains(url,
					new String[] { "{break}" }))) {
				url = baseURL + url;
			} else {
				url = baseURL + url;
			}
		}
		return url;
	}

	/**
	 * Returns the calculated url field for the PDK to use to load its content
	 */
	public String computeUrl() {
		// Passing null makes computeUrl fall back to the stored URL.
		return computeUrl(null);
	}

	/**
	 * Returns the length of the media release.
	 **/
	public int getReleaseLength() {
		return releaseLength;
	}

	public HyperLink getMoreInfo() {
		return moreInfo;
	}

	public List<CategoryInfo> getCategories() {
		return categories;
	}

	public String getCopyright() {
		return copyright;
	}

	public int getSmilIndex() {
		return smilIndex;
	}

	public String getReleaseID() {
		return releaseID;
	}

	public String getContentID() {
		return contentID;
	}

	/**
	 * Returns the bitrate of the underlying media for this release.
	 **/
	public long getBitrate() {
		return bitrate;
	}

	/**
	 * Property to hold the bitrate of the underlying media for this release.
	 */
	public void setBitrate(long bitrate) {
		this.bitrate = bitrate;
	}

	/**
	 * Property to hold the contentID for this content object
	 */
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	/**
	 * Property to hold the releaseID for this content object
	 */
	public void setReleaseID(String releaseID) {
		this.releaseID = releaseID;
	}

	/**
	 * Property to hold the index of the smil element from which this clip was generated.
	 * <p>
	 * This value can be used to disambiguate several clip elements with the same releaseID
	 * </p>
	 */
	public void setSmilIndex(int index) {
		smilIndex = index;
	}

	/**
	 * Property to hold the copyright info for this content.
	 */
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	/**
	 * Property to hold the special category info for this content.
	 */
	public void setCategories(List<CategoryInfo> categories) {
		this.categories = categories;
	}

	/**
	 * Property to hold content rating(s)
	 */
	public void setRatings(List<Rating> ratings) {
		this.ratings = ratings;
	}

	/**
	 * Property to hold the more-info link for this content.
	 */
	public void setMoreInfo(HyperLink moreInfoLink) {
		moreInfo = moreInfoLink;
	}

	/**
	 * Property to hold the release length (if known before the actual length of the external clip is known) for this
	 * content.
	 */
	public void setReleaseLength(int releaseLengthValue) {
		releaseLength = releaseLengthValue;
	}

	/**
	 * Property to hold the raw data for this content object.
	 */
	public void setRawData(BaseClipRaw rawData) {
		this.rawData = rawData;
	}

	/**
	 * Identifies the clip by its ID.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets an ID on this clip. The setId method stores the
	 * id parameter as an instance of SmilDataId.
	 * 
	 * @param v
	 *            ID for this clip.
	 */
	public void setId(String v) {
		// Stores the argument in SmilDataId's string form, which getId then returns.
		id = new SmilDataId(v).toString();
	}

	/**
	 * Determines whether this clip was generated as a Failover clip.
	 */
	public boolean isFailover() {
		return isFailover;
	}

	/**
	 * Sets whether this clip should be considered a Failover.
	 */
	public void setFailover(boolean v) {
		this.isFailover = v;
	}

	/**
	 * Flag to indicate the clip is an advertisement.
	 */
	public boolean isAd() {
		return isAd;
	}

	/**
	 * Sets whether this clip should be considered an advertisement.
	 */
	public void setAd(boolean v) {
		this.isAd = v;
	}

	public boolean isMid() {
		return isMid;
	}

	public void setMid(boolean v) {
		this.isMid = v;
	}

	/**
	 * Flag to indicate that the clip should not be skipped.
	 */
	public boolean isNoSkip() {
		return noSkip;
	}

	/**
	 * Determines whether this clip should allow skip functionality.
	 */
	public void setNoSkip(boolean v) {
		this.noSkip = v;
	}

	/**
	 * Determines whether this clip should be considered an Overlay.
	 */
	public boolean isOverlay() {
		return isOverlay;
	}

	/**
	 * Sets whether this clip should be considered an Overlay.
	 */
	public void setOverlay(boolean v) {
		this.isOverlay = v;
	}

	/**
	 * Whether the skipNext flag is set.
	 */
	public boolean isSkipNext() {
		return skipNext;
	}

	/**
	 * Sets the skipNext flag.
	 */
	public void setSkipNext(boolean v) {
		this.skipNext = v;
	}

	/**
	 * property to hold an adPattern object which describes approved ad insertion patterns
	 */
	public AdPattern getAdPattern() {
		return adPattern;
	}

	/**
	 * property to hold an adPattern object which describes approved ad insertion patterns
	 */
	public void setAdPattern(AdPattern v) {
		this.adPattern = v;
	}

	/**
	 * property to hold the contentCustomData for this content object
	 */
	public CustomData getContentCustomData() {
		return contentCustomData;
	}

	/**
	 * property to hold the contentCustomData for this content object
	 */
	public void setContentCustomData(CustomData v) {
		this.contentCustomData = v;
	}

	/**
	 * property to hold the ownerCustomData for the content object
	 */
	public CustomData getOwnerCustomData() {
		return ownerCustomData;
	}

	/**
	 * property to hold the ownerCustomData for the content object
	 */
	public void setOwnerCustomData(CustomData v) {
		this.ownerCustomData = v;
	}

	/**
	 * property to hold the outletCustomData for the content object
	 */
	public CustomData getOutletCustomData() {
		return outletCustomData;
	}

	/**
	 * property to hold the outletCustomData for the content object
	 */
	public void setOutletCustomData(CustomData v) {
		this.outletCustomData = v;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String v) {
		this.keywords = v;
	}

	/**
	 * property to hold the height of the visual area of the BaseClip
	 */
	public Number getHeight() {
		return height;
	}

	/**
	 * property to hold the height of the visual area of the BaseClip
	 */
	public void setHeight(Number value) {
		height = value;
	}

	/**
	 * property to hold the width of the visual area of the BaseClip
	 */
	public Number getWidth() {
		return width;
	}

	/**
	 * property to hold the width of the visual area of the BaseClip
	 */
	public void setWidth(Number value) {
		width = value;
	}

	/**
	 * property to hold the end time of the clip, used in combination with clipBegin
	 */
	public int getClipEnd() {
		return clipEnd;
	}

	/**
	 * property to hold the end time of the clip, used in combination with clipBegin
	 */
	public void setClipEnd(int value) {
		clipEnd = value;
	}

	/**
	 * property to hold the start time of the clip, used in combination with clip end
	 */
	public int getClipBegin() {
		return clipBegin;
	}

	/**
	 * property to hold the start time of the clip, used in combination with clip end
	 */
	public void setClipBegin(int value) {
		clipBegin = value;
	}

	/**
	 * property to hold an array of overlay objects
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * property to hold an array of overlay objects
	 */
	public void setOverlays(List<Overlay> value) {
		overlays = value;
	}

	/**
	 * property to hold an array of banner objects
	 */
	public List<Banner> getBanners() {
		return banners;
	}

	/**
	 * property to hold an array of banner objects
	 */
	public void setBanners(List<Banner> value) {
		this.banners = value;
	}

	/**
	 * property to hold the availableSubtitles array for the content object. each availableSubtitle is a Subtitle
	 * object
	 */
	public List<Subtitles> getAvailableSubtitles() {
		return availableSubtitles;
	}

	/**
	 * property to hold the availableSubtitles array for the content object. each availableSubtitle is a Subtitle
	 * object
	 */
	public void setAvailableSubtitles(List<Subtitles> v) {
		this.availableSubtitles = v;
	}

	/**
	 * property to hold the available image tracks
	 */
	public List<ImageTrack> getAvailableImageTracks() {
		return availableImageTracks;
	}

	/**
	 * property to hold the available image tracks
	 */
	public void setAvailableImageTracks(List<ImageTrack> v) {
		availableImageTracks = v;
	}

	/**
	 * property to hold the guid
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * property to hold the guid
	 */
	public void setGuid(String v) {
		this.guid = v;
	}

	/**
	 * property to hold the security
	 */
	public String getSecurity() {
		return security;
	}

	/**
	 * property to hold the security
	 */
	public void setSecurity(String v) {
		this.security = v;
	}

	/**
	 * property to hold the expression
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * property to hold the expression
	 */
	public void setExpression(String v) {
		this.expression = v;
	}

	/**
	 * holds opaque tracking data from the SMIL source
	 */
	public void setTrackingData(String v) {
		this.trackingData = v;
	}

	/**
	 * holds optional opaque tracking data from the SMIL source
	 */
	public String getTrackingData() {
		return trackingData;
	}

	/**
	 * length of the original clip relative to any clipbegin/clipend
	 */
	public int getTrueLength() {
		return trueLength;
	}

	/**
	 * length of the original clip relative to any clipbegin/clipend
	 */
	public void setTrueLength(int value) {
		trueLength = value;
	}

	/**
	 * property to hold the title for the BaseClip
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * property to hold the title for the BaseClip
	 */
	public void setTitle(String value) {
		title = value;
	}

	/**
	 * property to hold the author of the BaseClip
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * property to hold the author of the BaseClip
	 */
	public void setAuthor(String value) {
		this.author = value;
	}

	/**
	 * property to hold the providing partner of the BaseClip
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * property to hold the providing partner of the BaseClip
	 */
	public void setProvider(String value) {
		this.provider = value;
	}

	/**
	 * property to hold the description for the BaseClip
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * property to hold the description for the BaseClip
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Describes the type of clip item.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Describes the type of clip item.
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * A function that gets values from provided clip and transfers them to the target clip
	 * if the clip's IDs match.
	 *
	 * @param clip A BaseClip object.
	 * @return value If the IDs match returns true; otherwise it returns false.
	 */
	public Boolean transferValues(BaseClip clip) {
		// A null clip throws NullPointerException. Banners, categories and overlays are shared
		// rather than copied, so later changes show in both clips. baseURL, guid, ratings, the
		// flags and clipBegin/clipEnd are not transferred.
		if (clip.getId().equals(this.getId())) {
			setAuthor(clip.getAuthor());
			setBanners(clip.getBanners());
			setBitrate(clip.getBitrate());
			setCategories(clip.getCategories());
			setContentID(clip.getContentID());
			setContentCustomData(clip.getContentCustomData());
			setCopyright(clip.getCopyright());
			setDescription(clip.getDescription());
			setHeight(clip.getHeight());
			setKeywords(clip.getKeywords());
			setMoreInfo(clip.getMoreInfo());
			setOverlays(clip.getOverlays());
			setReleaseLength(clip.getReleaseLength());
			setSecurity(clip.getSecurity());
			setTitle(clip.getTitle());
			setTrueLength(clip.getTrueLength());
			// Going through setURL reapplies break-marker replacement to the copied URL.
			setURL(clip.getURL());
			setWidth(clip.getWidth());

			return true;
		}

		return false;
	}

	private boolean checkFIDups(FileInfo fileInfo) {
		return false;
	}

	public void addPossibleFile(FileInfo fileInfo, Boolean unshift) {
	}

	public FileInfo findFileInfo(int bitrate) {
		return null;
	}

	public void mergeFileInfo(FileInfo firstFI) {
	}

	public void invalidateFileInfo(String url) {

	}

	public Subtitles getSubtitleFromLang(String expectedLang) {
		return null;
	}

	public String switchBandwidth(Number bandwidth, BandwidthPreferences context) {
		return null;
	}

	public void trackImpression() {

	}
}
