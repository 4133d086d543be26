/*
 * A resource is seen through two control interfaces: Android's MediaPlayerControl and the
 * live-aware LiveMediaPlayerControl.
 */
package com.calbeto.adk.timeline.media.api;

import android.widget.MediaController;

import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;

/**
 * What a media plays on: the video kernel or an advertiser.
 */
public interface Resource {

    MediaController.MediaPlayerControl asMediaPlayerControl();

    LiveMediaPlayerControl asLiveMediaPlayerControl();
}
