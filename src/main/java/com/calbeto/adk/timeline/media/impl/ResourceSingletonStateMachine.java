/*
 * Wraps one generic StateMachine, built in the constructor. Callers fire an Input with a Data
 * payload, and ResourceSingletonState acts on the resulting transitions. In every state,
 * START_AND_PAUSE and SEEK_AND_PAUSE lead to the same state as their plain inputs, so the pause
 * choice travels only in Data.input. PLAYING and SEEKING accept the same inputs with the same
 * targets, and PENDING accepts the same except LOAD.
 */
package com.calbeto.adk.timeline.media.impl;

import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.state.dsl.StateMachine;

/**
 * Transition table of the one shared player that ResourceSingletonState drives. A first load goes
 * INIT, LOADING, then PLAYING on start. The timeline loads the next media while one plays: that
 * load waits in PENDING (LOADING_QUEUED while the first media still loads) and the next start plays
 * it. Seeks go through SEEKING (from PLAYING or PENDING, ResourceSingletonState seeks in place and
 * vetoes the move). When the timeline moves on it releases the outgoing media (RELEASING), starts
 * or seeks the next one and then unloads the outgoing one: only if the player was not handed on
 * (the next media uses another resource, an ad say) does the unload pause it (UNLOADING). DESTROY
 * returns every state to INIT; inputs a state does not list are dropped.
 */
public class ResourceSingletonStateMachine {

    private final StateMachine<State, Input, Data> stateMachine;

    public ResourceSingletonStateMachine() {

        // Trace with the next media on the same player: INIT, then LOAD to LOADING, START to
        // PLAYING, the next LOAD to PENDING, RELEASE to RELEASING and START to PLAYING. The
        // closing UNLOAD then finds no entry in PLAYING and is dropped, so playback goes on. If
        // the next media used another resource, no START would come, and the UNLOAD would go from
        // RELEASING to UNLOADING.
        stateMachine = new StateMachine<State, Input, Data>()
                .init(State.INIT)
                .define(State.INIT)
                    .when(Input.LOAD).change(State.LOADING)
                .end()
                .define(State.LOADING)
                    .when(Input.START).change(State.PLAYING)
                    .when(Input.START_AND_PAUSE).change(State.PLAYING)
                    .when(Input.LOAD).change(State.LOADING_QUEUED)
                    .when(Input.SEEK).change(State.SEEKING)
                    .when(Input.SEEK_AND_PAUSE).change(State.SEEKING)
                    .when(Input.UNLOAD).change(State.UNLOADING)
                    .when(Input.DESTROY).change(State.INIT)
                .end()
                .define(State.LOADING_QUEUED)
                    .when(Input.START).change(State.PENDING)
                    .when(Input.START_AND_PAUSE).change(State.PENDING)
                    .when(Input.SEEK).change(State.SEEKING)
                    .when(Input.SEEK_AND_PAUSE).change(State.SEEKING)
                    .when(Input.DESTROY).change(State.INIT)
                .end()
                .define(State.PENDING)
                    .when(Input.START).change(State.PLAYING)
                    .when(Input.START_AND_PAUSE).change(State.PLAYING)
                    .when(Input.SEEK).change(State.SEEKING)
                    .when(Input.SEEK_AND_PAUSE).change(State.SEEKING)
                    .when(Input.RELEASE).change(State.RELEASING)
                    .when(Input.DESTROY).change(State.INIT)
                .end()
                .define(State.PLAYING)
                    .when(Input.LOAD).change(State.PENDING)
                    .when(Input.START).change(State.PLAYING)
                    .when(Input.START_AND_PAUSE).change(State.PLAYING)
                    .when(Input.SEEK).change(State.SEEKING)
                    .when(Input.SEEK_AND_PAUSE).change(State.SEEKING)
                    .when(Input.RELEASE).change(State.RELEASING)
                    .when(Input.DESTROY).change(State.INIT)
                .end()
                .define(State.SEEKING)
                    .when(Input.LOAD).change(State.PENDING)
                    .when(Input.START).change(State.PLAYING)
                    .when(Input.START_AND_PAUSE).change(State.PLAYING)
                    .when(Input.SEEK).change(State.SEEKING)
                    .when(Input.SEEK_AND_PAUSE).change(State.SEEKING)
                    .when(Input.RELEASE).change(State.RELEASING)
                    .when(Input.DESTROY).change(State.INIT)
                .end()
                .define(State.RELEASING)
                    .when(Input.LOAD).change(State.LOADING)
                    .when(Input.START).change(State.PLAYING)
                    .when(Input.START_AND_PAUSE).change(State.PLAYING)
                    .when(Input.SEEK).change(State.SEEKING)
                    .when(Input.SEEK_AND_PAUSE).change(State.SEEKING)
                    .when(Input.UNLOAD).change(State.UNLOADING)
                    .when(Input.DESTROY).change(State.INIT)
                .end()
                .define(State.UNLOADING)
                    .when(Input.LOAD).change(State.LOADING)
                    .when(Input.DESTROY).change(State.INIT)
                .end();
    }

    public enum State {
        /**
         * Only LOAD leaves INIT; a start, seek or release before the first load is dropped.
         */
        INIT,
        LOADING,
        /**
         * Example: LOAD, LOAD, START, START from INIT passes through LOADING, LOADING_QUEUED,
         * PENDING and PLAYING. The first START leaves the second load waiting, and the second
         * START plays it.
         */
        LOADING_QUEUED,
        PENDING,
        PLAYING,
        SEEKING,
        RELEASING,
        /**
         * Only LOAD or DESTROY leave UNLOADING, so a start or seek after an unload is dropped
         * until a new load arrives.
         */
        UNLOADING
    }

    public enum Input {
        /**
         * A third LOAD is dropped, because LOADING_QUEUED and PENDING have no LOAD entry once one
         * media already waits there.
         */
        LOAD,
        START,
        START_AND_PAUSE,
        SEEK,
        SEEK_AND_PAUSE,
        /**
         * Listed only in LOADING and RELEASING. In any other state it is dropped, which is what
         * keeps a handed-on player running.
         */
        UNLOAD,
        /**
         * Listed only in PENDING, PLAYING and SEEKING, so a release while a first media is still
         * loading changes nothing.
         */
        RELEASE,
        DESTROY
    }

    /**
     * Returns the one live machine, not a copy, so every input fired through it moves the state
     * that all holders see.
     */
    public StateMachine<State, Input, Data> getStateMachine() {
        return stateMachine;
    }

    /**
     * One request: the input, and for loads and seeks the stream and its offset (-1 and null for
     * the others).
     */
    public static class Data {
        public final int offset;
        public final StreamInfo streamInfo;
        public final Input input;

        public Data(int offset, StreamInfo streamInfo, Input input) {
            this.offset = offset;
            this.streamInfo = streamInfo;
            this.input = input;
        }
    }
}
