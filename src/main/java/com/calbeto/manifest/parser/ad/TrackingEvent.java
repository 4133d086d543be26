/*
 * Read-only accessors for one tracking event; the boxed Float lets an absent offset be null.
 */
package com.calbeto.manifest.parser.ad;

/**
 * A VAST tracking event: the event name, its offset in seconds (if any) and the URL to call.
 */
public interface TrackingEvent {

    String getEvent();

    Float getOffset();

    String getUrl();
}
