/*
 * Two setters let a monitor be built before its timer and release state exist, and be given both
 * once they do.
 */
package com.calbeto.adk.livessa;

import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.state.api.ReleaseState;

/**
 * Watches a live server-side-ad stream for content changes. The timer and release state come from
 * the player's injector, so they are handed over after it is built.
 */
public interface LiveContentChangeMonitor {

    void setTimer(MediaPlayingTimer timer);

    void setReleaseState(ReleaseState releaseState);
}
