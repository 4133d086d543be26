/*
 * Forwards each ControlPlayback call unchanged to an injected PlaybackManager, so loading a
 * playlist also starts it playing.
 */
package com.calbeto.playback.impl.core;

import com.calbeto.pdk.player.api.shared.PlaybackManager;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.playback.api.ControlPlayback;

import javax.inject.Inject;

public class ControlPlaybackDefaultImpl implements ControlPlayback
{
    private PlaybackManager pbm;

    @Inject public ControlPlaybackDefaultImpl (PlaybackManager pbm)
    {
        this.pbm = pbm;
    }

    /**
     * Loading and starting are one step here, because the playlist goes straight to the manager's
     * play call.
     */
    @Override public void load(Playlist playlist)
    {
        pbm.play(playlist);
    }

    @Override public void pause(boolean paused)
    {
        pbm.pause(paused);
    }

    @Override public void stopPlayback()
    {
        pbm.stopPlayback();
    }


}
