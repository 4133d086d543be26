/*
 * Loaders report each URI's result through an ILoaderCallback, not through a return value.
 */
package com.calbeto.pdk.util;

/**
 * Loads the resource at a URI and hands it to the callback.
 */
public interface ILoader<T> {
    void load(String uri, ILoaderCallback<T> callback);
}
