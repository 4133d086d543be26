/*
 * Hands out the injected MediaPlayingTimerAndroidImpl under the MediaPlayingTimer interface. Every
 * get returns that one instance, so all users share its play, pause and status state.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.impl.android.MediaPlayingTimerAndroidImpl;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The Android timer, the one shared singleton of the non-timeline mode.
 */
public class MediaPlayingTimerProvider implements Provider<MediaPlayingTimer> {
    private final MediaPlayingTimerAndroidImpl mediaPlayingTimer;

    @Inject
    public MediaPlayingTimerProvider(MediaPlayingTimerAndroidImpl mediaPlayingTimer) {
        this.mediaPlayingTimer = mediaPlayingTimer;
    }

    @Override
    public MediaPlayingTimer get() {
        return mediaPlayingTimer;
    }
}
