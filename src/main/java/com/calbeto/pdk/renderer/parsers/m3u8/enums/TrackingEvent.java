/*
 * Maps each VAST tracking event name to the trigger string that the player's tracking uses. Lookup
 * goes through a static map filled from values(), so getForVastType is an exact, case-sensitive
 * match on the lower-case name.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * VAST tracking events (lower case, as the M3U8 EVENT value) and the trigger each is tracked with
 * (see TrackingManager: named events, or a percentage of the clip). Ad break start and end are
 * tracked as the chapter's start and completion.
 */
public enum TrackingEvent {
    START("start", "start"),
    FIRST_QUARTILE("firstquartile", "25%"),
    MIDPOINT("midpoint", "50%"),
    THIRD_QUARTILE("thirdquartile", "75%"),
    COMPLETE("complete", "complete"),
    MUTE("mute", "mute"),
    UNMUTE("unmute", "unmute"),
    PAUSE("pause", "pause"),
    /**
     * VAST resume is tracked as the player's unpause trigger.
     */
    RESUME("resume", "unpause"),
    FULLSCREEN("fullscreen", "fullscreen"),
    CLOSE("close", "close"),
    /**
     * Two VAST names share one trigger: closelinear also fires as close.
     */
    CLOSE_LINEAR("closelinear", "close"),
    ACCEPT_INVITATION("acceptinvitation", "acceptInvitation"),
    CLICK("click", "click"),
    BREAK_START("breakstart", "start"),
    BREAK_END("breakend", "complete");

    private static final Map<String, TrackingEvent> BY_VAST_TYPE = new HashMap<String, TrackingEvent>();

    static {
        // The static block runs after all constants exist, so values() is complete. The VAST names
        // are unique, so no entry is overwritten.
        for (TrackingEvent event : values()) {
            BY_VAST_TYPE.put(event.vastType, event);
        }
    }

    private final String vastType;
    private final String pdkValue;

    TrackingEvent(String vastType, String pdkValue) {
        this.vastType = vastType;
        this.pdkValue = pdkValue;
    }

    /**
     * Null for an event that is not tracked.
     */
    public static TrackingEvent getForVastType(String vastType) {
        // Exact match only: "Start" or "START" gives null.
        return BY_VAST_TYPE.get(vastType);
    }

    public String getPdkValue() {
        return pdkValue;
    }
}
