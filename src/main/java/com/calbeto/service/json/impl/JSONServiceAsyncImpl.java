/*
 * Turns each get call into a task started on its own and returns a registration whose cancel
 * targets only that task, so requests running in parallel are cancelled independently.
 */
package com.calbeto.service.json.impl;

import com.calbeto.service.json.api.JSONService;

import java.net.URL;

/**
 * Runs each request as its own MarshalReleaseTask, which loads and parses the release off the UI
 * thread and calls back on it.
 */
public class JSONServiceAsyncImpl implements JSONService
{
    /**
     * Cancelling stops the task; the callback then gets onCancelled instead of a result, unless
     * the result was already delivered.
     */
    @Override
    public CallbackRegistration get(URL convertedReleaseURI, URL originalReleaseURI, Callback callback)
    {
        final MarshalReleaseTask task = new MarshalReleaseTask(convertedReleaseURI, originalReleaseURI, callback);
        task.execute();
        return new CallbackRegistration()
        {
            @Override
            public void cancel()
            {
                // The true argument asks that a task already running be interrupted, not just
                // marked as cancelled.
                task.cancel(true);
            }
        };
    }
}
