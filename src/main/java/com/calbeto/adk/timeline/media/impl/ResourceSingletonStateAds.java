/*
 * Fixes three of ResourceSingletonState's six constructor arguments for advertisers: a null and
 * two NoDisplay instances. Only the loader, the control and the status handler vary.
 */
package com.calbeto.adk.timeline.media.impl;

import android.widget.MediaController;

import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.state.api.CanShowPlayer;

/**
 * The resource state of an advertiser: an ad has no live position, and the advertiser shows and
 * hides its own view, so the state's show and hide calls do nothing.
 */
public class ResourceSingletonStateAds extends ResourceSingletonState {

    public ResourceSingletonStateAds(CanLoadMedia canLoadMedia, MediaController.MediaPlayerControl mediaPlayerControl, HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        super(canLoadMedia, mediaPlayerControl, null, new NoDisplay(), new NoDisplay(), hasPlaybackStatusHandler);
    }

    /**
     * One class fills both display interfaces. It holds no state, so the two instances passed to
     * super behave alike.
     */
    private static class NoDisplay implements CanShowVideo, CanShowPlayer {
        @Override
        public void show() {
        }

        @Override
        public void hide() {
        }
    }
}
