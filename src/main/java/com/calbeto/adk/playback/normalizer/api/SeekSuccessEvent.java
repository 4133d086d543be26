package com.calbeto.adk.playback.normalizer.api;

/**
 * Sent when a seek has landed.
 */
public interface SeekSuccessEvent {
}
