/*
 * Holds two independent handler registries, one for live content changes and one for ad changes,
 * and hands each out through its getter so every holder of this instance shares them. Nothing in
 * this class fires events itself.
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.chapters.api.LiveContentChangeNotifier;
import com.calbeto.pdk.contentsequencer.api.data.AdChange;
import com.calbeto.pdk.contentsequencer.api.data.LiveContentChange;

public class LiveContentChangeNotifierImpl implements LiveContentChangeNotifier {

    private final HasValueChangeHandlers<LiveContentChange>
            contentHasValueChangeHandlers = new HasValueChangeHandlersTrait<LiveContentChange>();

    private final HasValueChangeHandlers<AdChange>
            adsHasValueChangeHandlers = new HasValueChangeHandlersTrait<AdChange>();


    @Override
    public HasValueChangeHandlers<LiveContentChange> getLiveContentChangeHandler() {
        return contentHasValueChangeHandlers;
    }

    @Override
    public HasValueChangeHandlers<AdChange> getAdChangeHandler() {
        return adsHasValueChangeHandlers;
    }
}
