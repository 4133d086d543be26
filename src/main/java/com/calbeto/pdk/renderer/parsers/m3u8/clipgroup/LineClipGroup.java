/*
 * Collects the m3u8 lines that belong to one clip and turns them into a BaseClip. applyClipLines
 * first classifies each line by its identifier, dropping lines whose identifier matches no type.
 * During that pass it swaps the chapter builder for an injected ad builder as soon as an ad start
 * line appears. It then copies each line's parameters into whichever builder is current.
 * makeBaseClip asks that builder for the finished clip. The ad-builder provider is set by method
 * injection and must be in place before any ad start line is applied.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.clipgroup;

import com.calbeto.pdk.renderer.parsers.m3u8.M3U8ParseUtils;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.ABaseClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.AdClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.ChapterClipBuilder;
import com.calbeto.pdk.renderer.parsers.m3u8.enums.LineType;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Interface between representations of clips.
 * This class contains builder logic for a series of lines that represent single clip.
 *
 * How to use:
 *
 * 1) applyClipLines(x) using the lines of the m3u8 as x
 * 2) makeBaseClip() to return model BaseClip object of the m3u8 representation of line group
 */
public class LineClipGroup {

    private M3U8ParseUtils utils = new M3U8ParseUtils();

    /**
     * Builder for the clip; starts as a ChapterClipBuilder and is replaced by an
     * AdClipBuilder when an ad start line is found.
     */
    ABaseClipBuilder internalClip;
    /**
     * Supplied only through setAdClipBuilderProvider, and null until that method runs.
     */
    private Provider<AdClipBuilder> adClipBuilderProvider;

    public LineClipGroup(BaseClip baseClip) {
        // Every group starts as a chapter builder wrapping the given BaseClip, and stays one
        // unless an ad start line is applied.
        this.internalClip = new ChapterClipBuilder(baseClip);
    }

    public void applyClipLines(List<String> clipLines) {
        // All lines in the batch are classified before any is applied. An ad start anywhere in the
        // batch therefore replaces the builder first, and every line of the batch lands on the ad
        // builder, even lines that came before the marker. Values that an earlier applyClipLines
        // call gave to the replaced builder are not carried over.
        List<Line> lines = separateLines(clipLines);
        applyLines(lines);
    }

    /**
     * Internal representation of the line-by-line data for this clip
     */
    private class Line {
        /**
         * The type comes from LineType.getByIdentifier, and params holds the text that
         * findLineParams extracts from the same line.
         */
        LineType type;
        String params;
        public Line(LineType type, String params) {
            this.type = type;
            this.params = params;
        }
    }

    private List<Line> separateLines(List<String> clipLines) {
        List<Line> separatedClipLines = new ArrayList<Line>();
        for (String line : clipLines) {
            String lineIdentifier = utils.findLineIdentifier(line);
            LineType lineType = LineType.getByIdentifier(lineIdentifier);
            // Lines whose identifier maps to no LineType are dropped here and never reach
            // applyLine.
            if (lineType != null) {
                separatedClipLines.add(new Line(lineType, utils.findLineParams(line)));
                // Two identifiers count as an ad start. Each occurrence calls the provider again,
                // and the builder held afterwards is whatever that call returns.
                if(lineType == LineType.AD_START || lineType == LineType.AD_START2) {
                    internalClip = adClipBuilderProvider.get();
                }
            }
        }
        return separatedClipLines;
    }

    @Inject
    public void setAdClipBuilderProvider(Provider<AdClipBuilder> adClipBuilderProvider) {
        this.adClipBuilderProvider = adClipBuilderProvider;
    }

    public BaseClip makeBaseClip() {
        // Delegates to whichever builder is current, chapter or ad, so the kind of clip produced
        // depends on whether an ad start line was applied.
        return internalClip.fillExportClip();
    }

    private void applyLines(List<Line> lines) {
        // Lines reach the builder in file order. Whether a repeated line replaces a value or adds
        // to it depends on whether its case calls a set or an add method.
        for (Line line : lines) {
            applyLine(line);
        }
    }

    /**
     *
     * Applies the data of each line type to the internalClip.
     *
     */

    private void applyLine(Line line) {
        // Each case forwards the parameter text unchanged, with three exceptions: IS_EXCEPTION
        // ignores the text and sets an error flag, and the two static-resource cases first split
        // the text into a key/value map.
        switch(line.type) {
            case AD_ID:
                internalClip.setId(line.params);
                break;

            case AD_TITLE:
                internalClip.setTitle(line.params);
                break;

            case AD_DESCRIPTION:
                internalClip.setDescription(line.params);
                break;

            case AD_IMPRESSION:
                internalClip.addImpressionUrl(line.params);
                break;

            case AD_VAST:
                internalClip.setVastMedia(line.params);
                break;

            case AD_VAST_PARAMS:
                internalClip.setVastParams(line.params);
                break;

            case AD_TRACKING_CLICK_THROUGH:
                internalClip.setClickThrough(line.params);
                break;

            case AD_TRACKING_CLICK_TRACKING:
                internalClip.setClickTracking(line.params);
                break;

            case AD_TRACKING_CUSTOM_CLICK:
                internalClip.addClickCustom(line.params);
                break;

            case AD_TRACKING_VIDEO_EVENT:
                internalClip.addTrackingEvent(line.params);
                break;

            case AD_TRACKING_AD_BREAK_TRACKING:
                internalClip.addTrackingAdBreak(line.params);
                break;

            case IS_EXCEPTION:
                // The line's parameters are not read; the line's presence alone sets the error
                // flag.
                internalClip.setError(true);
                break;

            case EXCEPTION_NAME:
                internalClip.setExceptionName(line.params);
                break;

            case EXCEPTION_TITLE:
                internalClip.setExceptionTitle(line.params);
                break;

            case EXCEPTION_DESCRIPTION:
                internalClip.setExceptionDescription(line.params);
                break;

            case EXCEPTION_CODE:
                internalClip.setExceptionCode(line.params);
                break;

            case START_ADD_CLIP_TIME:
                // The factory sends this line in a batch of its own, after any lines buffered
                // before it.
                internalClip.addDuration(line.params);
                break;

            case COMPANION_INIT:
                // Later companion lines act on whatever getLatestCompanionAd returns, so their
                // position relative to this init line decides which companion they update.
                internalClip.startNewCompanionAd(line.params);
                break;
            case COMPANION_STATIC_RESOURCE:
                Map<String, String> map = utils.makeKeyValueMap(line.params);
                // Only the CREATIVETYPE and URL keys are read, and a key missing from the map
                // comes through as null.
                internalClip.getLatestCompanionAd().setCreativeType(map.get("CREATIVETYPE"), map.get("URL"));
                break;
            case COMPANION_IFRAME_RESOURCE:
                internalClip.getLatestCompanionAd().setIFrameResource(line.params);
                break;
            case COMPANION_HTML_RESOURCE:
                internalClip.getLatestCompanionAd().setHtmlResource(line.params);
                break;
            case COMPANION_ALT_TEXT:
                internalClip.getLatestCompanionAd().setAltText(line.params);
                break;
            case COMPANION_CLICK_THROUGH:
                internalClip.getLatestCompanionAd().setClickThrough(line.params);
                break;
            case COMPANION_CLICK_TRACKING:
                internalClip.getLatestCompanionAd().addClickTracking(line.params);
                break;
            case COMPANION_TRACKING:
                internalClip.getLatestCompanionAd().addTrackingUrl(line.params);
                break;

            case NON_LINEAR_INIT:
                // The overlay cases follow the same pattern as the companion ones, but act on
                // getLatestOverlayAd and are started by this init line.
                internalClip.startNewOverlayAd(line.params);
                break;
            case NON_LINEAR_STATIC_RESOURCE:
                Map<String, String> mapNL = utils.makeKeyValueMap(line.params);
                internalClip.getLatestOverlayAd().setCreativeType(mapNL.get("CREATIVETYPE"), mapNL.get("URL"));
                break;
            case NON_LINEAR_IFRAME_RESOURCE:
                internalClip.getLatestOverlayAd().setIFrameResource(line.params);
                break;
            case NON_LINEAR_HTML_RESOURCE:
                internalClip.getLatestOverlayAd().setHtmlResource(line.params);
                break;
            case NON_LINEAR_ALT_TEXT:
                internalClip.getLatestOverlayAd().setAltText(line.params);
                break;
            case NON_LINEAR_CLICK_THROUGH:
                internalClip.getLatestOverlayAd().setClickThrough(line.params);
                break;
            case NON_LINEAR_CLICK_TRACKING:
                internalClip.getLatestOverlayAd().addClickTracking(line.params);
                break;
            case NON_LINEAR_TRACKING:
                internalClip.getLatestOverlayAd().addTrackingUrl(line.params);
                break;

            // Types with no case here, such as the ad start markers, have already been acted on
            // during classification or carry nothing for the builder.
            default:
                // do nothing
        }
    }

    /**
     * Returns the current builder object itself, not a copy. Which object this is changes when an
     * ad start line is applied.
     */
    public ABaseClipBuilder getInternalParseClip() {
        return internalClip;
    }
}
