package com.calbeto.pdk.ads.api;

import android.widget.MediaController;

/**
 * The media player control of an ad plugin.
 */
public interface AdMediaPlayerControl extends MediaController.MediaPlayerControl {
}
