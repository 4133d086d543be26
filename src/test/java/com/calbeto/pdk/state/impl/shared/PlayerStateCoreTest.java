/*
 * Feeds a sequence of inputs to PlayerStateCore's state machine and records every state it enters.
 * Some inputs are refused or leave the state unchanged, so the recorded list is shorter than the
 * list of inputs.
 */
package com.calbeto.pdk.state.impl.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore.State;
import com.calbeto.state.dsl.StateMachine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlayerStateCoreTest {

    @Test
    public void aReleasePassesThroughAdsOnEachChapterAndStopsThroughPreStandby() {
        StateMachine<State, Input, PlayerStateData> machine = new PlayerStateCore().getStateMachine();
        List<State> entered = new ArrayList<>();
        // The listener receives the prior state, the current state and the data; only the current
        // state is recorded.
        machine.call((State prior, State current, PlayerStateData data) -> entered.add(current));
        PlayerStateData data = new PlayerStateData();

        // From the initial state, a playback request is refused, and input returns false.
        assertFalse(machine.input(Input.REQUEST_PLAYBACK, data)); // nothing plays yet
        // The pause, the ads request made straight from PLAYBACK, and the playback request made
        // from PRE_STANDBY enter no new state, as the expected list shows.
        for (Input input : new Input[]{Input.REQUEST_PRE_PLAYBACK, Input.REQUEST_PRE_ADS, Input.REQUEST_ADS, Input.REQUEST_PLAYBACK,
                Input.REQUEST_PAUSE, Input.REQUEST_ADS, Input.REQUEST_PRE_ADS, Input.REQUEST_ADS, Input.REQUEST_PLAYBACK,
                Input.REQUEST_PRE_STANDBY, Input.REQUEST_PLAYBACK, Input.REQUEST_STANDBY}) {
            machine.input(input, data);
        }

        // Each chapter's ads pass through PRE_ADS then ADS before PLAYBACK, and stopping passes
        // through PRE_STANDBY before STANDBY.
        assertEquals("[PRE_PLAYBACK, PRE_ADS, ADS, PLAYBACK, PRE_ADS, ADS, PLAYBACK, PRE_STANDBY, STANDBY]", entered.toString());
    }
}
