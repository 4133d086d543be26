/*
 * Checks CustomerEventBusStateTimelineImpl. It gets timeline statuses through
 * PlayerStateLegacyFacadeImpl, which wraps the Timeline stub, whose handler is the statuses trait.
 * status() fires one PlayerStateStatusTimeline on that trait. clip() adds clips in order to the
 * shared playlist. Customer events passed to customerBus are recorded by class name. The sequence
 * mixes in early, duplicate and out-of-place statuses and a seek that skips a clip's end. The
 * asserted steps show which of these produce nothing.
 */
package com.calbeto.adk.player.event.impl.core;

import static org.junit.Assert.assertEquals;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline.State;
import com.calbeto.pdk.state.api.PlayerStateTimeline;
import com.calbeto.pdk.state.impl.android.PlayerStateLegacyFacadeImpl;

import java.util.ArrayList;
import java.util.List;

import com.calbeto.pdk.eventbus.api.CanFireEvents;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class) // the library logs through android.util.Log
public class CustomerEventBusStateTimelineImplTest {

    private final HasValueChangeHandlersTrait<PlayerStateStatusTimeline> statuses = new HasValueChangeHandlersTrait<>();
    private final Playlist playlist = new Playlist();

    @Test
    public void aReleaseWithAnAdAndTwoContentClipsGivesEachStepOnceInOrder() {
        List<String> customerEvents = new ArrayList<>();
        // Records only each customer event's class name, so the assertion checks kind and order.
        CanFireEvents customerBus = event -> customerEvents.add(event.getClass().getSimpleName());
        CustomerEventBusStateTimelineImpl busState = new CustomerEventBusStateTimelineImpl(new PlayerStateLegacyFacadeImpl(new Timeline()), customerBus);
        List<String> steps = new ArrayList<>();
        busState.getStateChangeHandlers().addValueChangeHandler(event -> steps.add(event.getValue().getState()
                + (event.getValue().getClip() == null ? "" : " " + event.getValue().getClip().getClipIndex())));
        // The reference is not kept. Both it and busState receive customerBus, and the final
        // assertion covers what they fire between them.
        new ReleaseEventDispatcherDefaultImpl(busState, customerBus);
        // Indexes 0 to 2 follow the order the clips are added to the playlist.
        Clip ad = clip(0, true);
        Clip content = clip(1, false);
        Clip lastContent = clip(2, false);

        status(State.MEDIA_END, content); // nothing has started yet
        status(State.RELEASE_START, null);
        for (Clip clip : new Clip[]{ad, content}) {
            if (clip == content) {
                // Ending the ad before the content loads gives the ad its ENDING_CLIP.
                status(State.MEDIA_END, ad);
            }
            status(State.MEDIA_LOAD, clip);
            status(State.MEDIA_START_PRE, clip);
            status(State.MEDIA_START, clip);
            status(State.MEDIA_START_POST, clip);
            status(State.MEDIA_PLAYING, clip);
        }
        status(State.MEDIA_END, ad); // no longer playing
        // a seek from the content clip into the last one starts it with no load
        status(State.MEDIA_START_PRE, lastContent);
        status(State.MEDIA_START, lastContent);
        status(State.MEDIA_START_POST, lastContent);
        // The content clip at index 1 never gets a MEDIA_END, so its ENDING_CLIP is missing from
        // the expected list.
        status(State.MEDIA_END, lastContent);
        // RELEASE_END comes with no clip and twice, yet one ENDING_RELEASE is expected, with index
        // 2 from the last clip that played.
        status(State.RELEASE_END_PRE, null);
        status(State.RELEASE_END, null);
        status(State.RELEASE_END, null);

        List<String> expected = new ArrayList<>();
        expected.add("LOADING_RELEASE");
        for (int index = 0; index < 3; index++) {
            for (String step : new String[]{"STARTING_CLIP", "PRE_PLAYING_CLIP", "PLAYING_CLIP", "POST_PLAYING_CLIP", "POST2_PLAYING_CLIP", "ENDING_CLIP"}) {
                expected.add(step + " " + index);
            }
        }
        // Removes the step the seek skipped; everything else keeps its place.
        expected.remove("ENDING_CLIP 1");
        expected.add("ENDING_RELEASE 2");
        assertEquals(expected, steps);
        // MEDIA_END fires four times but gives two MediaEndEvents. The one before the release
        // start and the repeat for the ad give none.
        assertEquals("[ReleaseStartEvent, MediaEndEvent, MediaEndEvent, ReleaseEndEvent]", customerEvents.toString());
    }

    private Clip clip(int index, boolean isAd) {
        BaseClip baseClip = new BaseClip();
        baseClip.setAd(isAd);
        Clip clip = new Clip();
        clip.setBaseClip(baseClip);
        clip.setClipIndex(index);
        playlist.addClip(clip);
        return clip;
    }

    private void status(State state, Clip clip) {
        statuses.fireEvent(new ValueChangeEvent<>(new PlayerStateStatusTimeline(state, playlist, clip, null)));
    }

    /**
     * The playback commands do nothing; only the status handler matters, and it returns the trait
     * the tests fire on.
     */
    private class Timeline implements PlayerStateTimeline {
        @Override public void play(Playlist playlist) { }
        @Override public void pause() { }
        @Override public void standby() { }
        @Override public void stop() { }
        @Override public HasValueChangeHandlers<PlayerStateStatusTimeline> getPlayerStateStatusHandler() { return statuses; }
    }
}
