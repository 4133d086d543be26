/*
 * Callers report blocking events by name, report playback starting and stopping, request seeks and
 * report when each seek finishes. Listeners learn of each landed seek through the success handler.
 */
package com.calbeto.adk.playback.normalizer.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.event.HasValueChangeHandlers;

/**
 * Normalizes seeks: seeks made while a blocking event runs, or before playback starts, are held
 * and applied later.
 */
public interface Seekable {

    void blockingEventStart(String eventName);

    void blockingEventEnd(String eventName);

    void playbackStarted();

    void playbackStopped();

    void seekTo(int position);

    void seekToFinished(int position);

    int getCurrentPosition();

    boolean isResetting();

    void reset();

    HasValueChangeHandlers<SeekSuccessEvent> getSeekSuccessHandler();

    Lifecycle getLifecycle();
}
