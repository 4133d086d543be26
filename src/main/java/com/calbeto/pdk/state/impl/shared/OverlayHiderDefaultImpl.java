/*
 * Passes warming and play-overlay show, hide and cancel requests straight through to the injected
 * WarmingOverlayView. State code can then drive the overlay through the OverlayHider interface
 * without depending on the view type.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;

import java.net.URL;

import javax.inject.Inject;

public class OverlayHiderDefaultImpl implements OverlayHider {

    private WarmingOverlayView overlayView;

    @Inject
    public OverlayHiderDefaultImpl(WarmingOverlayView overlayView) {
        this.overlayView = overlayView;
    }

    @Override
    public void hideWarming() {
        overlayView.hideWarming();
    }

    @Override
    public void cancel() {
        overlayView.cancel();
    }

    @Override
    public void showWarming(URL thumbnailUrl) {
        overlayView.showWarming(thumbnailUrl);
    }

    @Override
    public void showOverlay() { overlayView.showPlayOverlay(); }

    @Override
    public void hideOverlay() { overlayView.hidePlayOverlay(); }
}
