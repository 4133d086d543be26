/*
 * Supplies Timeline.HasViews by taking the content, live and ads views through injection and
 * exposing them as an array.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.timeline.timeline.api.Timeline;
import com.calbeto.adk.timeline.timeline.core.TimelineViewAdsLegacyImpl;
import com.calbeto.adk.timeline.timeline.core.TimelineViewContentImpl;
import com.calbeto.adk.timeline.timeline.core.TimelineViewLiveImpl;

import javax.inject.Inject;
import javax.inject.Provider;

public class TimelineViewsProvider implements Provider<Timeline.HasViews> {
    private final Timeline.View timelineViewContent;
    private TimelineViewLiveImpl timelineViewLive;
    private final Timeline.View timelineViewAds;

    @Inject
    public TimelineViewsProvider(TimelineViewContentImpl timelineViewContent,
                                 TimelineViewLiveImpl timelineViewLive,
                                 TimelineViewAdsLegacyImpl timelineViewAds) {
        this.timelineViewContent = timelineViewContent;
        this.timelineViewLive = timelineViewLive;
        this.timelineViewAds = timelineViewAds;
    }

    @Override
    public Timeline.HasViews get() {
        // TimelineModule scopes HasViews as a singleton, so normally only one such object exists
        // per injector.
        return new Timeline.HasViews() {

            @Override
            public com.calbeto.adk.timeline.timeline.api.Timeline.View[] getViews() {
                // A fresh array is built on every call, always in the order content, live, ads, so
                // a caller that changes the array does not affect later calls.
                return new Timeline.View[]{
                        timelineViewContent,
                        timelineViewLive,
                        timelineViewAds
                };
            }
        };
    }
}
