package com.calbeto.adk.videokernel.impl.debug.perfect;

import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;

/**
 * The handler sets of the debug PerfectVideoImplementation; the same as the default ones.
 */
public class HasPlaybackStatusHandlerPerfectImpl extends HasPlaybackStatusHandlerDefaultImpl {
}
