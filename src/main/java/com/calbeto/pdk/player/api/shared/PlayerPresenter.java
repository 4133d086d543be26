/*
 * Declares the two entry points that hand a release URL to the player presenter.
 */
package com.calbeto.pdk.player.api.shared;

import java.net.URL;

/**
 * Takes a release URL to set (and play) or to load.
 */
public interface PlayerPresenter {

    void setReleaseUrl(URL releaseUrl);

    void loadReleaseUrl(URL releaseUrl);
}
