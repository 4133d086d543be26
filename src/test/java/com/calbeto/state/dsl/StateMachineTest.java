/*
 * Checks the state machine DSL. Transitions are declared per state, and input reports whether the
 * current state had a transition for that input. The callback receives the prior state, the new
 * state and the input's data, and runs only on accepted inputs, so the recorded list shows which
 * inputs took effect and in what order.
 */
package com.calbeto.state.dsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StateMachineTest {

    enum State { RESTING, PLAYING, DONE }

    enum In { PLAY, FINISH }

    @Test
    public void inputsFollowTheDefinedTransitionsOnly() {
        final List<String> entries = new ArrayList<String>();
        StateMachine<State, In, String> machine = new StateMachine<State, In, String>().init(State.RESTING)
                .define(State.RESTING)
                    .when(In.PLAY).change(State.PLAYING)
                    .end()
                .define(State.PLAYING)
                    .when(In.FINISH).change(State.DONE)
                    .when(In.PLAY).change(State.PLAYING)
                    .end()
                .call(new Function<State, String>() {
                    @Override
                    public void when(State priorState, State currentState, String data) {
                        entries.add(priorState + ">" + currentState + ":" + data);
                    }
                });

        // RESTING defines no FINISH transition, so the input is refused and nothing is recorded.
        assertFalse(machine.input(In.FINISH, "early"));
        assertTrue(machine.input(In.PLAY, "a"));
        assertTrue(machine.input(In.FINISH, "b"));
        // DONE defines no transitions at all, so every input is refused once the machine reaches
        // it.
        assertFalse(machine.input(In.PLAY, "c"));
        // Only the two accepted inputs appear, each as prior>current:data.
        assertEquals("[RESTING>PLAYING:a, PLAYING>DONE:b]", entries.toString());
    }
}
