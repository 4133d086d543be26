/*
 * View contract for the play button overlay: it can be shown, hidden and redrawn.
 */
package com.calbeto.pdk.warming.view.api.shared;

/**
 * The play button drawn over the video before playback.
 */
public interface PlayOverlayView {

    void show();

    void hide();

    void refresh();
}
