/*
 * Hands out a new LineClipGroup on every get(), built around the chapter clip most recently set
 * here and wired with the injected AdClipBuilder provider.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.injection;

import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroup;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.AdClipBuilder;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import javax.inject.Inject;
import javax.inject.Provider;

public class LineClipGroupProvider implements Provider<LineClipGroup> {
    @Inject
    Provider<AdClipBuilder> adClipBuilderProvider;

    private BaseClip sharedChapterClip;

    @Override
    public LineClipGroup get() {
        LineClipGroup lineClipGroup = new LineClipGroup(sharedChapterClip);
        lineClipGroup.setAdClipBuilderProvider(adClipBuilderProvider);
        return lineClipGroup;

    }

    /**
     * Only groups built by later get() calls see this clip; groups already returned are not
     * revisited.
     */
    public void setSharedChapterClip(BaseClip sharedChapterClip) {
        this.sharedChapterClip = sharedChapterClip;
    }

    public BaseClip getSharedChapterClip() {
        return sharedChapterClip;
    }
}
