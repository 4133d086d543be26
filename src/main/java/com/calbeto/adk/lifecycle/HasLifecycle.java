/*
 * Exposes a component's Lifecycle so its owner can pause, resume and destroy it.
 */
package com.calbeto.adk.lifecycle;

public interface HasLifecycle {

    Lifecycle getLifecycle();
}
