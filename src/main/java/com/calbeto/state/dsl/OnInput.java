/*
 * Per-input hook of the state DSL; it is called for any input, with the state at that moment and
 * the input's data.
 */
package com.calbeto.state.dsl;

/**
 * Runs on every input, with the current state and the input's data.
 */
public interface OnInput<S, D> {

    void when(S currentState, D data);
}
