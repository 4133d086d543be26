/*
 * Transition guard of the state DSL; it sees both the current state and the proposed next state
 * before the move.
 */
package com.calbeto.state.dsl;

/**
 * Guards a transition: returns false to keep the machine in the current state.
 */
public interface StateExit<S, D> {

    boolean when(S currentState, S nextState, D data);
}
