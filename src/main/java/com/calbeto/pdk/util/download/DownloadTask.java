/*
 * Fetches the text at one URL on whatever thread runs this Runnable, then reports the outcome by
 * submitting a callback call to the player thread's executor service. An IOException or an empty
 * body both end in onFailure; only a non-empty body reaches onSuccess.
 */
package com.calbeto.pdk.util.download;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.util.ILoaderCallback;

import java.io.IOException;

/**
 * Downloads a URL with DownloadUtil and reports the result to the callback on the PlayerThread's ExecutorService.
 */
public class DownloadTask implements Runnable {

    private String url;
    private ILoaderCallback<String> callback;
    private HasPlayerThread hasPlayerThread;
    /**
     * Package-private and created per task, so each task downloads through its own DownloadUtil
     * instance.
     */
    DownloadUtil util = new DownloadUtil();

    public DownloadTask(String url, ILoaderCallback<String> callback, HasPlayerThread hasPlayerThread) {
        this.url = url;
        this.callback = callback;
        this.hasPlayerThread = hasPlayerThread;
    }

    @Override
    public void run() {
        String download = "";
        try {
            download = util.download(url);
        } catch (IOException e) {
            fail(e, "M3u8 downloader got IOException");
            return;
        }
        // An empty body counts as a failure with no cause, and the URL goes into the message.
        if (!download.isEmpty()) {
            success(download);
        } else {
            fail(null, "M3u8 downloader failed to retrieve url " + url);
        }
    }

    private void success(final String download) {
        hasPlayerThread.getPlayerThread().asExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(download);
            }
        });
    }

    private void fail(final IOException e, final String msg) {
        hasPlayerThread.getPlayerThread().asExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Only the IOException path supplies a cause; the empty-body path passes null, so
                // its Error is built from the message alone.
                if (e != null) {
                    callback.onFailure(new Error(msg, e));
                } else {
                    callback.onFailure(new Error(msg));
                }
            }
        });
    }
}
