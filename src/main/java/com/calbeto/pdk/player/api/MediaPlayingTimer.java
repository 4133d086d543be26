/*
 * play and pause drive the ticks, the status handlers receive each MediaPlayingTimerStatus, and
 * getLifecycle exposes its pause, resume and destroy hooks.
 */
package com.calbeto.pdk.player.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HasValueChangeHandlers;

/**
 * Ticks while media plays.
 */
public interface MediaPlayingTimer {

    void play();

    void pause();

    HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler();

    Lifecycle getLifecycle();
}
