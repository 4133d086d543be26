/*
 * Runs the Android player through a state machine built by PlayerStateCore. Public actions are
 * turned into machine inputs, and the machine's state-change callback does the work for each state
 * it enters: loading the playlist, switching the control proxy between standby and content,
 * showing the player and video views, and starting or stopping playback. Events from the playback
 * player and the ad controller come back in as actions: a chapter change or a finish leads to
 * PRE_ADS, and the end of an ad group leads to PLAYBACK. currentSmilIndex is written by the
 * chapter handler and read by status dispatch and DelayedStart. Entering ADS always passes through
 * PRE_ADS, which forwards the same data straight on.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlaybackPlayer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;
import com.calbeto.pdk.state.api.PlayerStateStatus;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.pdk.state.api.data.PlaylistInfo;
import com.calbeto.pdk.state.api.event.AdGroupFinish;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;
import com.calbeto.pdk.state.api.event.PlayerFinishChange;
import com.calbeto.pdk.state.api.event.PlayerStartChange;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input;
import com.calbeto.pdk.state.impl.shared.PlayerStateCore.State;
import com.calbeto.pdk.state.impl.shared.ads.AdController;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import javax.inject.Inject;
import javax.inject.Named;

import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input.REQUEST_ADS;
import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input.REQUEST_PAUSE;
import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input.REQUEST_PLAYBACK;
import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input.REQUEST_PRE_ADS;
import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input.REQUEST_PRE_PLAYBACK;
import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input.REQUEST_PRE_STANDBY;
import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.Input.REQUEST_STANDBY;
import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.State.ADS;
import static com.calbeto.pdk.state.impl.shared.PlayerStateCore.State.PLAYBACK;

public class PlayerStateAndroidImpl implements PlayerState {
    /**
     * Each instance builds its own machine; the constructor attaches the state-change, input and
     * exit callbacks to it.
     */
    private final StateMachine<State, Input, PlayerStateData> stateMachine = new PlayerStateCore().getStateMachine();
    private final MediaPlayerControlProxy mediaPlayerControlProxy;
    private final CanShowPlayer canShowPlayer;
    private final CanShowVideo canShowVideo;
    private final PlaybackPlayer playbackPlayer;
    private final AdController adController;
    private final HasMediaPlayerControl chapteredMediaPlayerControl;
    private final PlayerStateStatusDispatch statusDispatch;
    private Playlist currentPlaylist;
    /**
     * Stays -1 until the first chapter-change event arrives; status events and tryStartPlayback
     * use whatever value it holds at that moment.
     */
    private int currentSmilIndex = -1;
    /**
     * The constructor creates this as its last step, but the machine callbacks above use it, so
     * inputs are expected only after construction.
     */
    private DelayedStart delayedStart;
    private final HasPlaylistInfo hasPlaylistInfo;
    private PlaylistHolder playlistHolder;

    @Inject
    public PlayerStateAndroidImpl(MediaPlayerControlProxy mediaPlayerControlProxy, CanShowPlayer canShowPlayer,
                                  CanShowVideo canShowVideo,
                                  PlaybackPlayer playbackPlayer, AdController adController,
                                  @Named("chapteredMediaPlayerControl") HasMediaPlayerControl chapteredMediaPlayerControl,
                                  HasPlaylistInfo hasPlaylistInfo, HasPlayerThread thread,
                                  PlaylistHolder playlistHolder, PlayerStateStatusDispatch statusDispatch) {
        this.mediaPlayerControlProxy = mediaPlayerControlProxy;
        this.canShowPlayer = canShowPlayer;
        this.canShowVideo = canShowVideo;
        this.playbackPlayer = playbackPlayer;
        this.adController = adController;
        this.chapteredMediaPlayerControl = chapteredMediaPlayerControl;
        this.hasPlaylistInfo = hasPlaylistInfo;
        this.playlistHolder = playlistHolder;
        this.statusDispatch = statusDispatch;
        // The player and ad handlers only call input, so registering them before the machine
        // callbacks has no effect until an event arrives.
        addValueChangeHandlers(playbackPlayer, adController);
        stateMachine.call(new Function<State, PlayerStateData>() {
            @Override
            public void when(State oldState, State newState, PlayerStateData data) {
                onStateChange(oldState, newState, data);
            }
        }).call(new OnInput<State, PlayerStateData>() {
            @Override
            public void when(State state, PlayerStateData data) {
                if (data.getPaused() != null && (state == PLAYBACK || state == ADS)) {
                    delayedStart.pausePlayback(data.getPaused());
                    if (!data.getPaused()) {
                        statusDispatch.startPlayback(currentSmilIndex, false);
                    }
                }
            }
        }).allow(new StateExit<State, PlayerStateData>() {
            @Override
            public boolean when(State oldState, State newState, PlayerStateData data) {
                return true;
            }
        }).end();
        this.delayedStart = new DelayedStart(thread, playbackPlayer, this.statusDispatch, hasPlaylistInfo);
    }

    private void addValueChangeHandlers(PlaybackPlayer playbackPlayer, AdController adController) {
        playbackPlayer.getChapterChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerChapterChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerChapterChange> event) {
                // The index is stored before the ad action fires, so the state callbacks and
                // status dispatch that follow see the new chapter.
                currentSmilIndex = event.getValue().getSmilIndex();
                Debug.get().info("PlayerStateAndroidImpl got PlayerChapterChange event with SmilIndex " + currentSmilIndex);
                fireAdStartAction(currentSmilIndex, event.getValue().getPlayerChapterChangeData());
            }
        });
        playbackPlayer.getFinishChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerFinishChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerFinishChange> event) {
                // Reports the chapter that just finished, then sends PRE_ADS with ended=true. The
                // ADS state then calls adController.onFinish instead of starting chapter ads.
                statusDispatch.finishChapter(currentSmilIndex);
                final PlayerStateData data = new PlayerStateData();
                data.setEnded(true);
                input(Action.PRE_ADS, data);
            }
        });
        playbackPlayer.getStartChangeHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStartChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStartChange> playerStartChangeValueChangeEvent) {
                // FINISH_MAIN_VID_INIT does not reach the state machine; input only passes it to
                // delayedStart.initReady.
                input(Action.FINISH_MAIN_VID_INIT, new PlayerStateData());
            }
        });
        adController.getAdGroupFinishHandler().addValueChangeHandler(new ValueChangeHandler<AdGroupFinish>() {
            @Override
            public void onValueChange(ValueChangeEvent<AdGroupFinish> event) {
                // When an ad group ends, the player goes back to PLAYBACK. Coming from ADS, that
                // state also returns to the chapter beginning.
                input(Action.PLAYBACK, new PlayerStateData());
            }
        });
    }

    /**
     * Sends the chapter index and chapter data on to the ad decision in the ADS state. Unlike the
     * finish handler, it does not set ended.
     */
    private void fireAdStartAction(int currentSmilIndex, PlayerChapterChangeData playerChapterChangeData) {
        PlayerStateData stateData = new PlayerStateData();
        stateData.setSMILIndex(currentSmilIndex);
        stateData.setPlayerChapterChangeData(playerChapterChangeData);
        input(Action.PRE_ADS, stateData);
    }

    private void onStateChange(State oldState, State newState, PlayerStateData data) {
        Debug.get().log("PlayerStateAndroidImpl, change state: " + oldState + " --> " + newState);
        switch (newState) {
            case PRE_PLAYBACK:
                // Resets DelayedStart and switches to standby before loading. The playlist goes
                // into the field and the holder before the ad controller, the playlist info and
                // the player get it, because the ADS state later reads the holder's playlist and
                // hasPlaylistInfo.
                delayedStart.onReload();
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                currentPlaylist = data.getPlaylist();
                playlistHolder.setPlaylist(currentPlaylist);
                adController.onPlay(currentPlaylist);
                hasPlaylistInfo.update(currentPlaylist);
                playbackPlayer.play(currentPlaylist);
                break;
            case PLAYBACK:
                Debug.get().info("PlayerStateAndroidImpl, entering playback state");
                playbackPlayer.switchChapterPlay();
                canShowPlayer.show();
                canShowVideo.show();
                // Only a return from ads needs the chapters resynced to the chapter start.
                if (oldState == ADS) {
                    Debug.get().info("PlayerStateAndroidImpl, resyncing chapters");
                    playbackPlayer.returnToChapterBeginningSSA();
                }
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.CONTENT);
                delayedStart.tryStartPlayback(currentSmilIndex);

                // If the whole playlist has already played, playback is paused, the proxy drops
                // back to standby and RELEASE_PLAYBACK_COMPLETE is sent for the current index.
                if (playbackPlayer.isDonePlaying()) {
                    Debug.get().info("PlayerStateAndroidImpl, playback state, switching to standby");
                    delayedStart.pausePlayback(true);
                    mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                    statusDispatch.finishPlayback(currentSmilIndex);
                }
                break;
            case PRE_STANDBY:
                // PRE_STANDBY only switches the control type; stopping playback and showing the
                // views wait for STANDBY.
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                break;
            case STANDBY:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                playbackPlayer.stopPlayback();
                canShowPlayer.show();
                canShowVideo.show();
                break;
            case PRE_ADS:
                // Re-enters the machine from inside its own callback with the same data, so
                // chapter data and the ended flag reach the ADS branch unchanged.
                input(Action.ADS, data);
                break;
            case ADS:
                Debug.get().info("PlayerStateAndroidImpl, entering ad state");
                // Reads from the playlist holder, so PRE_PLAYBACK must already have set a
                // playlist.
                delayedStart.enterAdMode(chapteredMediaPlayerControl.asMediaPlayerControl().isPlaying(), playlistHolder.getPlaylist().getCurrentClip().isLive());

                // Goes straight back to PLAYBACK when this chapter has no ads and content has not
                // ended, passing on only the chapter data. When content has ended, the else branch
                // runs even if there are no ads.
                if (!adController.hasAds(data.getSMILIndex()) && !data.isEnded()) {
                    Debug.get().info("PlayerStateAndroidImpl No Ads to play");
                    PlayerStateData playbackData = new PlayerStateData();
                    playbackData.setPlayerChapterChangeData(data.getPlayerChapterChangeData());
                    input(Action.PLAYBACK, playbackData);
                } else {
                    if (!data.isEnded()) {
                        PlaylistInfo playlistInfo = hasPlaylistInfo.getPlaylistInfo();
                        // The views are shown here only for the first chapter when its first ad is
                        // SSA, because that ad plays in the content view.
                        if (data.getSMILIndex() == playlistInfo.getFirstChapterIdx() && playlistInfo.isFirstAdSSA()) {
                            canShowPlayer.show();
                            canShowVideo.show();
                        }
                        // The player switches to ad play before the controller is told about the
                        // chapter.
                        playbackPlayer.switchAdPlay(data.getSMILIndex());
                        adController.onChapterChange(data.getSMILIndex());
                    } else {
                        adController.onFinish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void input(Action action, PlayerStateData data) {
        // Each state action maps one to one onto its REQUEST_ input, and FINISH_MAIN_VID_INIT
        // skips the machine. Any other action does nothing.
        switch (action) {
            case PRE_PLAYBACK:
                stateMachine.input(REQUEST_PRE_PLAYBACK, data);
                break;
            case PLAYBACK:
                stateMachine.input(REQUEST_PLAYBACK, data);
                break;
            case PRE_STANDBY:
                stateMachine.input(REQUEST_PRE_STANDBY, data);
                break;
            case STANDBY:
                stateMachine.input(REQUEST_STANDBY, data);
                break;
            case PRE_ADS:
                stateMachine.input(REQUEST_PRE_ADS, data);
                break;
            case ADS:
                stateMachine.input(REQUEST_ADS, data);
                break;
            case PAUSE:
                stateMachine.input(REQUEST_PAUSE, data);
                break;
            case FINISH_MAIN_VID_INIT:
                delayedStart.initReady();
                break;
            default:
                break;
        }
    }


    @Override
    public HasValueChangeHandlers<PlayerStateStatus> getPlayerStateStatusHandler() {
        // Status events come only from the shared dispatcher; this class adds none of its own.
        return statusDispatch.getStatusHandler();
    }

    @Override
    public HasValueChangeHandlers<PlayerStateStatusTimeline> getPlayerStateStatusTimelineHandler() {
        return null;
    }
}
