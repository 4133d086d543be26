/*
 * Presents the ad control interface for server-side ads by forwarding start, pause, duration,
 * position and playing state to a HasControls delegate. It reports no pause or seek capability and
 * returns zero for audio session and buffering.
 */
package com.calbeto.adk.plugins.ads.ssa;

import com.calbeto.pdk.ads.api.AdMediaPlayerControl;

class SSAAdMediaPlayerControl implements AdMediaPlayerControl {

    private final HasControls hasControls;

    public SSAAdMediaPlayerControl(HasControls controls) {
        this.hasControls = controls;
    }


    @Override
    public void start() {
        hasControls.start();
    }

    @Override
    public void pause() {
        hasControls.pause();
    }

    @Override
    public int getDuration() {
        return hasControls.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return hasControls.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return hasControls.isPlaying();
    }

    @Override
    public boolean canPause() {
        // Reports false even though pause() still forwards to the delegate when called.
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void seekTo(int i) {
        //noop
    }

    /**
     * Operations the delegate must supply; ServerSideAdvertiserImplementation passes an inner
     * implementation that drives the main player.
     */
    public interface HasControls {
        int getCurrentPosition();
        int getDuration();
        boolean isPlaying();
        void pause();
        void start();
    }
}
