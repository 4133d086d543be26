/*
 * asMediaPlayerControl offers the same positions and controls as an Android MediaPlayerControl, so
 * a MediaController can drive the view.
 */
package com.calbeto.adk.timeline.timeline.api;

import android.widget.MediaController;

/**
 * Player controls over a timeline view: positions and durations as that view counts them.
 */
public interface TimelineView {

    int getCurrentPosition();

    int getDuration();

    void seek(int position);

    void pause();

    void start();

    MediaController.MediaPlayerControl asMediaPlayerControl();
}
