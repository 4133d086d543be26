/*
 * Single-value holder for one URL an ad reports errors to.
 */
package com.calbeto.manifest.parser.ad;

/**
 * A VAST error URL.
 */
public interface ErrorBeacon {

    String getErrorUrl();
}
