/*
 * Takes the control bound by name to the player state, unwraps its MediaPlayerControl, and wraps
 * that in a HasMediaPlayerControlOnPlayerThread together with the player thread and the exception
 * listener. Each get builds a new wrapper around the same injected objects.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.di.playerthreadcontrol.HasMediaPlayerControlOnPlayerThread;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Supplies the customer's HasMediaPlayerControl: the player state's control, with every call run
 * on the player thread.
 */
public class PlayerHasMediaPlayerControlProvider implements Provider<HasMediaPlayerControl> {
    private final HasMediaPlayerControl playerStateMediaPlayerControl;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public PlayerHasMediaPlayerControlProvider(@Named("playerStateMediaPlayerControl") HasMediaPlayerControl playerStateMediaPlayerControl,
                                               HasPlayerThread hasPlayerThread,
                                               HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public HasMediaPlayerControl get() {
        // asMediaPlayerControl is called when get runs, not at construction, so the wrapper holds
        // whatever control the player state returns at that moment.
        return new HasMediaPlayerControlOnPlayerThread(playerStateMediaPlayerControl.asMediaPlayerControl(), hasPlayerThread, hasPlayerExceptionListener);
    }
}
