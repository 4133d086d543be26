/*
 * Runs a state machine keyed by enum states and inputs, built fluently. define() hands out one
 * DefineState per state, call() and allow() register handlers, and init() sets the starting state.
 * input() first notifies the input handlers and asks the current state's DefineState for a target.
 * Allow handlers can then veto the move; otherwise the state switches and the entry handlers are
 * told.
 */
package com.calbeto.state.dsl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateMachine<S extends Enum<S>, I extends Enum<I>, D>
{
    private S currentState;
    private Map<S, DefineState<S, I, D>> definedStates = new HashMap<S, DefineState<S, I, D>>();
    private List<Function<S, D>> stateEntryHandlers = new ArrayList<Function<S, D>>();
    private List<OnInput<S, D>> inputHandlers = new ArrayList<OnInput<S, D>>();
    private List<StateExit<S, D>> allowHandlers = new ArrayList<StateExit<S, D>>();
    private DefineState<S, I, D> parent = null;

    public StateMachine<S, I, D> init(S initialState)
    {
        currentState = initialState;
        return this;
    }

    public DefineState<S, I, D> define(S valueChanged)
    {
        DefineState<S, I, D> toReturn = new DefineState<S, I, D>(this);
        // Defining the same state a second time discards its earlier transitions.
        definedStates.put(valueChanged,toReturn);
        return toReturn;
    }

    public StateMachine<S, I, D> call(Function<S, D> valueChanged)
    {
        stateEntryHandlers.add(valueChanged);
        return this;

    }

    public StateMachine<S, I, D> call(OnInput<S, D> input)
    {
        inputHandlers.add(input);
        return this;
    }

    public StateMachine<S, I, D> allow(StateExit<S, D> valueChanged)
    {
        allowHandlers.add(valueChanged);
        return this;
    }

    /**
     * Returns true only when a transition exists and no allow handler vetoes it. With no current
     * state, an undefined state or no matching input, it returns false and the state is unchanged.
     */
    public boolean input(I inputValue, D data)
    {
        // Input handlers run on every call, before the lookup, even when no transition follows.
        for (OnInput<S, D> onInput : inputHandlers) {
            onInput.when(currentState, data);
        }

        if (currentState != null && definedStates.get(currentState) != null)
        {
            S nextState = definedStates.get(currentState).input(inputValue,data);
            if(nextState == null)
            {
                return false;
            }

            boolean canMove = true;
            for (StateExit<S, D> exit : allowHandlers)
            {
                // The first handler that returns false stops the check; with no allow handlers the
                // move is permitted.
                canMove = exit.when(currentState, nextState, data);
                if (!canMove)
                    break;
            }

            if (canMove)
            {
                // The prior state is kept so entry handlers see both ends of the move, for example
                // A to B after input X.
                S priorState = currentState;
                currentState = nextState;
                for (Function<S, D> theData : stateEntryHandlers) {
                    theData.when(priorState, currentState, data);
                }
            }
            return canMove;
        }
        else
        {
            return false;
        }
    }

    public StateMachine<S, I, D> end()
    {
        return this;
    }
}
