/*
 * Gives access to the lifecycle of the periodic-update driver.
 */
package com.calbeto.adk.videokernel.api;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * Drives the periodic updates of the video implementation.
 */
public interface VideoImplementationTimer {

    Lifecycle getLifecycle();
}
