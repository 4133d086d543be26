/*
 * Lets a player be driven by Android's MediaController through its MediaPlayerControl interface.
 */
package com.calbeto.pdk.player.control.api;

import android.widget.MediaController;

/**
 * Gives access to a media player control.
 */
public interface HasMediaPlayerControl {

    MediaController.MediaPlayerControl asMediaPlayerControl();
}
