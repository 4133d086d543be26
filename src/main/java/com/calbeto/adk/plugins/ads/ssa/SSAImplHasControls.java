/*
 * Satisfies the shared server-side HasPlayerControls contract by forwarding each call to the
 * player's MediaPlayerControl. The control is fetched from the holder on every call rather than
 * kept, so each call goes to whatever the holder returns at that moment.
 */
package com.calbeto.adk.plugins.ads.ssa;

import com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserImplementationShared;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

public class SSAImplHasControls implements ServerSideAdvertiserImplementationShared.HasPlayerControls {

    private HasMediaPlayerControl playerMediaPlayerControl;

    public SSAImplHasControls(HasMediaPlayerControl playerMediaPlayerControl) {
        this.playerMediaPlayerControl = playerMediaPlayerControl;
    }

    @Override
    public void seekTo(int i) {
        // Position is passed through unchanged, in milliseconds as MediaPlayerControl expects.
        playerMediaPlayerControl.asMediaPlayerControl().seekTo(i);
    }

    @Override
    public int getCurrentPosition() {
        return playerMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return playerMediaPlayerControl.asMediaPlayerControl().getDuration();
    }

    @Override
    public boolean isPlaying() {
        return playerMediaPlayerControl.asMediaPlayerControl().isPlaying();
    }

    @Override
    public void start() {
        playerMediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause() {
        playerMediaPlayerControl.asMediaPlayerControl().pause();
    }

}
