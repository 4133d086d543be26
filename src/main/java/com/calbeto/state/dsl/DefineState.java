/*
 * Holds the transitions out of one state. when() registers an input and returns an Input builder,
 * end() goes back to the owning StateMachine, and input() maps an incoming value to the next
 * state.
 */
package com.calbeto.state.dsl;

import java.util.HashMap;
import java.util.Map;

public class DefineState<S extends Enum<S>, I extends Enum<I>, D>
{

    private Map<I, Input<S, I, D>> whens = new HashMap<I, Input<S, I, D>>();
    private StateMachine<S, I, D> stateMachine;

    public DefineState(StateMachine<S, I, D> stateMachine)
    {
        this.stateMachine = stateMachine;
    }

    public Input<S,I,D> when(I valueChanged)
    {
        Input<S, I, D> input = new Input<S, I, D>(this, valueChanged);
        // Registering the same input a second time replaces the earlier Input.
        whens.put(valueChanged, input);
        return input;
    }

    public StateMachine<S, I, D> end()
    {
        return stateMachine;
    }


    /**
     * Returns null when no transition exists for the input; the data argument is not consulted.
     */
    protected S input(I valueChanged, D data) {
        Input <S,I,D> transition = whens.get(valueChanged );
        if(transition!=null)
        {
            return transition.getChangedState();
        }
        else
        {
            return null;
        }

    }
}
