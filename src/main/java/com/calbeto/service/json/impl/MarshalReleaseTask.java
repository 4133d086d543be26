/*
 * Fetches a release JSON document off the UI thread, parses it with Gson into a ReleaseDefaultImpl
 * and reports the outcome to a JSONService.Callback on the UI thread. doInBackground packs either
 * the release or the error into a MarshalReleaseTaskPayload, and onPostExecute turns that into
 * onSuccess or onFailure. If the task is cancelled, onCancelled reports only the two URLs.
 */
package com.calbeto.service.json.impl;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.calbeto.service.json.api.ReleaseDefaultImpl;

import java.io.IOException;
import java.net.URL;

public class MarshalReleaseTask extends AsyncTask<Void, Void, MarshalReleaseTaskPayload>
{
    private final Gson gson = new Gson();

    private final URL convertedReleaseURI;
    private final URL originalReleaseURI;
    private final JSONService.Callback callback;

    public MarshalReleaseTask(URL convertedReleaseURI, URL originalReleaseURI, JSONService.Callback callback)
    {
        this.convertedReleaseURI = convertedReleaseURI;
        this.originalReleaseURI = originalReleaseURI;
        this.callback = callback;
    }

    @Override protected MarshalReleaseTaskPayload doInBackground(Void... params)
    {
        // Cancellation is checked before the load and again before parsing, so a cancelled task
        // skips the remaining work and yields null.
        if (isCancelled())
        {
            return null;
        }

        JSONLoader jsonLoader = new JSONLoader();
        String jsonString;
        try
        {
            jsonString = jsonLoader.loadJSON(convertedReleaseURI);
        }
        catch (IOException ioexception)
        {
            // A load failure becomes a failed payload that carries the IOException, so the
            // exception does not escape the background thread.
            return new MarshalReleaseTaskPayload(convertedReleaseURI, originalReleaseURI, null, ioexception, false);
        }

        if (isCancelled())
        {
            return null;
        }

        try
        {
            ReleaseDefaultImpl release = gson.fromJson(jsonString, ReleaseDefaultImpl.class);
            // Gson returns null for empty JSON input, so a null release is reported as a failure
            // with its own Error.
            if (release != null)
            {
                return new MarshalReleaseTaskPayload(convertedReleaseURI, originalReleaseURI, release, null, true);
            }
            else
            {
                return new MarshalReleaseTaskPayload(convertedReleaseURI, originalReleaseURI, null, new Error("Release is null"), false);
            }
        }
        catch (JsonSyntaxException ex)
        {
            return new MarshalReleaseTaskPayload(convertedReleaseURI, originalReleaseURI, null, ex, false);
        }
    }

    @Override protected void onPostExecute(
            MarshalReleaseTaskPayload marshalReleaseTaskPayload)
    {
        if(!marshalReleaseTaskPayload.wasTaskSuccessful())
        {
            callback.onFailure(marshalReleaseTaskPayload.getThrowable());
        }
        else
        {
            callback.onSuccess(new JSONServiceValue(marshalReleaseTaskPayload.getRelease(),
                    marshalReleaseTaskPayload.getConvertedReleaseURI(),
                    marshalReleaseTaskPayload.getOriginalReleaseURI()));
        }
    }

    @Override
    protected void onCancelled()
    {
        // No release is passed here, because parsing either did not run or its result is not
        // delivered once the task is cancelled.
        callback.onCancelled(new JSONServiceValue(null, convertedReleaseURI, originalReleaseURI));
    }
}
