/*
 * Callbacks an owner invokes to pause, resume and finally tear down a component.
 */
package com.calbeto.adk.lifecycle;

/**
 * Pause, resume and teardown of a player component, driven by its owner.
 */
public interface Lifecycle {

    void onPause();

    void onResume();

    void destroy();
}
