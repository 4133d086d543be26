/*
 * Entry hook of the state DSL: it is told the state the machine came from, the state it is in now
 * and the data of the input that caused the move.
 */
package com.calbeto.state.dsl;

/**
 * Runs on entry to a new state, with the prior state, the new one and the input's data.
 */
public interface Function<S, D> {

    void when(S priorState, S currentState, D data);
}
