/*
 * Declares a one-value cache: a seek location is set, hasCacheValue tells whether one is held, and
 * clear drops it; setEnabled switches the cache on or off.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache;

/**
 * Keeps a seek asked for before the media is loaded, to be applied when it starts.
 */
public interface PreloadSeekCache {

    void setEnabled(boolean enabled);

    void setSeekLocation(int seekLocation);

    int getSeekLocation();

    boolean hasCacheValue();

    void clear();
}
