/*
 * Fits a video surface inside its parent view whenever the player reports a new video size,
 * keeping the video's aspect ratio. onVideoSizeChanged records the raw size, scales it against the
 * parent's width and height, and applies the result to the SurfaceView's buffer and layout on the
 * main thread, posting the work when it is called from another thread. Once a resize is applied,
 * the shutter view is hidden. The other player callbacks are accepted but do nothing.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.visibility;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Format;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.util.log.debug.Debug;

public class DemoPlayerListener implements DemoPlayer.Listener {
        private final View shutter;
        private View  playerContainer;
        private int lastWidth = -1;
        private int lastHeight = -1;

        public DemoPlayerListener(View playerContainer, View shutter) {
            this.playerContainer = playerContainer;
            this.shutter = shutter;
        }

        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            // The raw size is stored before the null check, so getLastWidth and getLastHeight
            // report the latest size even when no container is attached.
            lastWidth = width;
            lastHeight = height;
            log("onVideoSizeChange called");
            if (playerContainer == null) {
                return;
            }
            final int normalizedWidth = getNormalizedWidth(width, height);
            final int normalizedHeight = getNormalizedHeight(width, height);
            // View layout changes must run on the main thread. From any other thread the resize is
            // posted to the container's message queue, using sizes already computed on the calling
            // thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                doResize(normalizedWidth, normalizedHeight);
            } else {
                playerContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        doResize(normalizedWidth, normalizedHeight);
                    }
                });
            }
        }

        /**
         * Requires playerContainer to be a SurfaceView. setFixedSize sets the buffer size, and the
         * layout params make the view take up the same area, so the buffer and the view have the
         * same dimensions.
         */
        private void doResize(final int normalizedWidth, final int normalizedHeight) {
            SurfaceHolder holder = ((SurfaceView)playerContainer).getHolder();
            holder.setFixedSize(normalizedWidth, normalizedHeight);
            ViewGroup.LayoutParams layoutWidth = playerContainer.getLayoutParams();
            layoutWidth.width = normalizedWidth;
            layoutWidth.height = normalizedHeight;
            playerContainer.setLayoutParams(layoutWidth);
            playerContainer.invalidate();
            shutter.setVisibility(View.GONE);
        }

        private int getNormalizedHeight(int width, int height) {
            log("getNormalizedHeight called");
            float widthRatio = (float)width / ((View)playerContainer.getParent()).getWidth();
            float heightRatio = (float)height / ((View)playerContainer.getParent()).getHeight();
            // Dividing by the larger ratio makes the tighter dimension fill the parent. For
            // example, 1920x1080 in a 1000x1000 parent gives ratios 1.92 and 1.08, so the height
            // becomes 1080/1.92, which truncates to 562.
            float maxRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
            return (int)((float)height / maxRatio);
        }

        private int getNormalizedWidth(int width, int height) {
            log("getNormalizedWidth called");
            float widthRatio = (float)width / ((View)playerContainer.getParent()).getWidth();
            float heightRatio = (float)height / ((View)playerContainer.getParent()).getHeight();
            float maxRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
            // This uses the same scaling as the height. In the example above, the width becomes
            // 1920/1.92 = 1000, which fills the parent exactly.
            return (int)((float)width / maxRatio);
        }

        private void log(String message) {
            Debug.get().info(message, getClass().getSimpleName());
        }

        @Override
        public void onVideoInputFormatChanged(Format format, int trackType) {
        }

        public int getLastWidth() {
            return lastWidth;
        }

        public int getLastHeight() {
            return lastHeight;
        }
    }
