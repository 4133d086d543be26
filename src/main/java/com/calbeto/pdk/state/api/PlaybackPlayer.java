/*
 * Declares the playlist control calls and three event handlers. PlaybackPlayerImpl implements it:
 * the kernel's prepared event fires start, and finish is reported at most once per playlist.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;

/**
 * Plays a playlist's chapters and ads and reports starts, chapter changes and the finish.
 */
public interface PlaybackPlayer {

    void play(Playlist playlist);

    void pause(boolean pause);

    void stopPlayback();

    void switchChapterPlay();

    /**
     * The smil index names the clip whose ads are to be watched.
     */
    void switchAdPlay(int smilIndex);

    void returnToChapterBeginningSSA();

    boolean isDonePlaying();

    HasValueChangeHandlers<PlayerStartChange> getStartChangeHandler();

    HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler();

    HasValueChangeHandlers<PlayerFinishChange> getFinishChangeHandler();
}
