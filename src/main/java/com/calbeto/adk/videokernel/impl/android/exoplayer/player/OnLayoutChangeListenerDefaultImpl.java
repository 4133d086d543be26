/*
 * When the view's bounds change, finds the video dimensions and pushes them to the player through
 * onVideoSizeChanged, so size-based layout runs again. Sources are tried in order: the player's
 * current format, then the first track of the video renderer, then the last size seen by the
 * DemoPlayerListener. Each source counts only when both width and height are positive. If none
 * qualifies, the player is not called.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.view.View;

import com.google.android.exoplayer2.Format;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility.DemoPlayerListener;

public class OnLayoutChangeListenerDefaultImpl implements View.OnLayoutChangeListener {
    private DemoPlayer player;
    private DemoPlayerListener demoPlayerListener;

    public OnLayoutChangeListenerDefaultImpl(DemoPlayer player) {
        this.player = player;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A relayout that keeps the same bounds is ignored.
        if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
            // The player can be null, either from the constructor argument or from setPlayer.
            if (player != null) {
                int width = -1;
                int height = -1;
                boolean callPlayersOnSoundSizeChange = false;

                Format videoFormat = player.getFormat();
                if (videoFormat != null && videoFormat.width > 0 && videoFormat.height > 0) {
                    height = videoFormat.height;
                    width = videoFormat.width;
                    callPlayersOnSoundSizeChange = true;
                }
                if (!callPlayersOnSoundSizeChange) {
                    int videoRenderer = DemoPlayer.TYPE_VIDEO;
                    int count = player.getTrackCount(videoRenderer);
                    if (count > 0) {
                        Format format = player.getTrackFormat(videoRenderer, 0);
                        // The track format from getTrackFormat is read without a null check.
                        if (format.width > 0 && format.height > 0) {
                            height = format.height;
                            width = format.width;
                            callPlayersOnSoundSizeChange = true;
                        }
                    }
                }

                if (!callPlayersOnSoundSizeChange) {
                    // fall back to the last video size reported to the listener
                    if (demoPlayerListener.getLastWidth() > 0 && demoPlayerListener.getLastHeight() > 0) {
                        height = demoPlayerListener.getLastHeight();
                        width = demoPlayerListener.getLastWidth();
                        callPlayersOnSoundSizeChange = true;
                    }
                }

                if (callPlayersOnSoundSizeChange) {
                    // Rotation and pixel ratio are passed as 0; only the width and height come
                    // from the sources above.
                    player.onVideoSizeChanged(width, height, 0, 0);
                }
            }
        }
    }

    public void setPlayer(DemoPlayer player) {
        this.player = player;
    }

    public void setDemoPlayerListener(DemoPlayerListener demoPlayerListener) {
        this.demoPlayerListener = demoPlayerListener;
    }
}
