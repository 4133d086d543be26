/*
 * A yes/no test on a tracking URL string for the video-view kind.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.videoview;

/**
 * Tells the video-view tracking URLs apart from the others.
 */
public interface VideoViewUrlMatcher {

    boolean isVideoView(String url);
}
