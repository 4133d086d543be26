/*
 * Builds the text lines of an HLS playlist: standard segment, key, discontinuity and end-list
 * tags, plus custom #EXT-X-VAST, #EXT-X-VMAP and #EXT-X-TP tags that carry ad metadata, tracking
 * URLs and debug output. All methods are static. The only shared state is a resource-type lookup
 * table and a debug code resolver, both set up once in the static initializer. Public methods take
 * ad model objects or their fields, build attribute strings, and pass the values through
 * generateHlsTag or removeLineBreaks so that carriage returns and line feeds are stripped;
 * generateHlsSegment alone returns several lines on purpose. Impression and tracking-event URLs go
 * through MacroSubstitutor with the caller's MacroContext, error, click and resource URLs get no
 * macro substitution, and number formatting is done by the formatDuration overloads.
 */
package com.calbeto.manifest.hls;

import com.calbeto.manifest.debug.DebugCodeResolver;
import com.calbeto.manifest.debug.DebugInfo;
import com.calbeto.manifest.debug.DebugStatement;
import com.calbeto.manifest.parser.ad.Ad;
import com.calbeto.manifest.parser.ad.AdFile;
import com.calbeto.manifest.parser.ad.Companion;
import com.calbeto.manifest.parser.ad.Creative;
import com.calbeto.manifest.parser.ad.ErrorBeacon;
import com.calbeto.manifest.parser.ad.Icon;
import com.calbeto.manifest.parser.ad.NonLinearAd;
import com.calbeto.manifest.parser.ad.Resource;
import com.calbeto.manifest.parser.ad.ResourceType;
import com.calbeto.manifest.parser.ad.TrackingEvent;
import com.calbeto.manifest.parser.ad.vast.macro.MacroContext;
import com.calbeto.manifest.parser.ad.vast.macro.MacroSubstitutor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** Generates HLS tags that carry ad metadata, tracking and debug information. */
public class HlsTagGenerator {
    /**
     * Pattern for BigDecimal values: up to six fraction digits with trailing zeros dropped and no
     * grouping separator, so 10.0100000 prints as 10.01; the decimal separator comes from the
     * default locale.
     */
    private static final String BIG_DECIMAL_FORMAT = "####.######";
    /**
     * Three-decimal pattern for Float and millisecond-derived values; DecimalFormat rounds
     * half-even by default, so 1.23456 prints as 1.235, and 0.5 prints as .5 because the pattern
     * requires no integer digit.
     */
    private static final String NUMBER_FORMAT = "####.###";
    /**
     * Maps each resource type to the suffix that generateResourceTag places between the parent tag
     * name and the colon.
     */
    private static final Map<ResourceType,String> RESOURCE_TYPE_TAGS = new HashMap<ResourceType, String>();

    /**
     * Prefixes for debug tags; the three URL prefixes also serve as the parent for the -RESPONSE
     * and -RESPONSE-TIME tags built in generateDebugInfoTags.
     */
    public static final String EXT_X_TP_DEBUG = "#EXT-X-TP-DEBUG";
    public static final String EXT_X_VAST_URL = "#EXT-X-VAST-URL";
    public static final String EXT_X_VMAP_URL = "#EXT-X-VMAP-URL";
    public static final String EXT_X_VAST_VIDEO_URL = "#EXT-X-VAST-VIDEO-URL";

    /**
     * Shared by every call to generateDebugStatementTags; created once in the static initializer
     * from the given dotted name and never reassigned.
     */
    private static DebugCodeResolver debugCodeResolver;

    static {
        // Only these three resource types get a suffix; generateResourceTag joins it as
        // parent-SUFFIX, e.g. #EXT-X-VAST-ICON-STATIC-RESOURCE.
        RESOURCE_TYPE_TAGS.put(ResourceType.staticResource, "STATIC-RESOURCE");
        RESOURCE_TYPE_TAGS.put(ResourceType.iframeResource, "IFRAME-RESOURCE");
        RESOURCE_TYPE_TAGS.put(ResourceType.htmlResource, "HTML-RESOURCE");

        debugCodeResolver = new DebugCodeResolver("com.calbeto.manifest.debug.ad-debug-codes");
    }

    /** Generates a HLS tag with the specified name and value, e.g. generateHlsTag("key", "value") would
     *  return "key:value"
     * @param name Tag name text
     * @param value Tag value text
     * @return HLS tag
     */
    public static String generateHlsTag(String name, String value) {
        // A null value yields the bare tag name with no colon, which is how value-less tags are
        // produced.
        if(value == null)
            return name;
        // Only the value is stripped of CR and LF; colons or commas inside it are left as they
        // are.
        return name + ":" + removeLineBreaks(value);
    }

    /**
     * One tag per list entry in list order; a null list gives an empty list, and null entries are
     * dropped unless includeNulls is true, in which case each becomes a bare name tag.
     */
    public static List<String> generateHlsTags(String name, List<String> values, boolean includeNulls) {
        List<String> tags = new ArrayList<String>();
        if(values != null)
            for(String value : values)
                if(value != null || includeNulls)
                    tags.add(generateHlsTag(name, value));
        return tags;
    }

    public static String generateVastId(String id) {
        return generateHlsTag("#EXT-X-VAST-ID", id);
    }

    /**
     * Returns a multi-line block joined with the platform line separator: #EXTINF with the
     * duration, an optional #EXT-X-BYTERANGE, then the URL. When url is null only the #EXTINF line
     * is returned, without its comma, and title and byte range are ignored. Example: duration
     * 6.006, no title or byte range, url seg1.ts gives "#EXTINF:6.006," followed by a line
     * "seg1.ts".
     */
    public static String generateHlsSegment(BigDecimal duration, String title, String byteRange, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTINF:" + formatDuration(duration));
        if(url != null) {
            sb.append(",");
            if(title != null)
                sb.append(removeLineBreaks(title));
            sb.append(System.lineSeparator());
            if(byteRange != null) {
                sb.append("#EXT-X-BYTERANGE:" + removeLineBreaks(byteRange));
                sb.append(System.lineSeparator());
            }
            sb.append(removeLineBreaks(url));
        }
        return sb.toString();
    }

    public static List<String> generateVastInlineHeaderTags(Ad ad, boolean inlineImpressions, MacroContext macroContext) {
        return generateVastInlineHeaderTags(ad.getTitle(), ad.getDescription(), ad.getImpressionUrls(), ad.getErrorBeacons(), inlineImpressions, macroContext);
    }

    /**
     * Tag order is title, description, impressions (only when inlineImpressions is true), then
     * errors; impression URLs get macro substitution and error URLs do not.
     */
    public static List<String> generateVastInlineHeaderTags(String title, String description, List<String> impressionUrls, List<ErrorBeacon> errorBeacons, boolean inlineImpressions, MacroContext macroContext) {
        List<String> tags = generateVastHeaderMetadataTags(title, description);

        if(inlineImpressions)
            tags.addAll(generateImpressionTags(impressionUrls, macroContext));

        tags.addAll(generateVastErrorTags(errorBeacons));
        return tags;
    }

    public static List<String> generateVastHeaderMetadataTags(Ad ad) {
        return generateVastHeaderMetadataTags(ad.getTitle(), ad.getDescription());
    }

    /**
     * Each tag appears only for a non-null field; an empty string still produces a tag with an
     * empty value.
     */
    public static List<String> generateVastHeaderMetadataTags(String title, String description) {
        List<String> tags = new ArrayList<String>();
        if(title != null)
            tags.add(generateHlsTag("#EXT-X-VAST-TITLE", title));

        if(description != null)
            tags.add(generateHlsTag("#EXT-X-VAST-DESCRIPTION", description));

        return tags;
    }

    public static Collection<String> generateImpressionTags(Ad ad, MacroContext macroContext) {
        return generateImpressionTags(ad.getImpressionUrls(), macroContext);
    }

    /**
     * A null list gives an empty list, null URLs are skipped, and each remaining URL has its
     * macros replaced before it becomes an #EXT-X-VAST-IMPRESSION tag.
     */
    public static Collection<String> generateImpressionTags(List<String> impressionUrls, MacroContext macroContext) {
        List<String> tags = new LinkedList<String>();
        if(impressionUrls != null)
            for(String url : impressionUrls)
                if(url != null)
                    tags.add(generateAdImpressionTag(url, macroContext));
        return tags;
    }

    public static Collection<String> generateVastErrorTags(Ad ad) {
        return generateVastErrorTags(ad.getErrorBeacons());
    }

    /**
     * Skips null beacons and beacons without a URL; error URLs are written as given, with line
     * breaks removed but no macro substitution.
     */
    public static Collection<String> generateVastErrorTags(List<ErrorBeacon> errorBeacons) {
        List<String> tags = new ArrayList<String>();
        if(errorBeacons != null)
            for(ErrorBeacon errorBeacon : errorBeacons)
                if(errorBeacon != null && errorBeacon.getErrorUrl() != null)
                    tags.add(generateHlsTag("#EXT-X-VAST-ERROR", errorBeacon.getErrorUrl()));
        return tags;
    }

    public static String generateAdImpressionTag(String url, MacroContext macroContext) {
        // Macros are replaced before line breaks are removed, so a substituted value that contains
        // a line break is still flattened.
        return generateHlsTag("#EXT-X-VAST-IMPRESSION", MacroSubstitutor.replaceMacros(url, macroContext));
    }

    /**
     * This variant passes no tracking events or icons, so it returns only the #EXT-X-VAST-VIDEO
     * line and the click tags.
     */
    public static List<String> generateVideoMetadataTags(Creative creative, AdFile adFile) {
        return generateVideoMetadataTags(creative.getDuration(),
                      creative.getSkipOffset(),
                      creative.getClickThroughUrl(),
                      creative.getClickTrackingUrls(),
                      creative.getCustomClickUrls(),
                      adFile.getId());
    }

    public static List<String> generateVideoMetadataTags(Creative creative, AdFile adFile, boolean inline, MacroContext macroContext) {
        return generateVideoMetadataTags(creative.getDuration(),
                      creative.getSkipOffset(),
                      creative.getClickThroughUrl(),
                      creative.getClickTrackingUrls(),
                      creative.getCustomClickUrls(),
                      creative.getTrackingEvents(),
                      creative.getIcons(),
                      adFile.getId(),
                      inline,
                      macroContext);
    }

    /**
     * Base metadata tags come first, then tracking events only when inline is true, then icon tags
     * in every case. icons must be non-null because generateIconTags iterates it directly, while a
     * null trackingEvents list yields no tags.
     */
    public static List<String> generateVideoMetadataTags(Float duration,
                                                         Float skipOffset,
                                                         String clickThroughUrl,
                                                         List<String> clickTrackingUrls,
                                                         List<String> customClickUrls,
                                                         List<TrackingEvent> trackingEvents,
                                                         List<Icon> icons,
                                                         String videoId,
                                                         boolean inline,
                                                         MacroContext macroContext) {
        List<String> tags = new ArrayList<String>();
        tags.addAll(generateVideoMetadataTags(duration, skipOffset, clickThroughUrl, clickTrackingUrls, customClickUrls, videoId));

        if (inline)
            tags.addAll(generateVideoTrackingEventTags(trackingEvents, macroContext));

        tags.addAll(generateIconTags(icons));
        return tags;
    }

    /**
     * Always returns at least the #EXT-X-VAST-VIDEO line; when id, duration and skip offset are
     * all null it is just "#EXT-X-VAST-VIDEO:". Commas go only between attributes that are
     * present: id v1, duration 15.5 and no skip offset give
     * "#EXT-X-VAST-VIDEO:ID=v1,DURATION=15.5".
     */
    private static List<String> generateVideoMetadataTags(Float duration,
                                                          Float skipOffset,
                                                          String clickThroughUrl,
                                                          List<String> clickTrackingUrls,
                                                          List<String> customClickUrls,
                                                          String videoId) {
        List<String> tags = new ArrayList<String>();

        NumberFormat formatter = new DecimalFormat(NUMBER_FORMAT);
        StringBuilder sb = new StringBuilder();

        sb.append("#EXT-X-VAST-VIDEO:");
        if(videoId != null) {
            sb.append("ID=");
            sb.append(videoId);
            // A separator is needed only when a later attribute follows; checking both remaining
            // fields keeps a trailing comma out.
            if(duration != null || skipOffset != null)
                sb.append(",");
        }

        if(duration != null) {
            sb.append("DURATION=");
            sb.append(formatter.format(duration));
            if(skipOffset != null)
                sb.append(",");
        }

        if(skipOffset != null) {
            sb.append("SKIP-OFFSET=");
            sb.append(formatter.format(skipOffset));
        }
        // Click-through, click-tracking and custom-click tags follow in that order; null lists are
        // skipped and null entries dropped.
        tags.add(removeLineBreaks(sb.toString()));

        if(clickThroughUrl != null)
            tags.add(generateHlsTag("#EXT-X-VAST-VIDEO-CLICK-THROUGH", clickThroughUrl));

        if(clickTrackingUrls != null)
            tags.addAll(generateHlsTags("#EXT-X-VAST-VIDEO-CLICK-TRACKING", clickTrackingUrls, false));

        if(customClickUrls != null)
            tags.addAll(generateHlsTags("#EXT-X-VAST-VIDEO-CUSTOM-CLICK", customClickUrls, false));

        return tags;
    }

    /**
     * METHOD is always present, URI is quoted and IV is unquoted, and each is added only when
     * non-null. Example: method AES-128, uri k.bin, no iv gives
     * #EXT-X-KEY:METHOD=AES-128,URI="k.bin".
     */
    public static String generateKeyTag(String method, String uri, String iv) {
        StringBuilder sb = new StringBuilder();
        sb.append("#EXT-X-KEY:METHOD=" + method);
        if(uri != null)
            sb.append(",URI=\"" + uri + "\"");
        if(iv != null)
            sb.append(",IV=" + iv);
        return removeLineBreaks(sb.toString());
    }

    /**
     * Appends quoted KEYFORMAT and KEYFORMATVERSIONS to the three-argument tag, so attribute order
     * is METHOD, URI, IV, KEYFORMAT, KEYFORMATVERSIONS.
     */
    public static String generateKeyTag(String method, String uri, String iv, String keyFormat, String keyFormatVersions) {
        StringBuilder sb = new StringBuilder();
        sb.append(generateKeyTag(method, uri, iv));
        if(keyFormat != null) {
            sb.append(",KEYFORMAT=\"");
            sb.append(keyFormat);
            sb.append("\"");
        }
        if(keyFormatVersions != null) {
            sb.append(",KEYFORMATVERSIONS=\"");
            sb.append(keyFormatVersions);
            sb.append("\"");
        }
        return removeLineBreaks(sb.toString());
    }

    /**
     * Emits the #EXT-X-VAST-COMPANION attribute line first, then resource, alt text,
     * click-through, click-tracking, tracking event and ad parameter tags in that order.
     * LinkedHashMap keeps attributes in insertion order, and only non-null fields become
     * attributes.
     */
    public static List<String> generateCompanionAdTags(Companion companion, MacroContext macroContext) {
        List<String> tags = new ArrayList<String>();

        Map<String, Object> args = new LinkedHashMap<String, Object>();
        if(companion.getId() != null)
            args.put("ID", companion.getId());
        if(companion.getWidth() != null)
            args.put("WIDTH", companion.getWidth());
        if(companion.getHeight() != null)
            args.put("HEIGHT", companion.getHeight());
        if(companion.getAssetWidth() != null)
            args.put("ASSETWIDTH", companion.getAssetWidth());
        if(companion.getAssetHeight() != null)
            args.put("ASSETHEIGHT", companion.getAssetHeight());
        if(companion.getExtendedWidth() != null)
            args.put("EXPANDEDWIDTH", companion.getExtendedWidth());
        if(companion.getExtendedHeight() != null)
            args.put("EXPANDEDHEIGHT", companion.getExtendedHeight());
        if(companion.getApiFramework() != null)
            args.put("APIFRAMEWORK", companion.getApiFramework());
        if(companion.getAdSlotId() != null)
            args.put("ADSLOTID", companion.getAdSlotId());
        if(companion.getRequired() != null)
            args.put("REQUIRED", companion.getRequired());

        // map's toString gives "{K=V, K=V}"; strip spaces and braces to get the attribute list
        String argString = args.toString();
        // Spaces inside values are removed as well, not only those after the separating commas.
        argString = argString.replace(" ", "");
        // With no attributes the map prints "{}", the substring is empty, and the tag becomes
        // "#EXT-X-VAST-COMPANION:".
        tags.add(generateHlsTag("#EXT-X-VAST-COMPANION", argString.substring(1, argString.length() - 1)));

        if(companion.getResources() != null)
            tags.addAll(generateResourceTags("#EXT-X-VAST-COMPANION", companion.getResources()));

        if(companion.getAltText() != null)
            tags.add(generateHlsTag("#EXT-X-VAST-COMPANION-ALT-TEXT", companion.getAltText()));

        if(companion.getClickThroughUrl() != null)
            tags.add(generateHlsTag("#EXT-X-VAST-COMPANION-CLICK-THROUGH", companion.getClickThroughUrl()));

        if(companion.getClickTrackingUrls() != null)
            tags.addAll(generateHlsTags("#EXT-X-VAST-COMPANION-CLICK-TRACKING", companion.getClickTrackingUrls(), false));

        if(companion.getTrackingEvents() != null)
            tags.addAll(generateTrackingEventTags("#EXT-X-VAST-COMPANION", companion.getTrackingEvents(), macroContext));

        if(companion.getAdParameters() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("#EXT-X-VAST-COMPANION-AD-PARAMETERS:");
            // XMLENCODED appears only when the flag is set either way; when it is null the tag
            // carries PARAMETERS alone, and the parameter text is written raw apart from
            // line-break removal.
            if(companion.isAdParametersXmlEncoded() != null)
                sb.append("XMLENCODED=" + String.valueOf(companion.isAdParametersXmlEncoded()) + ",");
            sb.append("PARAMETERS=" + companion.getAdParameters());
            tags.add(removeLineBreaks(sb.toString()));
        }

        return tags;
    }

    /**
     * Same shape as the companion tags: attribute line, then resource, click-through,
     * click-tracking and ad parameter tags. Tracking events are not part of this list;
     * generateNonLinearTrackingEventTags produces them under the same prefix.
     */
    public static List<String> generateNonLinearAdTags(NonLinearAd nonLinearAd) {
        List<String> tags = new ArrayList<String>();

        Map<String, Object> args = new LinkedHashMap<String, Object>();
        if(nonLinearAd.getId() != null)
            args.put("ID", nonLinearAd.getId());
        if(nonLinearAd.getWidth() != null)
            args.put("WIDTH", nonLinearAd.getWidth());
        if(nonLinearAd.getHeight() != null)
            args.put("HEIGHT", nonLinearAd.getHeight());
        if(nonLinearAd.getExtendedWidth() != null)
            args.put("EXPANDEDWIDTH", nonLinearAd.getExtendedWidth());
        if(nonLinearAd.getExtendedHeight() != null)
            args.put("EXPANDEDHEIGHT", nonLinearAd.getExtendedHeight());
        if(nonLinearAd.isScalable() != null)
            args.put("SCALABLE", nonLinearAd.isScalable());
        if(nonLinearAd.isMaintainAspectRatio() != null)
            args.put("MAINTAINASPECTRATIO", nonLinearAd.isMaintainAspectRatio());
        if(nonLinearAd.getMinSuggestedDuration() != null)
            args.put("MINSUGGESTEDDURATION", nonLinearAd.getMinSuggestedDuration());
        if(nonLinearAd.getApiFramework() != null)
            args.put("APIFRAMEWORK", nonLinearAd.getApiFramework());

        // map's toString gives "{K=V, K=V}"; strip spaces and braces to get the attribute list
        String argString = args.toString();
        argString = argString.replace(" ", "");
        // An empty attribute map yields "#EXT-X-VAST-NON-LINEAR:" with an empty value.
        tags.add(generateHlsTag("#EXT-X-VAST-NON-LINEAR", argString.substring(1, argString.length() - 1)));

        if(nonLinearAd.getResources() != null)
            tags.addAll(generateResourceTags("#EXT-X-VAST-NON-LINEAR", nonLinearAd.getResources()));

        if(nonLinearAd.getClickThroughUrl() != null)
            tags.add(generateHlsTag("#EXT-X-VAST-NON-LINEAR-CLICK-THROUGH", nonLinearAd.getClickThroughUrl()));

        if(nonLinearAd.getClickTrackingUrls() != null)
            tags.addAll(generateHlsTags("#EXT-X-VAST-NON-LINEAR-CLICK-TRACKING", nonLinearAd.getClickTrackingUrls(), false));

        if(nonLinearAd.getAdParameters() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("#EXT-X-VAST-NON-LINEAR-AD-PARAMETERS:");
            if(nonLinearAd.isAdParametersXmlEncoded() != null)
                sb.append(String.format("XMLENCODED=%s,", nonLinearAd.isAdParametersXmlEncoded()));
            sb.append(String.format("PARAMETERS=%s", nonLinearAd.getAdParameters()));
            tags.add(removeLineBreaks(sb.toString()));
        }

        return tags;
    }

    public static String generateVpaidAdTags(AdFile adFile) {
        // Type and URL are inserted as given apart from line-break removal; through string
        // concatenation, a null one appears as the text null.
        return removeLineBreaks("#EXT-X-VAST-VIDEO-MEDIA-FILE:" + "TYPE=" + adFile.getType() + ",URL=" + adFile.getUrl());
    }

    /**
     * Returns null instead of a tag when parameters are null or empty, so callers must check the
     * result. XMLENCODED is always written and defaults to false when the creative leaves it
     * unset.
     */
    public static String generateVpaidAdParameterTags(Creative creative) {
        StringBuilder sb = new StringBuilder();
        String adParameters = creative.getAdParameters();
        if (adParameters != null && adParameters.length() > 0) {
            Boolean adParametersXmlEncoded = creative.isAdParametersXmlEncoded();
            sb.append("#EXT-X-VAST-VIDEO-AD-PARAMETERS:");
            sb.append("XMLENCODED=" + ((adParametersXmlEncoded == null) ? false : adParametersXmlEncoded) + ",");
            sb.append("PARAMETERS=" + adParameters);
            return removeLineBreaks(sb.toString());
        } else {
            return null;
        }
    }

    /**
     * The duration is in milliseconds and is written in seconds, so 30000 gives DURATION=30; isAd
     * adds SKIP-OFFSET=0.
     */
    public static String generateCommercialRatingsPeriodAdBreakTag(Long durationMs, boolean isAd) {
        StringBuilder sb = new StringBuilder();
        sb.append("#EXT-X-VAST-VIDEO:DURATION=" + formatDuration(durationMs));
        if (isAd) {
            sb.append(",SKIP-OFFSET=0");
        }
        return sb.toString();
    }

    /**
     * The gap is given in milliseconds and written in seconds, so 1500 gives
     * #EXT-X-TP-SOURCE-TIMELINE-GAP:1.5.
     */
    public static String generateTimeGapTag(Long gapDeltaMs) {
        return "#EXT-X-TP-SOURCE-TIMELINE-GAP:" + formatDuration(gapDeltaMs);
    }

    /**
     * A null, empty or whitespace-only id gives the bare tag; any other id is kept untrimmed, so
     * surrounding spaces survive.
     */
    public static String generateVmapAdBreakTag(String id) {
        StringBuilder result = new StringBuilder();
        result.append("#EXT-X-VMAP-AD-BREAK");

        if (id != null && !id.trim().isEmpty()) {
            result.append(":ID=" + removeLineBreaks(id));
        }

        return result.toString();
    }

    public static String generateDiscontinuityTag() {
        return "#EXT-X-DISCONTINUITY";
    }

    /**
     * A null sequence returns the empty string rather than null, so callers detect the absent case
     * by an empty result.
     */
    public static String generateDiscontinuitySequenceTag(BigInteger discontinuitySequence) {
        if(discontinuitySequence == null) {
            return "";
        }

        return "#EXT-X-DISCONTINUITY-SEQUENCE:" + discontinuitySequence.toString();
    }

    public static String generateEndListTag() {
        return "#EXT-X-ENDLIST";
    }

    /**
     * Inline ads use the literal inline in place of a URL; otherwise the ad URL is used, and a
     * null one leaves out the URL tag.
     */
    public static List<String> generateVastDebugInfoTags(DebugInfo debugInfo, boolean isInline) {
        String adUrl = debugInfo.getAdUrl();
        return generateDebugInfoTags(EXT_X_VAST_URL, (isInline ? "inline" : adUrl), debugInfo);
    }

    public static List<String> generateVmapDebugInfoTags(DebugInfo debugInfo) {
        return generateDebugInfoTags(EXT_X_VMAP_URL, debugInfo.getAdUrl(), debugInfo);
    }

    public static List<String> generateVideoDebugInfoTags(DebugInfo debugInfo) {
        return generateDebugInfoTags(EXT_X_VAST_VIDEO_URL, debugInfo.getAdUrl(), debugInfo);
    }

    /**
     * Each statement is mapped through the shared resolver, and statements that resolve to null
     * are dropped, so the output can be shorter than the input. The list must be non-null because
     * it is iterated directly.
     */
    public static List<String> generateDebugStatementTags(List<DebugStatement> debugStatements) {
        List<String> tags = new ArrayList<String>();
        for(DebugStatement debugStatement : debugStatements) {
            String debugCode = debugCodeResolver.resolve(debugStatement);
            if(debugCode != null)
                tags.add(generateHlsTag(EXT_X_TP_DEBUG, debugCode));
        }
        return tags;
    }

    public static List<String> generateVideoTrackingEventTags(List<TrackingEvent> trackingEvents, MacroContext macroContext) {
        return generateTrackingEventTags("#EXT-X-VAST-VIDEO", trackingEvents, macroContext);
    }

    public static List<String> generateNonLinearTrackingEventTags(List<TrackingEvent> trackingEvents, MacroContext macroContext) {
        return generateTrackingEventTags("#EXT-X-VAST-NON-LINEAR", trackingEvents, macroContext);
    }

    public static List<String> generateVmapTrackingEventTags(List<TrackingEvent> trackingEvents, MacroContext macroContext) {
        return generateTrackingEventTags("#EXT-X-VMAP-AD-BREAK", trackingEvents, macroContext);
    }

    /**
     * A null list yields an empty list; otherwise there is one parent-TRACKING tag per event, in
     * list order.
     */
    public static List<String> generateTrackingEventTags(String parent, List<TrackingEvent> trackingEvents, MacroContext macroContext) {
        if(trackingEvents == null)
            return new ArrayList<String>();

        List<String> tags = new ArrayList<String>();
        for(TrackingEvent trackingEvent : trackingEvents)
            tags.add(generateTrackingEventTag(parent, trackingEvent, macroContext));
        return tags;
    }

    /**
     * The offset is floored to three decimals before formatting, so 12.3459 becomes 12.345 rather
     * than 12.346, and -1.2345 becomes -1.235. After flooring, the pattern's half-even rounding
     * has nothing left to round. The URL has its macros replaced, then its line breaks removed.
     */
    public static String generateSimpleTrackingEventTag(BigDecimal breakRelativeOffset, String url, MacroContext macroContext) {
        DecimalFormat formatter = new DecimalFormat(NUMBER_FORMAT);
        return "#EXT-X-TP-TRACKING:" + formatter.format(breakRelativeOffset.setScale(3, BigDecimal.ROUND_FLOOR)) + "," + removeLineBreaks(MacroSubstitutor.replaceMacros(url, macroContext));
    }

    /**
     * The list must be non-null; each icon's tags stay together, with its attribute line first.
     */
    public static List<String> generateIconTags(List<Icon> icons) {
        List<String> tags = new ArrayList<String>();

        for(Icon icon : icons)
            tags.addAll(generateIconTags(icon));

        return tags;
    }

    public static String generateVastExtensionTag(String key, String value) {
        // String.format writes a null key or value as the text null.
        return removeLineBreaks(String.format("#EXT-X-VAST-EXTENSION:NAME=%s,VALUE=%s", key, value));
    }

    /**
     * An offset of exactly zero is treated like a missing one, so no OFFSET attribute appears. The
     * Float overload of formatDuration is used, so the offset is not divided by 1000: 5.0 gives
     * OFFSET=5. Example: event start, offset 0, url u gives
     * "#EXT-X-VAST-VIDEO-TRACKING:EVENT=start,URL=u"; with all three absent the tag ends at the
     * colon.
     */
    private static String generateTrackingEventTag(String parent, TrackingEvent trackingEvent, MacroContext macroContext) {
        Float eventOffset = trackingEvent.getOffset();
        if(eventOffset != null && eventOffset == 0)
            eventOffset = null;
        String url = trackingEvent.getUrl();

        StringBuilder sb = new StringBuilder();
        sb.append(parent + "-TRACKING:");
        if(trackingEvent.getEvent() != null) {
            sb.append("EVENT=" + trackingEvent.getEvent());
            // A comma is added only when another attribute follows, so the tag never ends in a
            // separator.
            if(eventOffset != null || url != null)
                sb.append(",");
        }

        if(eventOffset != null) {
            sb.append("OFFSET=" + formatDuration(eventOffset));
            if(url != null)
                sb.append(",");
        }

        if(url != null)
            sb.append("URL=" + MacroSubstitutor.replaceMacros(url, macroContext));

        return removeLineBreaks(sb.toString());
    }

    /**
     * LF and CR are removed separately, so CRLF, a lone CR and a lone LF all vanish rather than
     * becoming spaces; null passes through unchanged.
     */
    private static String removeLineBreaks(String value) {
        if(value == null)
            return null;
        return value.replace("\n", "").replace("\r", "");
    }

    /**
     * Strips CR and LF from the value, then builds the tag through generateHlsTag; used for the
     * raw ad response body.
     */
    private static String generateCleanedHlsTag(String name, String value) {
        if(value != null) {
            value = value.replace("\n", "");
            value = value.replace("\r", "");
        }
        return generateHlsTag(name, value);
    }

    /**
     * Offset and duration are pre-formatted with three decimals, while the other attributes use
     * their own string form; attributes keep insertion order. Example: offset 2.5 gives
     * OFFSET=2.5.
     */
    private static List<String> generateIconTags(Icon icon) {
        NumberFormat formatter = new DecimalFormat(NUMBER_FORMAT);
        List<String> tags = new ArrayList<String>();
        Map<String, Object> args = new LinkedHashMap<String, Object>();

        if(icon.getId() != null)
            args.put("ID", icon.getId());
        if(icon.getProgram() != null)
            args.put("PROGRAM", icon.getProgram());
        if(icon.getHeight() != null)
            args.put("HEIGHT", icon.getHeight());
        if(icon.getWidth() != null)
            args.put("WIDTH", icon.getWidth());
        if(icon.getXPosition() != null)
            args.put("XPOSITION", icon.getXPosition());
        if(icon.getYPosition() != null)
            args.put("YPOSITION", icon.getYPosition());
        if(icon.getApiFramework() != null)
            args.put("APIFRAMEWORK", icon.getApiFramework());
        if(icon.getOffset() != null)
            args.put("OFFSET", formatter.format(icon.getOffset()));
        if(icon.getDuration() != null)
            args.put("DURATION", formatter.format(icon.getDuration()));

        // map's toString gives "{K=V, K=V}"; strip spaces and braces to get the attribute list
        String argString = args.toString();
        argString = argString.replace(" ", "");

        // With no attributes this yields "#EXT-X-VAST-ICON:" with an empty value.
        tags.add(generateHlsTag("#EXT-X-VAST-ICON", argString.substring(1, argString.length() - 1)));

        if(icon.getResources() != null)
            tags.addAll(generateResourceTags("#EXT-X-VAST-ICON", icon.getResources()));

        if(icon.getClickThroughUrl() != null)
            tags.add(generateHlsTag("#EXT-X-VAST-ICON-CLICK-THROUGH", icon.getClickThroughUrl()));

        if(icon.getClickTrackingUrls() != null)
            tags.addAll(generateHlsTags("#EXT-X-VAST-ICON-CLICK-TRACKING", icon.getClickTrackingUrls(), false));

        if(icon.getViewTrackingUrls() != null)
            tags.addAll(generateHlsTags("#EXT-X-VAST-ICON-VIEW-TRACKING", icon.getViewTrackingUrls(), false));

        return tags;
    }

    /**
     * A null list yields an empty list; otherwise there is one tag per resource, in order.
     */
    private static List<String> generateResourceTags(String parent, List<Resource> resources) {
        if(resources == null)
            return new ArrayList<String>();

        List<String> tags = new ArrayList<String>();
        for(Resource resource : resources)
            tags.add(generateResourceTag(parent, resource));

        return tags;
    }

    /**
     * Static resources get URL= before their text, while iframe and HTML resources put their text
     * straight after the colon with no key. CREATIVETYPE comes first, with a trailing comma, when
     * present. The resource text must be non-null because it is read directly. Example: parent
     * #EXT-X-VAST-ICON, a static resource, creative type image/png and text a.png give
     * "#EXT-X-VAST-ICON-STATIC-RESOURCE:CREATIVETYPE=image/png,URL=a.png".
     */
    private static String generateResourceTag(String parent, Resource resource) {
        StringBuilder sb = new StringBuilder();
        sb.append(parent + "-" + RESOURCE_TYPE_TAGS.get(resource.getResourceType()) + ":");
        if(resource.getCreativeType() != null)
            sb.append("CREATIVETYPE=" + removeLineBreaks(String.valueOf(resource.getCreativeType())) + ",");

        String escapedText = resource.getResourceText().replace("\n", "");
        escapedText = escapedText.replace("\r", "");

        if(resource.getResourceType() == ResourceType.staticResource)
            sb.append("URL=" + escapedText);
        else
            sb.append(escapedText);

        return sb.toString();
    }

    /**
     * Tag order is the URL, the flattened response body, the response time, then the resolved
     * debug statements. A numeric millisecond response time overrides the string form, so 1234 ms
     * is written as 1.234.
     */
    private static List<String> generateDebugInfoTags(String parent, String adUrl, DebugInfo debugInfo) {
        List<String> tags = new ArrayList<String>();

        if(adUrl != null)
            tags.add(generateHlsTag(parent, adUrl));

        String response = debugInfo.getAdContents();
        if(response != null)
            tags.add(generateCleanedHlsTag(parent + "-RESPONSE", response));

        String responseTime = debugInfo.getResponseTime();
        if(debugInfo.getResponseTimeMillis() != null)
            responseTime = formatDuration(debugInfo.getResponseTimeMillis());

        if(responseTime != null)
            tags.add(generateHlsTag(parent + "-RESPONSE-TIME", responseTime));

        tags.addAll(generateDebugStatementTags(debugInfo.getDebugStatements()));

        return tags;
    }

    /**
     * Treats the value as milliseconds and divides by 1000 in float arithmetic, so 2500 becomes
     * 2.5; float keeps only about seven significant digits, and a null Long fails on unboxing.
     */
    private static String formatDuration(Long duration) {
        return formatDuration(duration / 1000f);
    }

    /**
     * A new DecimalFormat is built on every call, so no formatter instance is shared between
     * threads.
     */
    private static String formatDuration(Float duration) {
        DecimalFormat formatter = new DecimalFormat(NUMBER_FORMAT);
        return formatter.format(duration);
    }

    /**
     * Uses the six-decimal pattern, so BigDecimal segment durations keep more precision than the
     * three-decimal Float path.
     */
    private static String formatDuration(BigDecimal duration) {
        DecimalFormat formatter = new DecimalFormat(BIG_DECIMAL_FORMAT);
        return formatter.format(duration);
    }

}
