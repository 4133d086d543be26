/*
 * Holds clip data as unparsed text: single attributes are kept as Strings, repeated entries as
 * lists of string-keyed maps, and custom data as string maps. Every field is public and also has a
 * plain getter and setter, so callers can read or write it either way with the same effect. Lists
 * start as null and are created only by the first matching add call. Setters store the caller's
 * list or map reference as it is, so later add calls append to that same object.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseClipRaw
{
	// meta
	public String authParams;
	/**
	 * Kept as raw text with no parsing or range check here, so clipBegin and clipEnd may be null
	 * or in whatever format the writer supplied.
	 */
	public String clipBegin;
	public String clipEnd;
	
	// string
	public String height;
	public String width;
	public String dur;
	/**
	 * isAd and noSkip are Strings, not booleans; getAd and setAd read and write isAd unchanged.
	 */
	public String isAd;
	public String noSkip;
	public String categories;
	public String ratings;
	public String copyright;
	public String keywords;
	public String tags;
	public String trackingData;
	public String trackingURLs;
	
	// lists
	public List<Map<String,String>> images;
	public List<Map<String,String>> availableSubtitles;
	public List<Map<String,String>> possibleFiles;
	/**
	 * Unlike the other lists, failovers holds BaseClip objects rather than maps.
	 */
	public List<BaseClip> failovers;
	public List<Map<String,String>> chapters;
	public List<Map<String,String>> imageTracks;
	
	/**
	 * moreInfo and the three custom-data maps have no add method and are never created here, so
	 * they stay null until a setter or a direct assignment supplies a map.
	 */
	public Map<String,String> moreInfo;
	
	// pair-like
	public Map<String,String> outletCustomData;
	public Map<String,String> ownerCustomData;
	public Map<String,String> contentCustomData;
	/**
	 * skipNext sits with the maps but holds a single String with its own getter and setter.
	 */
	public String skipNext;
	
	

	/**
	 * Add a new image
	 * @param info the image data
	 */
	public void addImage(Map<String,String> info) {
		// Because the list is created lazily, getImages returns null rather than an empty list
		// until the first add, so readers must check for null. Null and duplicate entries are
		// appended without any check.
		if (images == null) images = new ArrayList<Map<String,String>>();
		images.add(info);
	}
	
	public void addSubtitle(Map<String,String> info) {
		if (availableSubtitles == null) availableSubtitles = new ArrayList<Map<String,String>>();
		availableSubtitles.add(info);
	}

	public void addPossibleFile(Map<String,String> info) {
		if (possibleFiles == null) possibleFiles = new ArrayList<Map<String,String>>();
		possibleFiles.add(info);
	}
	
	public void addChapter(Map<String,String> info) {
		if (chapters == null) chapters = new ArrayList<Map<String,String>>();
		chapters.add(info);
	}
	
	public void addFailover(BaseClip clip) {
		// Uses the same lazy pattern; the list keeps the order in which failovers were added.
		if (this.failovers == null) failovers = new ArrayList<BaseClip>();
		failovers.add(clip);
	}
	
	public void addImageTrack(Map<String,String> info) {
		if (this.imageTracks == null) imageTracks = new ArrayList<Map<String,String>>();
		imageTracks.add(info);
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * The getter name drops the "is" prefix, and the value comes back as the stored String, so
	 * "true" is not converted to a boolean.
	 */
	public String getAd() {
		return isAd;
	}

	public void setAd(String isAd) {
		this.isAd = isAd;
	}

	public String getNoSkip() {
		return noSkip;
	}

	public void setNoSkip(String noSkip) {
		this.noSkip = noSkip;
	}


	/**
	 * @return the images
	 */
	public List<Map<String,String>> getImages() {
		// Returns the live list, so changes the caller makes show up in this object.
		return images;
	}

	/**
	 * @param images the images to set
	 */
	public void setImages(List<Map<String,String>> images) {
		// Passing null resets the list, and the next addImage call then starts a new one.
		this.images = images;
	}

	public List<Map<String,String>> getAvailableSubtitles() {
		return availableSubtitles;
	}

	public void setAvailableSubtitles(List<Map<String,String>> subtitles) {
		this.availableSubtitles = subtitles;
	}

	/**
	 * @return the moreInfo
	 */
	public Map<String,String> getMoreInfo() {
		return moreInfo;
	}

	/**
	 * @param moreInfo the moreInfo to set
	 */
	public void setMoreInfo(Map<String,String> moreInfo) {
		this.moreInfo = moreInfo;
	}

	/**
	 * @return the possibleFiles
	 */
	public List<Map<String,String>> getPossibleFiles() {
		return possibleFiles;
	}

	/**
	 * @param possibleFiles the possibleFiles to set
	 */
	public void setPossibleFiles(List<Map<String,String>> possibleFiles) {
		this.possibleFiles = possibleFiles;
	}

	/**
	 * @return the failovers
	 */
	public List<BaseClip> getFailovers() {
		return failovers;
	}

	/**
	 * @param failovers the failovers to set
	 */
	public void setFailovers(List<BaseClip> failovers) {
		this.failovers = failovers;
	}

	/**
	 * @return the contentCustomData
	 */
	public Map<String,String> getContentCustomData() {
		return contentCustomData;
	}

	/**
	 * @param contentCustomData the contentCustomData to set
	 */
	public void setContentCustomData(Map<String,String> contentCustomData) {
		this.contentCustomData = contentCustomData;
	}

	/**
	 * @return the ownerCustomData
	 */
	public Map<String,String> getOwnerCustomData() {
		return ownerCustomData;
	}

	/**
	 * @param ownerCustomData the ownerCustomData to set
	 */
	public void setOwnerCustomData(Map<String,String> ownerCustomData) {
		this.ownerCustomData = ownerCustomData;
	}

	/**
	 * @return the outletCustomData
	 */
	public Map<String,String> getOutletCustomData() {
		return outletCustomData;
	}

	/**
	 * @param outletCustomData the outletCustomData to set
	 */
	public void setOutletCustomData(Map<String,String> outletCustomData) {
		this.outletCustomData = outletCustomData;
	}

	public String getSkipNext() {
		return skipNext;
	}

	public void setSkipNext(String skipNext) {
		this.skipNext = skipNext;
	}

	public String getTrackingURLs() {
		return trackingURLs;
	}

	public void setTrackingURLs(String trackingURLs) {
		this.trackingURLs = trackingURLs;
	}

	/**
	 * @return the categories
	 */
	public String getCategories() {
		return categories;
	}

	/**
	 * @param categories the categories to set
	 */
	public void setCategories(String categories) {
		this.categories = categories;
	}

	/**
	 * @return the ratings
	 */
	public String getRatings() {
		return ratings;
	}

	/**
	 * @param ratings the ratings to set
	 */
	public void setRatings(String ratings) {
		this.ratings = ratings;
	}

	/**
	 * @return the chapters
	 */
	public List<Map<String,String>> getChapters() {
		return chapters;
	}

	/**
	 * @param chapters the chapters to set
	 */
	public void setChapters(List<Map<String,String>> chapters) {
		this.chapters = chapters;
	}

	public String getAuthParams() {
		return authParams;
	}

	public void setAuthParams(String authParams) {
		this.authParams = authParams;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getDur() {
		return dur;
	}

	public void setDur(String dur) {
		this.dur = dur;
	}

	public String getClipBegin() {
		return clipBegin;
	}

	public void setClipBegin(String clipBegin) {
		this.clipBegin = clipBegin;
	}

	public String getClipEnd() {
		return clipEnd;
	}

	public void setClipEnd(String clipEnd) {
		this.clipEnd = clipEnd;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getTrackingData() {
		return trackingData;
	}

	public void setTrackingData(String trackingData) {
		this.trackingData = trackingData;
	}
	
	

}
