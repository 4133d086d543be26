/*
 * A single call that carries out the attaching step.
 */
package com.calbeto.adk.player.di;

/**
 * Places the video implementation's view in the player view.
 */
public interface CanAttachVideoImplementation {

    void attach();
}
