package com.calbeto.pdk.chapters.api;

/**
 * A {@link ContentMonitor} over ad content.
 */
public interface AdMonitor extends ContentMonitor {
}
