/*
 * The constructor configures the transition table by calling init on the instance itself, so every
 * instance starts in RESTING with the full table. The table holds no conditions. Whether the
 * player has reached the pod or its end is judged outside it, by whoever feeds PLAYBACK_UPDATE.
 */
package com.calbeto.adk.plugins.ads.ssa.shared;

import com.calbeto.state.dsl.StateMachine;

/**
 * The pod states of a server-side (stitched) ad. A start request moves from RESTING to STARTING;
 * a playback update moves on to PLAYING (once the player has reached the pod) and, at the pod's
 * end, to FINISHING, as does a playback completion; PLAYBACK_FINISHED comes back to RESTING. In a
 * live break, FINISHING goes back to PLAYING on the next update, for the next ad of the break.
 * Preparing new ads abandons a pod in any state.
 */
public class ServerSideAdvertiserStateMachine extends StateMachine<ServerSideAdvertiserStateMachine.State,
        ServerSideAdvertiserStateMachine.Input, ServerSideAdvertiserStateMachine.Data> {

    public ServerSideAdvertiserStateMachine() {
        // A PLAYBACK_COMPLETE while STARTING returns straight to RESTING, skipping PLAYING and
        // FINISHING. PLAYBACK_FINISHED is listed only for FINISHING.
        init(State.RESTING)
                .define(State.RESTING)
                    .when(Input.START_REQUEST).change(State.STARTING)
                .end()
                .define(State.STARTING)
                    .when(Input.PLAYBACK_UPDATE).change(State.PLAYING)
                    .when(Input.PLAYBACK_COMPLETE).change(State.RESTING)
                    .when(Input.PREPARE_ADS).change(State.RESTING)
                .end()
                .define(State.PLAYING)
                    .when(Input.PLAYBACK_UPDATE).change(State.FINISHING)
                    .when(Input.PLAYBACK_COMPLETE).change(State.FINISHING)
                    .when(Input.PREPARE_ADS).change(State.RESTING)
                .end()
                .define(State.FINISHING)
                    .when(Input.PLAYBACK_FINISHED).change(State.RESTING)
                    .when(Input.PLAYBACK_UPDATE).change(State.PLAYING)
                    .when(Input.PREPARE_ADS).change(State.RESTING)
                .end();
    }

    public enum State {
        RESTING,
        STARTING,
        PLAYING,
        FINISHING
    }

    /**
     * RESTING lists only START_REQUEST, so a PREPARE_ADS with no pod under way finds no
     * transition.
     */
    public enum Input {
        PREPARE_ADS,
        START_REQUEST,
        PLAYBACK_UPDATE,
        PLAYBACK_COMPLETE,
        PLAYBACK_FINISHED
    }

    /**
     * Carries the input that caused a transition.
     */
    public static class Data {
        /**
         * Lets a handler tell apart a FINISHING reached by PLAYBACK_UPDATE and one reached by
         * PLAYBACK_COMPLETE.
         */
        private final Input input;

        public Data(Input input) {
            this.input = input;
        }

        public Input getInput() {
            return input;
        }
    }
}
