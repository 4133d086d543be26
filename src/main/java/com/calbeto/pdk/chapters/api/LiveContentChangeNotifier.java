/*
 * Two separate subscription points for a live stream, one for AdChange values and one for
 * LiveContentChange values, each with its own handlers.
 */
package com.calbeto.pdk.chapters.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.contentsequencer.api.data.AdChange;
import com.calbeto.pdk.contentsequencer.api.data.LiveContentChange;

/**
 * Reports ad and content changes in a live stream.
 */
public interface LiveContentChangeNotifier {

    HasValueChangeHandlers<AdChange> getAdChangeHandler();

    HasValueChangeHandlers<LiveContentChange> getLiveContentChangeHandler();
}
