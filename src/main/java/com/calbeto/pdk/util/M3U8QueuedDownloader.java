/*
 * Runs URI downloads one at a time on a single-thread executor and reports any refused request to
 * the callback instead. load first checks network connectivity through Android's
 * ConnectivityManager, using the context of the injected player view. It then checks that neither
 * its own pool nor the player thread's executor is shut down before submitting a DownloadTask.
 * destroy on the returned lifecycle shuts the pool down, after which every load call fails.
 * setPlayerView must be injected before load, since checkConnected reads the context it stores.
 */
package com.calbeto.pdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.util.download.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

public class M3U8QueuedDownloader implements ILoader<String>, HasLifecycle {

    /**
     * A single thread means submitted downloads run in submission order, never in parallel.
     */
    ExecutorService pool = Executors.newSingleThreadExecutor();
    private Context context;
    private HasPlayerThread hasPlayerThread;

    @Inject
    public void setPlayerView(@Named("playerView") ViewGroup viewGroup) {
        this.context = viewGroup.getContext();
    }

    @Inject
    public void setHasPlayerThread(HasPlayerThread hasPlayerThread) {
        this.hasPlayerThread = hasPlayerThread;
    }

    @Override
    public void load(String uri, ILoaderCallback<String> callback) {
        boolean isShutdownPool = pool.isShutdown();
        boolean isShutdownThread = hasPlayerThread.getPlayerThread().asExecutorService().isShutdown();

        // No network fails the callback without queuing anything. If either executor is shut down,
        // the failure message names which one.
        if (checkConnected()) {
            if (!(isShutdownPool || isShutdownThread)) {
                pool.submit(new DownloadTask(uri, callback, hasPlayerThread));
            } else {
                String msg = String.format("Error, thread pools should be running: %s thread pool shutdown %s," +
                        " PlayerThreadPool shutdown %s", getClass().getSimpleName(), isShutdownPool, isShutdownThread);
                callback.onFailure(new Error(msg));
            }
        } else {
            String msg = String.format("%s system reported no network connectivity", getClass().getSimpleName());
            callback.onFailure(new Error(msg));
        }
    }

    private boolean checkConnected() {
        // Needs context from setPlayerView; before that injection, context is still null.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as disconnected.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public Lifecycle getLifecycle() {
        // Each call returns a new Lifecycle. Pause and resume do nothing, and only destroy touches
        // the pool.
        return new Lifecycle() {
            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void destroy() {
                // shutdown stops new submissions but lets queued downloads finish, for up to 60
                // seconds before they are cancelled.
                pool.shutdown();
                try {
                    // Wait a while for existing tasks to terminate
                    if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {
                        pool.shutdownNow(); // Cancel currently executing tasks
                    }
                } catch (InterruptedException ie) {
                    // Cancel if current thread also interrupted
                    pool.shutdownNow();
                }
            }
        };
    }
}
