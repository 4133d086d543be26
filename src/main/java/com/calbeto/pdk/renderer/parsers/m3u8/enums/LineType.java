/*
 * Maps each playlist tag name to a line type with a readable description. The static lookup map is
 * built once when the class loads, from every constant. Getting a type this way lets callers pick
 * the handling for each tag line.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.enums;

import java.util.HashMap;
import java.util.Map;

public enum LineType {

    /*
     * AD TAGS
     */
    AD_ID("EXT-X-VAST-ID","Ad Id"),
    /**
     * Identifiers are stored without the leading '#' and the ':' value part, and lookups must
     * match that form.
     */
    AD_TITLE("EXT-X-VAST-TITLE","Title String"),
    AD_DESCRIPTION("EXT-X-VAST-DESCRIPTION","Description String"),
    AD_ERROR("EXT-X-VAST-ERROR","Error URL"), //#EXT-X-VAST-ERROR:https://error,
    AD_START("EXT-X-VAST-VIDEO", "Ad Video Identifier"),
    /**
     * Maps to the same description as AD_START, so both tags are labelled as an ad video
     * identifier.
     */
    AD_START2("ANVATO-AD-BREAK", "Ad Video Identifier"),
    AD_VAST("EXT-X-VAST-VIDEO-MEDIA-FILE", "Ad Vast Identifier"),
    AD_VAST_PARAMS("EXT-X-VAST-VIDEO-AD-PARAMETERS", "Ad Vast Parameter Identifier"),
    TIMELINE_GAP("EXT-X-TP-SOURCE-TIMELINE-GAP", "Timeline Gap"), /* ToDo: Are these two tags part of the same content?*/

    AD_TRACKING_CLICK_THROUGH("EXT-X-VAST-VIDEO-CLICK-THROUGH","Click through tracking URL, goes into moreInfo href"),
    AD_TRACKING_CLICK_TRACKING("EXT-X-VAST-VIDEO-CLICK-TRACKING","Click tracking URL"),
    AD_TRACKING_CUSTOM_CLICK("EXT-X-VAST-VIDEO-CUSTOM-CLICK","Custom click through tracking, last one "),
    AD_TRACKING_VIDEO_EVENT("EXT-X-VAST-VIDEO-TRACKING","Video Tracking, event type and tracking url"),
    AD_IMPRESSION("EXT-X-VAST-IMPRESSION", "Same as VAST-VIDEO-TRACKING, but always attached to a 'start' event"),
    
    
    AD_TRACKING_AD_BREAK_TRACKING("EXT-X-VMAP-AD-BREAK-TRACKING","Video Tracking"),

    /*
    * COMPANION AD TAGS
    */
    COMPANION_INIT("EXT-X-VAST-COMPANION", "Companion Ad init tag, only interested in id, width, height although it has more values"),
    COMPANION_STATIC_RESOURCE("EXT-X-VAST-COMPANION-STATIC-RESOURCE", "Companion CreativeType and URL"),
    COMPANION_IFRAME_RESOURCE("EXT-X-VAST-COMPANION-IFRAME-RESOURCE", "Companion iFrame url for banner source"),
    COMPANION_HTML_RESOURCE("EXT-X-VAST-COMPANION-HTML-RESOURCE", "Companion Html content"),
    COMPANION_ALT_TEXT("EXT-X-VAST-COMPANION-ALT-TEXT", "Companion Alt text"),
    COMPANION_CLICK_THROUGH("EXT-X-VAST-COMPANION-CLICK-THROUGH", "Companion click through url"),
    COMPANION_CLICK_TRACKING("EXT-X-VAST-COMPANION-CLICK-TRACKING", "Companion click tracking urls"),
    COMPANION_TRACKING("EXT-X-VAST-COMPANION-TRACKING", "Companion tracking event type and url"),
    COMPANION_AD_PARAMETERS("EXT-X-VAST-COMPANION-AD-PARAMETERS", "???"),


    /*
     * NON LINEAR TAGS (Overlay ad)
     */
    NON_LINEAR_INIT("EXT-X-VAST-NON-LINEAR", "Overlay Ad init tag, only interested in id, width, height although it has more values"),
    NON_LINEAR_STATIC_RESOURCE("EXT-X-VAST-NON-LINEAR-STATIC-RESOURCE", "Overlay CreativeType and URL"),
    NON_LINEAR_IFRAME_RESOURCE("EXT-X-VAST-NON-LINEAR-IFRAME-RESOURCE", "Overlay iFrame url for banner source"),
    NON_LINEAR_HTML_RESOURCE("EXT-X-VAST-NON-LINEAR-HTML-RESOURCE", "Overlay Html content"),
    NON_LINEAR_ALT_TEXT("EXT-X-VAST-NON-LINEAR-ALT-TEXT", "Overlay Alt text"),
    NON_LINEAR_CLICK_THROUGH("EXT-X-VAST-NON-LINEAR-CLICK-THROUGH", "Overlay click through url"),
    NON_LINEAR_CLICK_TRACKING("EXT-X-VAST-NON-LINEAR-CLICK-TRACKING", "Overlay click tracking urls"),
    NON_LINEAR_TRACKING("EXT-X-VAST-NON-LINEAR-TRACKING", "Overlay tracking event type and url"),
    NON_LINEAR_AD_PARAMETERS("EXT-X-VAST-NON-LINEAR-AD-PARAMETERS", "???"),
    
    /* Exception Tags
     */
    IS_EXCEPTION("EXT-X-TP-IS-EXCEPTION", "True or false, is exception"),
    EXCEPTION_NAME("EXT-X-TP-EXCEPTION", "Exception name"),
    EXCEPTION_TITLE("EXT-X-TP-TITLE","Exception title"),
    EXCEPTION_DESCRIPTION("EXT-X-TP-DESCRIPTION","Exception description"),
    EXCEPTION_CODE("EXT-X-TP-RESPONSE-CODE","Exception response code"),


    /*
     * CHAPTER TAGS
     */
    START_ADD_CLIP_TIME("EXTINF", "Length of next segment"),
    /**
     * Discontinuity marks the end of the current clip, whether ad or chapter.
     */
    CLIP_END("EXT-X-DISCONTINUITY", "Finish current ad/chapter clip"),
    /**
     * The last constant ends with a semicolon, after which fields and methods follow.
     */
    PLAYLIST_END("EXT-X-ENDLIST", "Finish playlist");

    /**
     * Filled by the static block, because enum constructors run before static fields are
     * initialized and cannot register themselves here.
     */
    private static Map<String,LineType> identifierToLineTypeMap = new HashMap<String,LineType>();

    static {
        // Identifiers are all distinct. A repeated one would silently replace the earlier constant
        // in the map.
        for (LineType lineType : values()) {
            identifierToLineTypeMap.put(lineType.identifier, lineType);
        }
    }

    private final String identifier;
    private final String description;

    private LineType(String identifier, String description) {
        this.identifier = identifier;
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }
    
    public String getIdentifier() {
    	return this.identifier;
    }

    /**
     * Exact, case-sensitive lookup that returns null for any unknown tag, so callers must handle
     * null. For example, "EXT-X-VAST-ID" returns AD_ID, but "#EXT-X-VAST-ID:abc" returns null.
     */
    public static LineType getByIdentifier(String identifier) {
        return identifierToLineTypeMap.get(identifier);
    }
}
