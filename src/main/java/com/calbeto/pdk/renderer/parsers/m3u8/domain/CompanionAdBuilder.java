/*
 * Mutable collector for one companion ad: setters and adders store tag values as they are read,
 * and fillExportImage then flattens them into a string map. The three resource setters overwrite
 * each other's creative type, so the last one called decides the banner kind. List fields are
 * exported comma-joined.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects one companion ad's tags and exports it as a banner image map, with the keys that
 * ImageManager reads (src, bannerType, content, bannerWidth, bannerHeight, href, alt,
 * clickTrackingUrls, impressionUrls).
 */
public class CompanionAdBuilder {

    private static final M3U8ParseUtils parseUtil = new M3U8ParseUtils();

    protected String id;
    private String width;
    private String height;
    private String creativeType;
    private String src;
    private String content;
    private String altText;
    private String clickThrough;
    /**
     * Kept in arrival order and exported comma-joined as clickTrackingUrls.
     */
    private List<String> clickTrackingUrls = new ArrayList<String>();
    /**
     * Exported comma-joined as impressionUrls.
     */
    private List<String> trackingUrls = new ArrayList<String>();

    public Map<String, String> fillExportImage() {
        Map<String, String> map = new HashMap<String, String>();
        // region is always present, so even an empty builder exports a one-entry map.
        addImageValue(map, "region", "companionAd");
        addImageValue(map, "guid", id);
        addImageValue(map, "bannerWidth", width);
        addImageValue(map, "bannerHeight", height);
        addImageValue(map, "bannerType", creativeType);
        addImageValue(map, "src", src);
        addImageValue(map, "content", content);
        addImageValue(map, "alt", altText);
        addImageValue(map, "href", clickThrough);
        // Lists are written only when non-empty, so an empty list, like a null field, leaves its
        // key out.
        if (!clickTrackingUrls.isEmpty()) {
            addImageValue(map, "clickTrackingUrls", join(clickTrackingUrls));
        }
        if (!trackingUrls.isEmpty()) {
            addImageValue(map, "impressionUrls", join(trackingUrls));
        }
        return map;
    }

    /**
     * A null value leaves the key out, so readers that parse a key find it only with a value.
     */
    protected void addImageValue(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * A static resource: its MIME type and URL.
     */
    public void setCreativeType(String creativeType, String url) {
        // Shares creativeType and src with the iframe setter, so calling both keeps the later
        // call's values.
        this.creativeType = creativeType;
        this.src = url;
    }

    public void setIFrameResource(String url) {
        this.creativeType = "iframe";
        this.src = url;
    }

    /**
     * Sets content but leaves src as it was, so a URL from an earlier static or iframe call still
     * exports alongside the html.
     */
    public void setHtmlResource(String html) {
        this.creativeType = "html";
        this.content = html;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void addClickTracking(String url) {
        clickTrackingUrls.add(url);
    }

    /**
     * Takes the URL of an "EVENT=...,URL=..." tracking value, or the value itself.
     */
    public void addTrackingUrl(String tracking) {
        String url = parseUtil.makeKeyValueMap(tracking, 1).get("URL");
        trackingUrls.add(url != null ? url : tracking);
    }

    /**
     * Comma-separated in the order added; for example [a, b] gives "a,b".
     */
    private String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(value);
        }
        return sb.toString();
    }
}
