/*
 * The thumbnail view takes its image as a URL to show, and can be hidden, cancelled or refreshed.
 */
package com.calbeto.pdk.warming.view.api.shared;

import java.net.URL;

/**
 * The thumbnail shown while a release warms up.
 */
public interface WarmingImageView {

    void show(URL imageURL);

    void hide();

    void cancel();

    void refresh();
}
