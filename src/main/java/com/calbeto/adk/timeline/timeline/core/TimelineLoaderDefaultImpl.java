/*
 * Turns a Playlist into Media through the MediaFactory and passes them straight to the Timeline's
 * load, which runs asynchronously. reset and destroy reach only the factory; the timeline's own
 * lifecycle is left to whoever owns it.
 */
package com.calbeto.adk.timeline.timeline.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.media.api.MediaFactory;
import com.calbeto.adk.timeline.timeline.api.Timeline;
import com.calbeto.adk.timeline.timeline.api.TimelineLoader;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import javax.inject.Inject;

public class TimelineLoaderDefaultImpl implements TimelineLoader, Lifecycle {
    private final Timeline timeline;
    private final MediaFactory mediaFactory;

    @Inject
    public TimelineLoaderDefaultImpl(Timeline timeline, MediaFactory mediaFactory) {
        this.timeline = timeline;
        this.mediaFactory = mediaFactory;
    }

    @Override
    public void load(Playlist playlist) {
        Media[] medias = mediaFactory.create(playlist);
        timeline.load(medias);
    }

    @Override
    public void reset() {
        mediaFactory.reset();
    }

    @Override
    public Timeline getTimeline() {
        return timeline;
    }

    /**
     * Only the factory is destroyed here; the timeline passed in is not.
     */
    @Override
    public void destroy() {
        mediaFactory.getLifecycle().destroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
