/*
 * Immutable holder: the notifier is set once in the constructor and returned as given, null
 * included, since the constructor does not check it.
 */
package com.calbeto.pdk.chapters.api.data;

import com.calbeto.pdk.chapters.api.LiveContentChangeNotifier;

/**
 * Holds the live content change notifier a player was given, so it can be bound as an instance.
 */
public class LiveContentChangeNotifierContainer {

    /**
     * Final, so the container always returns the notifier it was built with.
     */
    private final LiveContentChangeNotifier liveContentChangeNotifier;

    public LiveContentChangeNotifierContainer(LiveContentChangeNotifier liveContentChangeNotifier) {
        this.liveContentChangeNotifier = liveContentChangeNotifier;
    }

    public LiveContentChangeNotifier getLiveContentChangeNotifier() {
        return liveContentChangeNotifier;
    }
}
