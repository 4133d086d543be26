/*
 * Immutable queue entry that pairs a timeline Location with an ad flag, a no-skip flag and a
 * played count. BusinessEngineLegacyImpl reads isAd and getPlayed to decide where a seek may stop.
 */
package com.calbeto.adk.timeline.business.api;

import com.calbeto.adk.timeline.data.Location;

public class Item {
    private final Location location;
    private final boolean noSkip;
    private final boolean isAd;
    /**
     * The business engine only compares this against 0, so any positive value marks the item as
     * already played.
     */
    private final int played;

    public Item(Location location,
                boolean noSkip,
                boolean isAd,
                int played) {
        this.location = location;
        this.noSkip = noSkip;
        this.isAd = isAd;
        this.played = played;
    }

    public Location getLocation() {
        return location;
    }

    public boolean noSkip() {
        return noSkip;
    }

    public boolean isAd() {
        return isAd;
    }

    public int getPlayed() {
        return played;
    }
}
