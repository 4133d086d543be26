/*
 * Every public method synchronizes on the instance, so paused, heldUrls and the shutdown check
 * never interleave across threads. A url either goes straight to the executor as a new
 * TrackingCaller or waits as a bare URL string until onResume.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote;

import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Sends tracking calls on the given executor, one TrackingCaller per url. While paused, calls are
 * held in order and sent on resume. After destroy, the executor is shut down and calls are dropped.
 */
public class HttpExecutor {
    private final ExecutorService executorService;
    private final TrackingCallerFactory trackingCallerFactory;
    private final List<String> heldUrls = new ArrayList<String>();
    private boolean paused = false;

    public HttpExecutor(ExecutorService executorService, TrackingCallerFactory trackingCallerFactory) {
        this.executorService = executorService;
        this.trackingCallerFactory = trackingCallerFactory;
    }

    public synchronized void callRemote(TrackingUrl trackingUrl) {
        if (paused) {
            heldUrls.add(trackingUrl.URL);
        } else {
            submit(trackingUrl.URL);
        }
    }

    private void submit(String url) {
        // After destroy the executor is shut down, so a url that arrives later is dropped here and
        // never submitted.
        if (!executorService.isShutdown()) {
            executorService.submit(trackingCallerFactory.newTrackingCaller(url));
        }
    }

    public synchronized void onPause() {
        paused = true;
    }

    /**
     * Sends the calls held while paused, oldest first.
     */
    public synchronized void onResume() {
        paused = false;
        for (String url : heldUrls) {
            submit(url);
        }
        // The list is cleared after the loop, not during it, because removing inside a for-each
        // would throw ConcurrentModificationException.
        heldUrls.clear();
    }

    public synchronized void destroy() {
        heldUrls.clear();
        executorService.shutdown();
    }
}
