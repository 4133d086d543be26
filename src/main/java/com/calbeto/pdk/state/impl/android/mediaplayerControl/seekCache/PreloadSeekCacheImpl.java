/*
 * Holds one seek position to apply after preloading, gated by an enabled flag. Writes are ignored
 * while disabled, and -1 marks that no position is stored.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache;

import javax.inject.Inject;

public class PreloadSeekCacheImpl implements PreloadSeekCache {

    private boolean enabled;
    private int preloadSeekLocation = -1;


    @Inject
    public PreloadSeekCacheImpl() {

    }

    @Override
    public void setSeekLocation(int seekLocation) {

        // The value is dropped while disabled, so setEnabled(true) has to come first.
        if (enabled) {
            this.preloadSeekLocation = seekLocation;
        }
    }

    @Override
    public int getSeekLocation() {
        return preloadSeekLocation;
    }

    @Override
    public void clear() {

        // Clearing also disables the cache, so it must be re-enabled before a new location is
        // accepted.
        preloadSeekLocation = -1;
        enabled = false;
    }

    @Override
    public boolean hasCacheValue() {

        return enabled && preloadSeekLocation != -1;
    }

    @Override
    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }
}
