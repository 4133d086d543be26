/*
 * Exposes the kernel's current position as one of its raw metrics.
 */
package com.calbeto.adk.videokernel.api;

/**
 * Metrics read straight from the video kernel.
 */
public interface RawMetrics {

    int getCurrentPosition();
}
