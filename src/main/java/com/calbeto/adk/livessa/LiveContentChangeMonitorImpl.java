/*
 * Stores the notifier passed to its constructor and the timer and release state passed to the
 * setters. The notifier is final and never changes. The other two can be replaced by calling a
 * setter again.
 */
package com.calbeto.adk.livessa;

import com.calbeto.pdk.chapters.api.LiveContentChangeNotifier;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.state.api.ReleaseState;

/**
 * Default monitor: reports on the notifier the player shares with its advertisers, timed by the
 * player's timer and release state. The HLS renderer builder feeds it what the stream carries; the
 * members it calls for that come with the ExoPlayer wrapper.
 */
public class LiveContentChangeMonitorImpl implements LiveContentChangeMonitor {
    private final LiveContentChangeNotifier liveContentChangeNotifier;
    /**
     * Null until setTimer is called; a later call replaces it.
     */
    private MediaPlayingTimer timer;
    /**
     * Null until setReleaseState is called; a later call replaces it.
     */
    private ReleaseState releaseState;

    public LiveContentChangeMonitorImpl(LiveContentChangeNotifier liveContentChangeNotifier) {
        this.liveContentChangeNotifier = liveContentChangeNotifier;
    }

    @Override
    public void setTimer(MediaPlayingTimer timer) {
        this.timer = timer;
    }

    @Override
    public void setReleaseState(ReleaseState releaseState) {
        this.releaseState = releaseState;
    }
}
