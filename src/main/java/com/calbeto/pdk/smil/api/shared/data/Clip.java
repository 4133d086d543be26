package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;

/**
 * Playback state for one clip. setURL, setMediaTime, getBanners and isAd go through baseClip and
 * throw NullPointerException until setBaseClip has been called.
 */
public class Clip
{

	protected AdPattern adPattern;
	protected boolean hasOverlayLayer;
	protected Chapter chapter;
	protected int clipIndex;
	protected int connectionBitrate;
	protected int currentMediaTime;
	protected boolean hasPlayed;
	protected int endTime;
	protected boolean isExternal;
	protected boolean isIncompatible;
	protected int length;
	protected int lengthPlayed;
	protected int loadTime;
	protected int mediaLength;
	protected int mediaTime;
	protected int offset;
	protected String pid;
	protected String releasePid;
	protected int rebufferingTime;
	protected int startTime;
	protected String streamType;
	protected String URL;
	protected int trueBitrate;
	protected int trueLength;
	protected boolean wasWrapped;
	protected Clip linkedClip;
	protected String id;
	
	private String expression;
	
    protected BaseClip baseClip;
	
	// internal clip data
	private TextTrack[] availableTextTracks;	
	private Rendition[] renditions;
	
	private List<TrackingUrl> trackingURLs;
	
	protected String title;

	protected boolean switchingStream;

	
	/**
	 * Every new clip gets a fresh SmilDataId, and transferValues matches clips by this id.
	 */
	public Clip()
	{
		endTime = 0;
		id = new SmilDataId().toString();
		startTime = 0;
	}

	@Deprecated
	public BaseClip getBaseClip()
	{
		return baseClip;
	}

	public void setBaseClip(BaseClip baseClip)
	{
		this.baseClip = baseClip;
	}
	
	public List<Banner> getBanners()
	{
		return baseClip.banners;
	}
	
	/**
	 * @return the clipIndex
	 */
	public int getClipIndex() {
		return clipIndex;
	}

	/**
	 * @param clipIndex the clipIndex to set
	 */
	public void setClipIndex(int clipIndex) {
		this.clipIndex = clipIndex;
	}

	/**
	 * @return the endTime
	 */
	public int getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the hasOverlayLayer
	 */
	public boolean isHasOverlayLayer() {
		return hasOverlayLayer;
	}

	/**
	 * @param hasOverlayLayer the hasOverlayLayer to set
	 */
	public void setHasOverlayLayer(boolean hasOverlayLayer) {
		this.hasOverlayLayer = hasOverlayLayer;
	}

	/**
	 * @return the hasPlayed
	 */
	public boolean hasPlayed() {
		return hasPlayed;
	}

	/**
	 * @param hasPlayed the hasPlayed to set
	 */
	public void setHasPlayed(boolean hasPlayed) {
		this.hasPlayed = hasPlayed;
	}

	/**
	 * @return the id
	 */
	public String getId() {
	    return id;
	}
	
	public void setId(String newId)
	{
	    // The value passes through SmilDataId before it is stored, so getId may not return newId
	    // unchanged.
	    id = new SmilDataId( newId ).toString();
	}

	/**
	 * @return the isExternal
	 */
	public boolean isExternal() {
		return isExternal;
	}

	/**
	 * @param isExternal the isExternal to set
	 */
	public void setExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}

	/**
	 * @return the isIncompatible
	 */
	public boolean isIncompatible() {
		return isIncompatible;
	}

	/**
	 * @param isIncompatible the isIncompatible to set
	 */
	public void setIncompatible(boolean isIncompatible) {
		this.isIncompatible = isIncompatible;
	}

	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return the mediaLength
	 */
	public int getMediaLength() {
		return mediaLength;
	}

	/**
	 * @param mediaLength the mediaLength to set
	 */
	public void setMediaLength(int mediaLength) {
		this.mediaLength = mediaLength;
	}

	/**
	 * @return the media time
	 */
	public int getMediaTime() {
		
		// if a differing current media time is set, use it instead
		if (this.mediaTime != this.currentMediaTime && this.currentMediaTime > 0) return this.currentMediaTime;
		
		// Reached when currentMediaTime is zero or below or equals mediaTime. setMediaTime writes
		// both fields with the same value.
		return mediaTime;
	}

	/**
	 * @param mediaOffset the media time to set
	 */
	public void setMediaTime(int mediaOffset) {
		// Both fields take the same value, so getMediaTime returns it. The value is also pushed to
		// the base clip as its played length.
		this.currentMediaTime = mediaOffset;
		this.mediaTime = mediaOffset;
		baseClip.setLengthPlayed(mediaOffset);
	}

	public Clip getLinkedClip()
	{
		return linkedClip;
	}

	public void setLinkedClip(Clip linkedClip)
	{
		this.linkedClip = linkedClip;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @param pid the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	/**
	 * @return the release pid
	 */
	public String getReleasePid() {
		return releasePid;
	}

	public boolean isSwitchingStream()
	{
		return switchingStream;
	}

	public void setSwitchingStream(boolean switchingStream)
	{
		this.switchingStream = switchingStream;
	}

	/**
	 * @param releasePid the release pid to set
	 */
	public void setReleasePid(String releasePid) {
		this.releasePid = releasePid;
	}

	/**
	 * @return the startTime
	 */
	public int getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the streamType
	 */
	public String getStreamType() {
		return streamType;
	}

	/**
	 * @param assetType the streamType to set
	 */
	public void setStreamType(String assetType) {
		this.streamType = assetType;
	}

	/**
	 * @return the URL
	 */
	public String getURL() {
		return URL;
	}

	/**
	 * @param URL the URL to set
	 */
	public void setURL(String URL) {
		// The stored URL is whatever baseClip.computeUrl returns, so getURL may differ from the
		// value passed in.
		this.URL = baseClip.computeUrl(URL);
	}

	/**
	 * @return the wasWrapped
	 */
	public boolean getWasWrapped() {
		return wasWrapped;
	}

	/**
	 * @param wasWrapped the wasWrapped to set
	 */
	public void setWasWrapped(boolean wasWrapped) {
		this.wasWrapped = wasWrapped;
	}

	/**
	 * @return the connectionBitrate
	 */
	public int getConnectionBitrate() {
		return connectionBitrate;
	}

	/**
	 * @param connectionBitrate
	 *            the connectionBitrate to set
	 */
	public void setConnectionBitrate(int connectionBitrate) {
		this.connectionBitrate = connectionBitrate;
	}

	/**
	 * @return the lengthPlayed
	 */
	public int getLengthPlayed() {
		return lengthPlayed;
	}

	/**
	 * @param lengthPlayed
	 *            the lengthPlayed to set
	 */
	public void setLengthPlayed(int lengthPlayed) {
		this.lengthPlayed = lengthPlayed;
	}

	/**
	 * @return the loadTime
	 */
	public int getLoadTime() {
		return loadTime;
	}

	/**
	 * @param loadTime
	 *            the loadTime to set
	 */
	public void setLoadTime(int loadTime) {
		this.loadTime = loadTime;
	}

	/**
	 * @return the rebufferingTime
	 */
	public int getRebufferingTime() {
		return rebufferingTime;
	}

	/**
	 * @param rebufferingTime
	 *            the rebufferingTime to set
	 */
	public void setRebufferingTime(int rebufferingTime) {
		this.rebufferingTime = rebufferingTime;
	}

	/**
	 * @return the trueBitrate
	 */
	public int getTrueBitrate() {
		return trueBitrate;
	}

	/**
	 * @param trueBitrate
	 *            the trueBitrate to set
	 */
	public void setTrueBitrate(int trueBitrate) {
		this.trueBitrate = trueBitrate;
	}

	/**
	 * @return the trueLength
	 */
	public int getTrueLength() {
		return trueLength;
	}

	/**
	 * @param trueLength
	 *            the trueLength to set
	 */
	public void setTrueLength(int trueLength) {
		this.trueLength = trueLength;
	}

	/**
	 * @return the isAd
	 */
	public boolean isAd() {
		return baseClip.isAd();
	}
	
	public boolean isLive()
	{
		// A null expression gives false. The match is exact and case-sensitive.
		return "nonstop".equals(this.expression);
	}

	/**
	 * @return the adPattern
	 */
	public AdPattern getAdPattern() {
		return adPattern;
	}

	/**
	 * @param adPattern
	 *            the adPattern to set
	 */
	public void setAdPattern(AdPattern adPattern) {
		this.adPattern = adPattern;
	}

	/**
	 * @return the chapter
	 */
	public Chapter getChapter() {
		return chapter;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param chapter the chapter to set
	 */
	public void setChapter(Chapter chapter) {
		this.chapter = chapter;
	}

	/**
	 * @return the expression
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * @param expression the expression to set
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * @param availableTextTracks the availableTextTracks to set
	 */
	public void setAvailableTextTracks(TextTrack[] availableTextTracks) {
		this.availableTextTracks = availableTextTracks;
	}
	
	/**
	 * @return the renditions
	 */
	public Rendition[] getRenditions() {
		return renditions;
	}

	/**
	 * @param renditions the renditions to set
	 */
	public void setRenditions(Rendition[] renditions) {
		this.renditions = renditions;
	}

	/**
	 * @return the trackingURLs
	 */
	public List<TrackingUrl> getTrackingURLs() {
		return trackingURLs;
	}

	/**
	 * @param trackingURLs the trackingURLs to set
	 */
	public void setTrackingURLs(List<TrackingUrl> trackingURLs) {
		this.trackingURLs = trackingURLs;
	}
	
	public void markOffset() {
		// For example, mediaTime 5000 and startTime 2000 give an offset of 3000. This reads the
		// mediaTime field directly, not getMediaTime, so currentMediaTime is ignored.
		double offset = mediaTime - startTime;
		this.offset = (int) offset;
	}

	/**
	 * Copies playback state from a clip with the same id. It returns false and skips all the
	 * copies below when the ids differ or the base clip transfer returns false.
	 */
	public Boolean transferValues( Clip sourceObject )
	{
		if ( sourceObject.getId().equals(id) )
		{
			// The base clip is updated first, so setMediaTime and setURL below act on the updated
			// base clip.
			if ( this.getBaseClip().transferValues(sourceObject.getBaseClip()) )
			{
				// chapter, adPattern, linkedClip, expression, streamType, clipIndex, renditions,
				// text tracks, tracking URLs and switchingStream are not copied.
				this.setConnectionBitrate(sourceObject.getConnectionBitrate());
				this.setEndTime(sourceObject.getEndTime());
				this.setExternal(sourceObject.isExternal());
				this.setHasOverlayLayer(sourceObject.isHasOverlayLayer());
				this.setHasPlayed(sourceObject.hasPlayed());
				this.setIncompatible(sourceObject.isIncompatible());
				this.setLength(sourceObject.getLength());
				this.setLengthPlayed(sourceObject.getLengthPlayed());
				this.setLoadTime(sourceObject.getLoadTime());
				this.setMediaLength(sourceObject.getMediaLength());
				// Copies the source's effective media time, which may be its currentMediaTime.
				// This also overwrites the base clip's played length.
				this.setMediaTime(sourceObject.getMediaTime());
				this.setOffset(sourceObject.getOffset());
				this.setPid(sourceObject.getPid());
				this.setReleasePid(sourceObject.getReleasePid());
				this.setRebufferingTime(sourceObject.getRebufferingTime());
				this.setStartTime(sourceObject.getStartTime());
				this.setTitle(sourceObject.getTitle());
				this.setTrueBitrate(sourceObject.getTrueBitrate());
				this.setTrueLength(sourceObject.getTrueLength());
				// The source URL runs through computeUrl again rather than being copied as is.
				this.setURL(sourceObject.getURL());
				this.setWasWrapped(sourceObject.getWasWrapped());
				
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
		
	}
	
}
