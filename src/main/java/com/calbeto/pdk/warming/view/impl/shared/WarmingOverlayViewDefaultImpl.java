/*
 * Groups the play overlay and the warming image into one overlay API by forwarding each call to
 * one or both views, logging the calls that involve the play overlay. showWarming shows the image
 * before the play button, and hideWarming hides them in the reverse order. showImage, hideImage
 * and cancel affect only the image, and cancel stops a load without changing visibility.
 */
package com.calbeto.pdk.warming.view.impl.shared;

import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;
import com.calbeto.pdk.warming.view.api.shared.WarmingOverlayView;
import com.calbeto.util.log.debug.Debug;

import java.net.URL;

import javax.inject.Inject;

public class WarmingOverlayViewDefaultImpl implements WarmingOverlayView {

    private final PlayOverlayView playOverlay;
    private final WarmingImageView warmingImage;

    @Inject
    public WarmingOverlayViewDefaultImpl(final PlayOverlayView playOverlay, final WarmingImageView warmingImage) {
        this.playOverlay = playOverlay;
        this.warmingImage = warmingImage;
    }

    @Override
    public void showWarming(URL warmingUrl) {
        Debug.get().log("showWarming called", "WarmingOverlayViewDefaultImpl");
        warmingImage.show(warmingUrl);
        playOverlay.show();
    }

    @Override
    public void hideWarming() {
        Debug.get().log("hideWarming called", "WarmingOverlayViewDefaultImpl");
        playOverlay.hide();
        warmingImage.hide();
    }

    @Override
    public void showPlayOverlay() {
        Debug.get().log("showPlayOverlay called", "WarmingOverlayViewDefaultImpl");
        playOverlay.show();
    }

    @Override
    public void hidePlayOverlay() {
        Debug.get().log("hidePlayOverlay called", "WarmingOverlayViewDefaultImpl");
        playOverlay.hide();
    }

    @Override
    public void addOnPressHandler(Callback cb) { /* no op */ }

    @Override
    public void setMediaArea(int x, int y, int width, int height) { /* no op */ }

    @Override
    public void showImage(URL imageUrl) {
        warmingImage.show(imageUrl);
    }

    @Override
    public void hideImage() {
        warmingImage.hide();
    }

    @Override
    public void cancel() {
        warmingImage.cancel();
    }
}
