/*
 * Holds the same two registries as the live notifier plus public methods that fire made-up events
 * on them, so listeners can be driven without a live stream. changeChapter fires an empty live
 * content change, startAd fires a START ad change, and nextAd and endAd fire END ad changes.
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.chapters.api.LiveContentChangeNotifier;
import com.calbeto.pdk.contentsequencer.api.data.AdChange;
import com.calbeto.pdk.contentsequencer.api.data.LiveContentChange;

public class LiveContentChangeNotifierTestImpl implements LiveContentChangeNotifier {

    private final HasValueChangeHandlers<LiveContentChange>
            contentHasValueChangeHandlers = new HasValueChangeHandlersTrait<LiveContentChange>();

    private final HasValueChangeHandlers<AdChange>
            adsHasValueChangeHandlers = new HasValueChangeHandlersTrait<AdChange>();


    public void changeChapter() {
        contentHasValueChangeHandlers.fireEvent(new ValueChangeEvent<LiveContentChange>(
                new LiveContentChange()));
    }

    /**
     * Carries the ad index, the total ad count and false.
     */
    public void startAd(int adIndex, int outOfAds) {
        adsHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdChange>(
                new AdChange(AdChange.AdChangeType.START, adIndex, outOfAds, false)));
    }

    /**
     * END for the given index with the flag false, while endAd sends END with index 0 and the flag
     * true.
     */
    public void nextAd(int adIndex) {
        adsHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdChange>(
                new AdChange(AdChange.AdChangeType.END, adIndex, false)));
    }

    public void endAd() {
        adsHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdChange>(
                new AdChange(AdChange.AdChangeType.END, 0, true)));
    }

    @Override
    public HasValueChangeHandlers<LiveContentChange> getLiveContentChangeHandler() {
        return contentHasValueChangeHandlers;
    }

    @Override
    public HasValueChangeHandlers<AdChange> getAdChangeHandler() {
        return adsHasValueChangeHandlers;
    }
}
