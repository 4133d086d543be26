/*
 * Checks the steps that CustomerEventBusStateDefaultImpl emits for a two-chapter release.
 * PlayerStateStatusDispatch reads the playlist from a PlaylistHolderDefaultImpl, and its status
 * handler is handed to the state through a PlayerState stub. Each step is recorded as its state
 * name, plus the clip index when a clip is attached. The dispatch calls include a premature start,
 * a resume and a doubled finish. The expected list still has LOADING_RELEASE once, six steps per
 * chapter and ENDING_RELEASE once.
 */
package com.calbeto.adk.player.event.impl.core;

import static org.junit.Assert.assertEquals;

import com.calbeto.adk.player.di.domain.impl.PlaylistHolderDefaultImpl;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.pdk.state.impl.android.PlayerStateStatusDispatch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class) // the library logs through android.util.Log
public class CustomerEventBusStateDefaultImplTest {

    @Test
    public void twoChaptersAndAResumeGiveEachStepOnce() {
        Playlist playlist = new Playlist();
        // Two base clips with distinct URLs stand for the two chapters.
        for (int index = 0; index < 2; index++) {
            BaseClip baseClip = new BaseClip();
            baseClip.setURL("http://localhost/chapter" + index + ".mp4");
            playlist.getBaseClips().add(baseClip);
        }
        PlaylistHolderDefaultImpl playlistHolder = new PlaylistHolderDefaultImpl();
        playlistHolder.setPlaylist(playlist);
        final PlayerStateStatusDispatch dispatch = new PlayerStateStatusDispatch(playlistHolder);
        // Only the status handler is wired: input does nothing and the timeline handler is null.
        CustomerEventBusStateDefaultImpl busState = new CustomerEventBusStateDefaultImpl(new PlayerState() {
            @Override public void input(Action action, PlayerStateData data) { }
            @Override public HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler() { return dispatch.getStatusHandler(); }
            @Override public HasValueChangeHandlers<PlayerStateStatusTimeline> getPlayerStateStatusTimelineHandler() { return null; }
        });
        List<String> steps = new ArrayList<>();
        // LOADING_RELEASE carries no clip, so it is recorded without an index.
        busState.getStateChangeHandlers().addValueChangeHandler(event -> steps.add(event.getValue().getState()
                + (event.getValue().getClip() == null ? "" : " " + event.getValue().getClip().getClipIndex())));

        dispatch.startPlayback(-1, false); // before the first chapter change
        dispatch.startPlayback(0, false);
        // Repeats chapter 0's start; the expected list shows it adds no steps.
        dispatch.startPlayback(0, false); // a resume
        dispatch.finishChapter(0);
        dispatch.startPlayback(1, false);
        // Chapter 1 has no finishChapter call, so its ENDING_CLIP and the release end both come
        // from here. The repeat on the next line adds nothing.
        dispatch.finishPlayback(1);
        dispatch.finishPlayback(1);

        List<String> expected = new ArrayList<>();
        expected.add("LOADING_RELEASE");
        // Each chapter's six steps, in order, followed by the release end on the last chapter.
        for (int index = 0; index < 2; index++) {
            for (String step : new String[]{"STARTING_CLIP", "PRE_PLAYING_CLIP", "PLAYING_CLIP", "POST_PLAYING_CLIP", "POST2_PLAYING_CLIP", "ENDING_CLIP"}) {
                expected.add(step + " " + index);
            }
        }
        expected.add("ENDING_RELEASE 1");
        assertEquals(expected, steps);
    }
}
