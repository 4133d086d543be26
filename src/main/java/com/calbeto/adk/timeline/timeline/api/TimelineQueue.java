/*
 * Both views are of the same queue, so what the tracks change is what the business rules read.
 */
package com.calbeto.adk.timeline.timeline.api;

import com.calbeto.adk.timeline.business.api.BusinessQueue;
import com.calbeto.adk.timeline.tracks.api.TracksQueue;

/**
 * One queue of tracks, seen by the business rules and by the tracks.
 */
public interface TimelineQueue {

    BusinessQueue asBusinessQueue();

    TracksQueue asTracksQueue();
}
