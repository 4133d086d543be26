/*
 * Connects the Android main player to the shared server-side ad logic. The superclass receives an
 * SSAImplHasControls over the player, and one SSAAdMediaPlayerControl is handed out as both the ad
 * control and the media control. Starting through that control starts the main player and then the
 * shared controls, but only once initLatch has reached zero; otherwise a background thread waits
 * up to ten seconds for it. Duration, position and playing state are read from the shared
 * controls.
 */
package com.calbeto.adk.plugins.ads.ssa;

import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserImplementationShared;
import com.calbeto.adk.videokernel.api.LiveSsaiCurrentPosition;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.chapters.api.LiveContentChangeNotifier;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.TimeUnit;

public class ServerSideAdvertiserImplementation extends ServerSideAdvertiserImplementationShared implements AdvertiserImplementation {

    private final HasMediaPlayerControl playerMediaPlayerControl;
    /**
     * One instance serves both asAdMediaPlayerControl and asMediaPlayerControl, so both callers
     * drive the same delegate.
     */
    private final SSAAdMediaPlayerControl ssaAdMediaPlayerControl;

    public ServerSideAdvertiserImplementation(HasMediaPlayerControl playerMediaPlayerControl,
                                              MediaPlayingTimer timer,
                                              HasPlaybackStatusHandler playbackStateHandler,
                                              LiveContentChangeNotifier liveContentChangeNotifier,
                                              LiveSsaiCurrentPosition liveCurrentPosition) {
        super(timer,
                new SSAImplHasControls(playerMediaPlayerControl),
                playbackStateHandler,
                liveContentChangeNotifier,
                liveCurrentPosition);


        this.playerMediaPlayerControl = playerMediaPlayerControl;
        // HasControlsDefaultImpl is an inner class tied to this instance, so it can only be built
        // here, after super has run.
        this.ssaAdMediaPlayerControl = new SSAAdMediaPlayerControl(new HasControlsDefaultImpl());

    }

    @Override
    public AdMediaPlayerControl asAdMediaPlayerControl() {
        return ssaAdMediaPlayerControl;
    }

    /**
     * Pausing or starting the returned control pauses or starts the main player as well.
     * @return the ad media player control
     */
    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return ssaAdMediaPlayerControl;
    }

    /**
     * Main player first, then the shared controls; start follows the same order.
     */
    private void pause() {
        playerMediaPlayerControl.asMediaPlayerControl().pause();
        asControls().pause();
    }

    private void start() {
        playerMediaPlayerControl.asMediaPlayerControl().start();
        asControls().start();
    }

    /**
     * Each call starts its own thread. If the latch reaches zero within timeout ms, start runs on
     * that thread; on a timeout only a warning is logged and nothing starts, and an interrupt is
     * handled the same way.
     */
    private void delayedStart(final int timeout) {
        // waits for the main player to finish initializing before starting
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(initLatch.await(timeout, TimeUnit.MILLISECONDS)) {
                        start();
                    } else {
                        Debug.get().warn(String.format("ServerSideAdvertiserImplementation " +
                                "Timed out after %s ms, waiting for main video to load", timeout));
                    }
                } catch (InterruptedException e) {
                    Debug.get().warn("ServerSideAdvertiserImplementation " +
                            "Thread got interrupted while waiting for player init complete");
                }
            }
        }).start();
    }



    private class HasControlsDefaultImpl implements SSAAdMediaPlayerControl.HasControls {

        @Override
        public void start() {
            // A zero count means the main player has finished initializing. Otherwise start is
            // deferred for up to 10000 ms, which is ten seconds.
            if(initLatch.getCount() == 0) {
                ServerSideAdvertiserImplementation.this.start();
            } else {
                ServerSideAdvertiserImplementation.this.delayedStart(10000);
            }
        }

        @Override
        public void pause() {
            ServerSideAdvertiserImplementation.this.pause();
        }

        @Override
        public int getDuration() {
            // Timing and state come from the shared controls, not straight from the main player.
            return asControls().getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return asControls().getCurrentPosition();
        }

        @Override
        public boolean isPlaying() {
            return asControls().isPlaying();
        }
    }

    @Override
    public void setParentView(FrameLayout parentView) {
        // no parent view needed for server-side ads
    }



}
