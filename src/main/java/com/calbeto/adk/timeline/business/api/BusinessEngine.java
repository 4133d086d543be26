/*
 * Every decision is made against the BusinessQueue passed in. seek names its target by guid plus
 * an offset and returns a SeekLocation.
 */
package com.calbeto.adk.timeline.business.api;

import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.SeekLocation;

/**
 * Decides what plays: now, next, and on a seek.
 */
public interface BusinessEngine {

    Location current(BusinessQueue queue);

    Location next(BusinessQueue queue);

    SeekLocation seek(BusinessQueue queue, int guid, int offset);
}
