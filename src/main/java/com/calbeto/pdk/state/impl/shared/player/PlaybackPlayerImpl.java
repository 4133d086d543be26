/*
 * The constructor wires three sources: the kernel's prepared event fires the start handler, its
 * completion runs finish, and each media timer tick calls contentManager.update. Chapter changes
 * come from the ContentManager's own handler, which is returned directly. Control calls forward to
 * the ContentManager; pause and stop also pause or resume the timer, so ticks follow playback.
 * finish is guarded by setDonePlaying, so a kernel completion and an empty play cannot both
 * report.
 */
package com.calbeto.pdk.state.impl.shared.player;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;
import com.calbeto.pdk.state.impl.shared.player.content.ContentManager;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;

/**
 * Plays a playlist's content in the video kernel through the ContentManager. The kernel's
 * prepared event is the start, its completion the finish, and each tick of the media timer moves
 * the chapter (or ad) monitor on. Client-side ads pause the content; server-side ads play inside
 * it, so the content keeps running.
 */
public class PlaybackPlayerImpl implements PlaybackPlayer {
    /**
     * Own handlers for start and finish; there is no chapter handler here, because the
     * ContentManager's is handed out.
     */
    private final HasValueChangeHandlers<PlayerStartChange> startChangeHandler = new HasValueChangeHandlersTrait<PlayerStartChange>();
    private final HasValueChangeHandlers<PlayerFinishChange> finishChangeHandler = new HasValueChangeHandlersTrait<PlayerFinishChange>();
    private final ContentManager contentManager;
    private final MediaPlayingTimer mediaPlayingTimer;
    private final HasPlaylistInfo hasPlaylistInfo;

    @Inject
    public PlaybackPlayerImpl(ContentManager contentManager, MediaPlayingTimer mediaPlayingTimer,
                              HasPlaybackStatusHandler hasPlaybackStatusHandler, HasPlaylistInfo hasPlaylistInfo) {
        this.contentManager = contentManager;
        this.mediaPlayingTimer = mediaPlayingTimer;
        this.hasPlaylistInfo = hasPlaylistInfo;
        // Every prepared event counts as a start; nothing here filters repeats.
        hasPlaybackStatusHandler.getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
                startChangeHandler.fireEvent(new ValueChangeEvent<PlayerStartChange>(new PlayerStartChange() {
                }));
            }
        });
        hasPlaybackStatusHandler.getOnCompletionHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackCompletion>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackCompletion> event) {
                // Goes through the same guarded finish as an empty play.
                finish();
            }
        });
        mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(new ValueChangeHandler<MediaPlayingTimerStatus>() {
            @Override
            public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> event) {
                // The event value is ignored; each tick just asks the ContentManager to update.
                contentManager.update();
            }
        });
    }

    /**
     * A playlist without content finishes at once, so its ads still play as postrolls. A failed
     * start has already been reported and marked done, so it does not finish a second time.
     */
    @Override
    public void play(Playlist playlist) {
        if (!contentManager.play(playlist)) {
            finish();
        }
    }

    @Override
    public void pause(boolean pause) {
        // The timer is paused and resumed together with the content, so updates stop while
        // playback is held.
        contentManager.pause(pause);
        if (pause) {
            mediaPlayingTimer.pause();
        } else {
            mediaPlayingTimer.play();
        }
    }

    @Override
    public void stopPlayback() {
        // Stops the timer before the content, the reverse of the order in pause.
        mediaPlayingTimer.pause();
        contentManager.stopPlayback();
    }

    @Override
    public void switchChapterPlay() {
        contentManager.watchContent();
    }

    @Override
    public void switchAdPlay(int smilIndex) {
        contentManager.watchAds(smilIndex);
        // isSSA is the playlist-wide flag, set if any ad is stitched in, so a playlist mixing both
        // kinds treats every group as server-side. Only the content is paused here, not the timer,
        // so ticks keep calling update during client-side ads.
        if (!hasPlaylistInfo.getPlaylistInfo().isSSA()) {
            contentManager.pause(true);
        }
    }

    @Override
    public void returnToChapterBeginningSSA() {
        contentManager.returnToChapterBeginningSSA();
    }

    @Override
    public boolean isDonePlaying() {
        return contentManager.isDonePlaying();
    }

    @Override
    public HasValueChangeHandlers<PlayerStartChange> getStartChangeHandler() {
        return startChangeHandler;
    }

    @Override
    public HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler() {
        return contentManager.getChapterChangeHandler();
    }

    @Override
    public HasValueChangeHandlers<PlayerFinishChange> getFinishChangeHandler() {
        return finishChangeHandler;
    }

    /**
     * Only the first finish of a playlist is reported.
     */
    private void finish() {
        // setDonePlaying marks the playlist done and returns whether it already was, so a second
        // call, such as a completion after an empty play, does nothing.
        if (!contentManager.setDonePlaying()) {
            Debug.get().log("PlaybackPlayerImpl, content finished");
            // Stopped so that no further ticks update a finished playlist.
            mediaPlayingTimer.pause();
            finishChangeHandler.fireEvent(new ValueChangeEvent<PlayerFinishChange>(new PlayerFinishChange() {
            }));
        }
    }
}
