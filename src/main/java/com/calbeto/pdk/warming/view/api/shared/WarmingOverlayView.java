/*
 * Puts both overlays behind one contract. The warming state and the image each take a URL, and the
 * play overlay is toggled on its own. setMediaArea gives the pixel rectangle to cover, and presses
 * go to the registered Callbacks.
 */
package com.calbeto.pdk.warming.view.api.shared;

import com.calbeto.pdk.warming.view.impl.shared.Callback;

import java.net.URL;

/**
 * The warming image and the play overlay together, placed over the media area.
 */
public interface WarmingOverlayView {

    void showWarming(URL imageURL);

    void hideWarming();

    void showImage(URL imageURL);

    void hideImage();

    void showPlayOverlay();

    void hidePlayOverlay();

    void setMediaArea(int left, int top, int width, int height);

    void addOnPressHandler(Callback callback);

    void cancel();
}
