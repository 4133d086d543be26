/*
 * Adds an id and a typed AdMediaPlayerControl view to the general HasMediaPlayerControl.
 */
package com.calbeto.pdk.ads.api;

import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

/**
 * An ad plugin's media player control, under the plugin's id.
 */
public interface HasAdMediaPlayerControl extends HasMediaPlayerControl {

    String getId();

    AdMediaPlayerControl asAdMediaPlayerControl();
}
