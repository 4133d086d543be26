/*
 * Gives one video implementation as a VideoImplementation and as a LiveSsaiCurrentPosition,
 * together with a flag for whether attaching is still pending.
 */
package com.calbeto.adk.player.controls;

import com.calbeto.adk.videokernel.api.LiveSsaiCurrentPosition;
import com.calbeto.adk.videokernel.api.VideoImplementation;

/**
 * The video implementation, and whether its view must still be attached to the player view.
 */
public interface VideoImplementationRequiresAttach {

    VideoImplementation asVideoImplementation();

    LiveSsaiCurrentPosition asLiveSsaiCurrentPosition();

    boolean requiresAttach();
}
