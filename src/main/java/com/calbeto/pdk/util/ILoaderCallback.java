/*
 * Receives the outcome of ILoader.load: either the loaded value or an Error.
 */
package com.calbeto.pdk.util;

/**
 * Result of an ILoader.
 */
public interface ILoaderCallback<T> {
    void onSuccess(T result);

    void onFailure(Error error);
}
