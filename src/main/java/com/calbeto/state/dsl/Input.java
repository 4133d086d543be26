/*
 * One row of a state's transition table in the fluent DSL. It is built with the input it answers,
 * and change then names the target state.
 */
package com.calbeto.state.dsl;

/**
 * One transition of a state: the input it answers and the state it changes to.
 */
public class Input<S extends Enum<S>, I extends Enum<I>, D> {

    private final DefineState<S, I, D> defineState;
    private final I input;
    /**
     * This field is not final and stays null until change is called, so an Input never given a
     * target returns null from getChangedState.
     */
    private S changedState;

    public Input(DefineState<S, I, D> defineState, I input) {
        this.defineState = defineState;
        this.input = input;
    }

    /**
     * Sets the next state and returns the state's table, so further transitions can follow.
     */
    public DefineState<S, I, D> change(S changedState) {
        this.changedState = changedState;
        return defineState;
    }

    public S getChangedState() {
        return changedState;
    }
}
