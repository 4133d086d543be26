/*
 * Abstract base for builders that collect one clip's data from parsed M3U8 playlist tags and then
 * export it onto a BaseClip. As lines are read, callers feed tag values through the setters and
 * the add and start methods. Companion and overlay ads are kept as child builders: a start method
 * opens a new child, and the matching getLatest method returns the current one so later tags can
 * fill it. Subclasses implement fillExportClip and makeTrackingEventStr, and fillClipCommon copies
 * the shared fields, every child's image map and the tracking string onto a clip. The parsing and
 * error helpers are static and shared by all instances.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.ErrorUtil;
import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;
import com.calbeto.pdk.renderer.parsers.m3u8.enums.TrackingEvent;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class ABaseClipBuilder {
    /**
     * Static, so one helper instance serves every builder and none is created per clip.
     */
    protected static ErrorUtil errorUtil = new ErrorUtil();
    protected static M3U8ParseUtils parseUtil = new M3U8ParseUtils();

    public StringUtil stringUtil = new StringUtil();

    private int begin = 0;
    private int end = 0;
    private String title = "";
    private String description;
    private String id = "";
    private boolean isAd = false;
    /**
     * Milliseconds summed over all segments by addDuration; it starts at zero and is never reset.
     */
    private int duration = 0;

    private String clickThrough = "";
    private String clickTracking = "";
    private List<String> clickCustoms = new ArrayList<String>();
    private List<String> trackingEvents = new ArrayList<String>();
    private List<String> impressionURLs = new ArrayList<String>();
    private List<String> adBreakEvents = new ArrayList<String>();
    private List<CompanionAdBuilder> companionAds = new ArrayList<CompanionAdBuilder>();
    private List<OverlayAdBuilder> overlayAds = new ArrayList<OverlayAdBuilder>();

    /**
     * Set only by setVastMedia and left protected so subclasses can read it when exporting.
     */
    protected boolean isVastVideoMediaFile = false;
    private String vastType;
    private String vastUrl;
    private String vastParams;

    // error handling
    private boolean error;
    private String exceptionName;
    private String exceptionTitle;
    private String exceptionDescription;
    private String exceptionCode;

    /**
     * Field injection happens after construction, so the formatter is read at call time:
     * startNewOverlayAd and getLatestOverlayAd hand the current value to each new overlay builder,
     * and setVastParams uses it when the parameters are XML-encoded.
     */
    @Inject
    private IFormatter formatter;

    public abstract BaseClip fillExportClip();

    /**
     * Id, begin, end, images and tracking are always copied. Title and description are copied only
     * when no error was flagged; otherwise the exception fields are written instead. The same clip
     * instance is returned for chaining.
     */
    protected BaseClip fillClipCommon(BaseClip clip) {
        clip.setId(getId());
        clip.setClipBegin(getBegin());
        clip.setClipEnd(getEnd());
        fillImages(clip);
        fillTracking(clip);

        if (!isError()) {
            clip.setTitle(getTitle());
            clip.setDescription(getDescription());
        } else {
            errorUtil.fillExceptionFields(clip,
                    getExceptionTitle(),
                    getExceptionDescription(),
                    getExceptionCode(),
                    getExceptionName());
        }
        return clip;
    }

    private void fillImages(BaseClip clip) {
        // A new list replaces any existing one, so the clip's images come only from this builder.
        // Companion images come first, then overlay images.
        clip.getRawData().setImages(new ArrayList<Map<String, String>>());
        for (CompanionAdBuilder builder : getCompanionAdBuilders()) {
            clip.getRawData().getImages().add(builder.fillExportImage());
        }
        // Overlay builders extend CompanionAdBuilder, so the overridden fillExportImage runs and
        // adds the overlay keys.
        for (CompanionAdBuilder builder : getOverlayAdBuilders()) {
            clip.getRawData().getImages().add(builder.fillExportImage());
        }
    }

    private void fillTracking(BaseClip clip) {
        String trackingStr = makeTrackingEventStr();
        // Null or empty output leaves the clip's tracking URLs untouched.
        if (trackingStr != null && !trackingStr.equals("")) {
            // Appends rather than replaces, keeping any tracking text already on the clip.
            if (clip.getRawData().trackingURLs != null) {
                clip.getRawData().trackingURLs += trackingStr;
            } else {
                clip.getRawData().trackingURLs = trackingStr;
            }
        }
    }

    protected abstract String makeTrackingEventStr();

    /**
     * Each entry is a key-value string. For a recognised EVENT it appends "pdkValue;escapedURL,"
     * to the builder, so the result keeps a trailing comma. Unrecognised events are logged and
     * skipped.
     */
    protected void addTrackingEvents(StringBuilder sb, List<String> eventsList) {
        for (String eventString : eventsList) {
            Map<String, String> eventMap = parseUtil.makeKeyValueMap(eventString);
            // The event name is lowercased before lookup, so "Start" and "START" map to the same
            // event.
            TrackingEvent event = TrackingEvent.getForVastType(eventMap.get("EVENT").toLowerCase());

            if (event != null) {
                sb.append(event.getPdkValue());
                sb.append(";");
                sb.append(stringUtil.escapeUrl(eventMap.get("URL")));
                sb.append(",");
            } else {
                Debug.get().log("M3U8 clip parser does not recognize tracking event " + eventMap.get("EVENT"));
            }
        }
    }

    protected int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    protected int getEnd() {
        return end;
    }

    public void setEnd(int end)
    {this.end = end;}

    protected String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean isAd) {
        this.isAd = isAd;
    }
    public int getDuration() {
        return duration;
    }

    /**
     * Takes a segment length in seconds, drops one trailing comma and adds the length in
     * milliseconds. For example, "9.5," becomes "9.5", then 9500, which is added to the running
     * total.
     */
    public void addDuration(String duration) {
        String temp = duration.endsWith(",")
                ? duration.substring(0, duration.length() - 1)
                : duration;
        // intValue truncates toward zero, so "0.0015" adds 1 ms, not 1.5.
        this.duration += new Double(Double.valueOf(temp) * 1000).intValue();
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    protected String getClickThrough() {
        return clickThrough;
    }

    public void setClickTracking(String clickTracking) {
        this.clickTracking = clickTracking;
    }

    protected String getClickTracking() {
        return clickTracking;
    }

    public void addClickCustom(String clickCustom) {
        this.clickCustoms.add(clickCustom);
    }

    protected List<String> getClickCustoms() {
        return clickCustoms;
    }

    public void addTrackingEvent(String trackingEvent) {
        this.trackingEvents.add(trackingEvent);
    }

    protected List<String> getTrackingEvents() {
        return trackingEvents;
    }


    public void addTrackingAdBreak(String trackingAdBreak) {
        this.adBreakEvents.add(trackingAdBreak);
    }

    public List<String> getTrackingAdBreaks() {
        return adBreakEvents;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    protected boolean isError() {
        return this.error;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    protected  String getExceptionName() {
        return this.exceptionName;
    }

    public void setExceptionTitle(String exceptionTitle) {
        this.exceptionTitle = exceptionTitle;
    }

    protected  String getExceptionTitle() {
        return this.exceptionTitle;
    }

    public void setExceptionDescription(String exceptionDescription) {
        this.exceptionDescription = exceptionDescription;
    }

    protected  String getExceptionDescription() {
        return this.exceptionDescription;
    }

    public void setExceptionCode(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    protected  String getExceptionCode() {
        return this.exceptionCode;
    }

    public void addImpressionUrl(String url) {
        this.impressionURLs.add(url);
    }

    public List<String> getImpressionURLs() {
        return this.impressionURLs;
    }

    /**
     * Only ID, WIDTH and HEIGHT are read from the tag. The new builder becomes the latest one,
     * which later companion tags fill.
     */
    public void startNewCompanionAd(String dataString) {
        Map<String, String> map = parseUtil.makeKeyValueMap(dataString);
        CompanionAdBuilder companionBuilder = new CompanionAdBuilder();
        companionBuilder.setId(map.get("ID"));
        companionBuilder.setWidth(map.get("WIDTH"));
        companionBuilder.setHeight(map.get("HEIGHT"));

        companionAds.add(companionBuilder);
    }

    protected List<CompanionAdBuilder> getCompanionAdBuilders() {
        return companionAds;
    }

    /**
     * If no companion init tag has been seen, an empty builder is created, so callers always get a
     * builder to fill.
     */
    public CompanionAdBuilder getLatestCompanionAd() {
        if (companionAds.size() == 0) {
            companionAds.add(new CompanionAdBuilder());
        }
        return companionAds.get(companionAds.size() - 1);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void startNewOverlayAd(String dataString) {
        Map<String, String> map = parseUtil.makeKeyValueMap(dataString);
        OverlayAdBuilder overlayBuilder = new OverlayAdBuilder(formatter);
        overlayBuilder.setId(map.get("ID"));
        overlayBuilder.setWidth(map.get("WIDTH"));
        overlayBuilder.setHeight(map.get("HEIGHT"));
        overlayBuilder.setDuration(map.get("MINSUGGESTEDDURATION"));
        overlayBuilder.setScalable(map.get("SCALABLE"));

        overlayAds.add(overlayBuilder);
    }

    /**
     * Same fallback as getLatestCompanionAd; the created builder receives the current formatter.
     */
    public OverlayAdBuilder getLatestOverlayAd() {
        if (overlayAds.size() == 0) {
            overlayAds.add(new OverlayAdBuilder(formatter));
        }
        return overlayAds.get(overlayAds.size() - 1);
    }

    public List<OverlayAdBuilder> getOverlayAdBuilders() {
        return overlayAds;
    }

    /**
     * After vastType is set, later calls are ignored, so only the first media file with a TYPE
     * value is kept.
     */
    public void setVastMedia(String vastMedia) {
        // does not support multiple Vast Ads
        if(vastType == null) {
            isVastVideoMediaFile = true;
            Map<String, String> map = parseUtil.makeKeyValueMap(vastMedia, 1);
            vastType = map.get("TYPE");
            vastUrl = map.get("URL");
        }
    }

    public String getVastType() {
        return vastType;
    }

    public String getVastUrl() {
        return vastUrl;
    }

    public void setVastParams(String vastParams) {
        Map<String, String> map = parseUtil.makeKeyValueMap(vastParams, 1);
        String paramString = map.get("PARAMETERS");
        String decode = map.get("XMLENCODED");
        // Boolean.valueOf yields true only for "true" in any case; a missing XMLENCODED value
        // gives false and the raw string is kept.
        this.vastParams = Boolean.valueOf(decode) ?
                formatter.decodeXml(paramString) : paramString;
    }

    public String getVastParams() {
        return vastParams;
    }
}
