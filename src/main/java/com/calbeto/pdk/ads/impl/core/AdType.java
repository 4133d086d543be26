/*
 * Three placements; each AdInfoBean slot carries one of them.
 */
package com.calbeto.pdk.ads.impl.core;

/**
 * Where an ad slot plays: before, between or after the content.
 */
public enum AdType {
    PREROLL,
    MIDROLL,
    POSTROLL
}
