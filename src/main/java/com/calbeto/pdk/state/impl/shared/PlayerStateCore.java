/*
 * Wraps one StateMachine that the constructor builds with the fluent DSL, starting in STANDBY,
 * with one define block per state listing the inputs it accepts and where each one leads. The
 * table is fixed once it is built; callers reach the machine through getStateMachine and feed
 * inputs to it.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.state.dsl.StateMachine;

/**
 * The player state machine of the non-timeline mode. A release goes PRE_PLAYBACK, then through
 * PRE_ADS to ADS on each chapter change, and from ADS back to PLAYBACK once the ads are done (or
 * there are none). A stop goes PRE_STANDBY, then STANDBY. REQUEST_PAUSE changes no state; its
 * input handler alone acts on it.
 */
public class PlayerStateCore {

    /**
     * Built once in the constructor and never replaced.
     */
    private final StateMachine<State, Input, PlayerStateData> stateMachine;

    /**
     * Beyond the main path: PRE_PLAYBACK may go straight to PLAYBACK when there are no ads, and
     * ADS may return to PRE_ADS so groups can follow one another. PRE_PLAYBACK accepts another
     * REQUEST_PRE_PLAYBACK, so a release can restart while it is still starting. PRE_ADS moves
     * forward only through REQUEST_ADS, and PRE_STANDBY moves forward only to STANDBY or a new
     * release. No state lists REQUEST_PAUSE.
     */
    public PlayerStateCore() {

        // A new release and a stop are taken in every state but STANDBY, which only takes a
        // release.
        stateMachine = new StateMachine<State, Input, PlayerStateData>()
                .init(State.STANDBY)
                .define(State.STANDBY)
                    .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
                .end()
                .define(State.PRE_STANDBY)
                    .when(Input.REQUEST_STANDBY).change(State.STANDBY)
                    .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
                .end()
                .define(State.PRE_PLAYBACK)
                    .when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS)
                    .when(Input.REQUEST_PLAYBACK).change(State.PLAYBACK)
                    .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
                    .when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
                    .when(Input.REQUEST_STANDBY).change(State.STANDBY)
                .end()
                .define(State.PLAYBACK)
                    .when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS)
                    .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
                    .when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
                    .when(Input.REQUEST_STANDBY).change(State.STANDBY)
                .end()
                .define(State.PRE_ADS)
                    .when(Input.REQUEST_ADS).change(State.ADS)
                    .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
                    .when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
                    .when(Input.REQUEST_STANDBY).change(State.STANDBY)
                .end()
                .define(State.ADS)
                    .when(Input.REQUEST_PLAYBACK).change(State.PLAYBACK)
                    .when(Input.REQUEST_PRE_ADS).change(State.PRE_ADS)
                    .when(Input.REQUEST_PRE_PLAYBACK).change(State.PRE_PLAYBACK)
                    .when(Input.REQUEST_PRE_STANDBY).change(State.PRE_STANDBY)
                    .when(Input.REQUEST_STANDBY).change(State.STANDBY)
                .end();
    }

    public enum State {
        PRE_PLAYBACK,
        PLAYBACK,
        PRE_ADS,
        ADS,
        PRE_STANDBY,
        STANDBY
    }

    public enum Input {
        REQUEST_PRE_PLAYBACK,
        REQUEST_PLAYBACK,
        REQUEST_PRE_ADS,
        REQUEST_ADS,
        REQUEST_PAUSE,
        REQUEST_PRE_STANDBY,
        REQUEST_STANDBY
    }

    /**
     * Returns the machine itself, not a copy, so every holder drives and sees the same state.
     */
    public StateMachine<State, Input, PlayerStateData> getStateMachine() {
        return stateMachine;
    }
}
