/*
 * Companion-ad builder that exports overlay (non-linear) ads as an image map. It adds region, id,
 * duration, stretch and start-time keys on top of the parent's map. The formatter comes from the
 * constructor or the injected setter, whichever ran last.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;

import java.util.Map;

import javax.inject.Inject;

public class OverlayAdBuilder extends CompanionAdBuilder {
    /**
     * Seconds as text; the default "30" exports as "30000".
     */
    private String duration = "30";
    private String scalable = "false";
    private String startTime = "0";
    IFormatter formatter;

    public OverlayAdBuilder(IFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public Map<String, String> fillExportImage() {
        Map<String,String> map = super.fillExportImage();
        addImageValue(map, "region", "overlayAd");
        addImageValue(map, "id", id);
        // Any fraction is formatted away and three zeros are appended to give milliseconds, e.g.
        // "15" becomes "15000".
        addImageValue(map, "duration", formatter.removeDecimalFormat(duration) + "000"); //todo:needswork: remap this as it says minSuggestedDuration
        addImageValue(map, "stretchToFit", scalable); // todo:needswork: remap this as it says scalable

        // Always "0", since no setter changes it.
        addImageValue(map, "startTime", startTime);
        return map;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setScalable(String scalable) {
        this.scalable = scalable;
    }

    @Inject
    public void setFormatter(IFormatter formatter) {
        this.formatter = formatter;
    }
}
