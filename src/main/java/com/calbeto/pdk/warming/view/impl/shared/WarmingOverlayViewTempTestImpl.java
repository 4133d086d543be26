/*
 * Extends the default overlay so that a warming request without a URL shows one of three fixed
 * image URLs, taken in turn.
 */
package com.calbeto.pdk.warming.view.impl.shared;

import com.calbeto.pdk.warming.view.api.shared.PlayOverlayView;
import com.calbeto.pdk.warming.view.api.shared.WarmingImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/*
 * Test implementation that cycles through sample warming images when no URL is given.
 */
public class WarmingOverlayViewTempTestImpl extends WarmingOverlayViewDefaultImpl {
    private int urlIndex = 0;
    private List<String> urls = new ArrayList<String>();

    @Inject
    public WarmingOverlayViewTempTestImpl(PlayOverlayView playOverlay, WarmingImageView warmingImage) {
        super(playOverlay, warmingImage);
        urls.add("http://images.example/demo/177/131/missionimpossible_800x450_2332166488.jpg");
        urls.add("http://images.example/demo/177/133/tintin_640x360_2183935668.jpg");
        urls.add("http://images.example/demo/177/132/casademipadre_800x450_2332167935.jpg");
    }

    @Override
    public void showWarming(URL warmingUrl) {
        if(warmingUrl == null) {
            // urlIndex is advanced after the read and reset when it reaches the list size, so
            // successive null calls give entries 0, 1, 2, 0 and so on.
            String url = urls.get(urlIndex++);
            if(urlIndex >= urls.size()) {
                urlIndex = 0;
            }
            try {
                warmingUrl = new URL(url);
            } catch (MalformedURLException e) { }
        }

        super.showWarming(warmingUrl);
    }
}
