/*
 * Builds PlayerStateStatus events and fires them to listeners registered through getStatusHandler.
 * Each method wraps one status kind together with a chapter index and the holder's playlist. The
 * playlist is read at fire time, so an event reflects whatever the holder holds at that moment.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.state.api.PlayerStateStatus;

public class PlayerStateStatusDispatch {
    private final HasValueChangeHandlers<PlayerStateStatus> playerStateStatusHandlerTrait = new HasValueChangeHandlersTrait<PlayerStateStatus>();
    private PlaylistHolder playlistHolder;

    public PlayerStateStatusDispatch(PlaylistHolder playlistHolder) {
        this.playlistHolder = playlistHolder;
    }

    /**
     * Looping is passed through unchanged; PlayerStateAndroidImpl passes false when a pause ends.
     */
    public void startPlayback(final int smilIndex, boolean looping) {
        final PlayerStateStatus status = new PlayerStateStatus(PlayerStateStatus.State.CONTENT_PLAYBACK_START, playlistHolder.getPlaylist(), smilIndex, looping);
        final ValueChangeEvent<PlayerStateStatus> valueChangeEvent = new ValueChangeEvent<PlayerStateStatus>(status);
        playerStateStatusHandlerTrait.fireEvent(valueChangeEvent);

    }

    /**
     * Marks one chapter's content as complete, always with looping false; the next ad decision
     * follows separately.
     */
    public void finishChapter(final int smilIndex) {
        final PlayerStateStatus status = new PlayerStateStatus(PlayerStateStatus.State.CONTENT_PLAYBACK_COMPLETE, playlistHolder.getPlaylist(), smilIndex, false);
        final ValueChangeEvent<PlayerStateStatus> valueChangeEvent = new ValueChangeEvent<PlayerStateStatus>(status);
        playerStateStatusHandlerTrait.fireEvent(valueChangeEvent);

    }

    /**
     * Sent once the player reports the whole playlist done, as opposed to finishChapter, which
     * marks a single chapter.
     */
    public void finishPlayback(final int smilIndex) {
        final PlayerStateStatus status = new PlayerStateStatus(PlayerStateStatus.State.RELEASE_PLAYBACK_COMPLETE, playlistHolder.getPlaylist(), smilIndex, false);
        final ValueChangeEvent<PlayerStateStatus> valueChangeEvent = new ValueChangeEvent<PlayerStateStatus>(status);
        playerStateStatusHandlerTrait.fireEvent(valueChangeEvent);

    }

    /**
     * Returns the single handler that all three fire methods use, so a listener added here
     * receives every status kind.
     */
    public HasValueChangeHandlers<PlayerStateStatus> getStatusHandler() {
        return playerStateStatusHandlerTrait;
    }
}
