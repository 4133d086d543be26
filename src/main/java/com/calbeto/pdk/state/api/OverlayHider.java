/*
 * Declares paired show and hide calls for the play overlay and for the warming image, plus cancel.
 */
package com.calbeto.pdk.state.api;

import java.net.URL;

/**
 * Shows and hides the play overlay and the warming image.
 */
public interface OverlayHider {

    void showOverlay();

    void hideOverlay();

    void showWarming(URL thumbnailURI);

    void hideWarming();

    void cancel();
}
