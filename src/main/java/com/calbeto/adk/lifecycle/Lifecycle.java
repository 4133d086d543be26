package com.calbeto.adk.lifecycle;

/**
 * Lifecycle of a player part: paused and resumed with the host, destroyed once.
 */
public interface Lifecycle {
    void onPause();

    void onResume();

    void destroy();
}
