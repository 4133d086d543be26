/*
 * Tells whether a timeline entry is an ad or content.
 */
package com.calbeto.adk.timeline.data;

public enum MediaType {
    AD,
    CONTENT
}
