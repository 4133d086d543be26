/*
 * Holds the outcome of one MarshalReleaseTask, which cannot change. Both URLs are carried in every
 * case, so whoever handles the result can tell which request it answers, whether it succeeded or
 * failed.
 */
package com.calbeto.service.json.impl;

import com.calbeto.service.json.api.ReleaseDefaultImpl;

import java.net.URL;

/**
 * What a MarshalReleaseTask ends with: the release and both URLs on success, the throwable and
 * both URLs on failure.
 */
public class MarshalReleaseTaskPayload
{
    private final URL convertedReleaseURI;
    private final URL originalReleaseURI;
    private final ReleaseDefaultImpl release;
    private final Throwable throwable;
    /**
     * This flag, not a null release or throwable, says which outcome the payload holds. The
     * constructor does not check that the other fields agree with it, so readers should branch on
     * wasTaskSuccessful first.
     */
    private final boolean taskSuccessful;

    public MarshalReleaseTaskPayload(URL convertedReleaseURI, URL originalReleaseURI, ReleaseDefaultImpl release, Throwable throwable, boolean taskSuccessful)
    {
        this.convertedReleaseURI = convertedReleaseURI;
        this.originalReleaseURI = originalReleaseURI;
        this.release = release;
        this.throwable = throwable;
        this.taskSuccessful = taskSuccessful;
    }

    public URL getConvertedReleaseURI()
    {
        return convertedReleaseURI;
    }

    public URL getOriginalReleaseURI()
    {
        return originalReleaseURI;
    }

    public ReleaseDefaultImpl getRelease()
    {
        return release;
    }

    public Throwable getThrowable()
    {
        return throwable;
    }

    public boolean wasTaskSuccessful()
    {
        return taskSuccessful;
    }
}
