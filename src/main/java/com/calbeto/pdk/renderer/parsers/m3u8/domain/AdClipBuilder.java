/*
 * ABaseClipBuilder subclass for ads. fillExportClip always builds a fresh BaseClip, unlike
 * ChapterClipBuilder, which reuses one. makeTrackingEventStr encodes the ad's tracking as
 * "trigger;url," entries.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.HyperLink;

import java.util.ArrayList;

/**
 * Builds an ad clip from the VAST tags of one M3U8 ad: a new BaseClip marked as an ad, as long as
 * its segments, with its impressions, click-through and tracking, and a VPAID media file's URL and
 * type when there is one.
 */
public class AdClipBuilder extends ABaseClipBuilder {

    public AdClipBuilder() {
        // Marks the builder itself as an ad from construction.
        setAd(true);
    }

    @Override
    public BaseClip fillExportClip() {
        BaseClip clip = fillClipCommon(new BaseClip());
        // Both the clip flag and the raw isAd string are set, since M3U8LoadParser's
        // findContentClip reads the raw string.
        clip.setAd(true);
        clip.getRawData().isAd = "true";
        // Release length is the ad's own duration, whereas M3U8LoadParser gives content clips the
        // full stream length.
        clip.setReleaseLength(getDuration());
        // A copy, so later changes to the builder's list don't reach the clip.
        clip.impressionUrls = new ArrayList<String>(getImpressionURLs());
        // A more-info link exists only with a click-through URL. Click tracking alone is not
        // attached to the clip here but still goes into the tracking string.
        if (getClickThrough() != null && !getClickThrough().isEmpty()) {
            HyperLink moreInfo = new HyperLink();
            moreInfo.href = getClickThrough();
            if (getClickTracking() != null && !getClickTracking().isEmpty()) {
                moreInfo.clickTrackingUrls.add(getClickTracking());
            }
            clip.setMoreInfo(moreInfo);
        }
        // Only a VAST media file replaces the URL. Otherwise the URL is left to fillClipCommon
        // and, if still empty, to M3U8LoadParser's manifest URL.
        if (isVastVideoMediaFile) {
            clip.setURL(getVastUrl());
            clip.setType(getVastType());
        }
        return clip;
    }

    /**
     * Impressions fire on start; then the video tracking events, and clicks (tracking and
     * custom clicks) fire on click.
     */
    @Override
    protected String makeTrackingEventStr() {
        StringBuilder sb = new StringBuilder();
        for (String url : getImpressionURLs()) {
            // Every entry, including the last, ends with a comma, e.g. "start;u1,click;u2,".
            sb.append("start;").append(stringUtil.escapeUrl(url)).append(",");
        }
        addTrackingEvents(sb, getTrackingEvents());
        if (getClickTracking() != null && !getClickTracking().isEmpty()) {
            sb.append("click;").append(stringUtil.escapeUrl(getClickTracking())).append(",");
        }
        for (String url : getClickCustoms()) {
            sb.append("click;").append(stringUtil.escapeUrl(url)).append(",");
        }
        return sb.toString();
    }
}
