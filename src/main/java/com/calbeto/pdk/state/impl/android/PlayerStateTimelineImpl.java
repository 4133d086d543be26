/*
 * Connects a timeline loader to a player state machine and turns timeline activity into player
 * status events for listeners. play, stop and standby feed inputs into the state machine on the
 * caller's thread. Timeline events arrive through a handler registered in the constructor, are
 * handed to the player thread's executor, and are then either fed to the state machine as inputs
 * or translated by dispatchMediaEvent into PlayerStateStatusTimeline events. State changes switch
 * the media player proxy between standby, content, live and ad players, and entering a preparing
 * state loads a new playlist. The current playlist, the clip map and the saved reload data are
 * shared across these paths.
 */
package com.calbeto.pdk.state.impl.android;

import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.adk.player.thread.api.PlayerThread;
import com.calbeto.adk.timeline.timeline.api.TimelineEvent;
import com.calbeto.adk.timeline.timeline.api.TimelineLoader;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CanGetTimelineFunctionalView;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.pdk.state.api.PlayerStateTimeline;
import com.calbeto.pdk.state.impl.shared.PlayerStateCoreTimeline;
import com.calbeto.pdk.state.impl.shared.PlayerStateCoreTimeline.Data;
import com.calbeto.pdk.state.impl.shared.PlayerStateCoreTimeline.Input;
import com.calbeto.pdk.state.impl.shared.PlayerStateCoreTimeline.State;
import com.calbeto.pdk.state.impl.shared.player.contentutil.ContentCopier;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Named;

public class PlayerStateTimelineImpl implements PlayerStateTimeline {

    /**
     * Built once per instance from PlayerStateCoreTimeline; the constructor attaches the
     * transition, input and exit callbacks that drive this class.
     */
    private final StateMachine<State, Input, Data> stateMachine = new PlayerStateCoreTimeline().getStateMachine();
    /**
     * Single outlet for every status event fired here; outside listeners subscribe through
     * getPlayerStateStatusHandler.
     */
    private final HasValueChangeHandlers<PlayerStateStatusTimeline> playerStateStatusTimelineHandler =
            new HasValueChangeHandlersTrait<PlayerStateStatusTimeline>();

    /**
     * Used only by prepareAds, so advertisers receive the result of copyPlaylist rather than the
     * field itself.
     */
    private final ContentCopier copier = new ContentCopier();

    /**
     * Filled in prepareTimeline with each clip's hashCode as key and cleared on every prepare;
     * read by dispatchMediaEvent and the duration adjust case to attach a Clip to a timeline
     * media.
     */
    private final Map<Integer, Clip> clipMap = new HashMap<>();
    private final MediaPlayerControlProxy mediaPlayerControlProxy;
    private final TimelineLoader timelineLoader;
    private final CanShowPlayer canShowPlayer;
    private final HasMediaPlayerControl playerStateMediaPlayerControl;
    private final CanGetTimelineFunctionalView canGetTimelineFunctionalView;
    /**
     * Starts as an empty Playlist, so status events fired before the first prepareTimeline still
     * carry a non-null playlist.
     */
    private Playlist playlist = new Playlist();
    private final PlayerThread playerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final Collection<AdvertiserImplementationShared> advertiserImplementations;
    private final PlaylistHolder playlistHolder;

    @Inject
    public PlayerStateTimelineImpl(
            MediaPlayerControlProxy mediaPlayerControlProxy,
            TimelineLoader timelineLoader,
            CanShowPlayer canShowPlayer,
            HasAdvertiserImplementations hasAdvertiserImplementations,
            @Named("playerStateMediaPlayerControl") HasMediaPlayerControl playerStateMediaPlayerControl,
            HasPlayerThread hasPlayerThread,
            CanGetTimelineFunctionalView canGetTimelineFunctionalView,
            HasPlayerExceptionListener hasPlayerExceptionListener,
            PlaylistHolder playlistHolder) {
        this.mediaPlayerControlProxy = mediaPlayerControlProxy;
        this.timelineLoader = timelineLoader;
        this.canShowPlayer = canShowPlayer;
        this.playerStateMediaPlayerControl = playerStateMediaPlayerControl;
        this.canGetTimelineFunctionalView = canGetTimelineFunctionalView;
        // The thread is fetched once here; submitRunnable rechecks its executor's state on every
        // event.
        this.playerThread = hasPlayerThread.getPlayerThread();
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        // Captured once; prepareAds walks this collection on each prepare.
        this.advertiserImplementations = hasAdvertiserImplementations.getAdvertiserImplementations();
        this.playlistHolder = playlistHolder;

        // Timeline callbacks are not processed on the thread that delivers them: each one is
        // wrapped and submitted to the player thread, where timelineEventHandler runs.
        this.timelineLoader.getTimeline().getTimelineEventHandler().addValueChangeHandler(new ValueChangeHandler<TimelineEvent>() {
            @Override
            public void onValueChange(final ValueChangeEvent<TimelineEvent> event) {
                submitRunnable(new Runnable() {
                    @Override
                    public void run() {
                        timelineEventHandler(event.getValue());
                    }
                });
            }
        });

        // Transitions go to onStateChange and inputs to onStateInput. The exit guard returns true
        // for every pair of states, so no exit is blocked here. end() completes the chained
        // configuration.
        stateMachine.call(new Function<State, Data>() {
                    @Override
                    public void when(State currentState, State finalState, Data data) {
                        onStateChange(currentState, finalState, data);
                    }
                })
                .call(new OnInput<State, Data>() {
                    @Override
                    public void when(State currentState, Data data) {
                        onStateInput(currentState, data);
                    }
                }).allow(new StateExit<State, Data>() {
                    @Override
                    public boolean when(State currentState, State nextState, Data data) {
                        return true;
                    }
                })
                .end();
    }

    /**
     * Logs each input. A STANDBY input switches the proxy to the standby player here, in addition
     * to the switch made on entering STANDING_BY.
     */
    private void onStateInput(State currentState, Data data) {
        Debug.get().log(getClass().getSimpleName() + ", state input: " + data.getInput() + " in state " + currentState);
        if (data.getInput() == Input.STANDBY) {
            mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
        }
    }

    /**
     * Maps a timeline event type to one or more status events. The clip is looked up by the
     * current media location's guid. It is null when no stored clip matches, and the event is
     * still fired with that null clip.
     */
    private void dispatchMediaEvent(TimelineEvent timelineEvent) {
        switch (timelineEvent.getType()) {
            case MEDIA_LOAD_START:
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.MEDIA_LOAD, playlist, clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())), null)));
                break;
            case MEDIA_START:
                // Three events fire in fixed order (PRE, START, POST) for the same clip, so
                // listeners can act before and after the main start notification.
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.MEDIA_START_PRE, playlist, clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())), null)));
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.MEDIA_START, playlist, clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())), null)));
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.MEDIA_START_POST, playlist, clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())), null)));
                break;
            case MEDIA_PLAYING:
                // Playing and stalling events carry a TimeInfo built from the current media. The
                // aggregate duration and position are read from the player control at the moment
                // of dispatch.
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(
                        PlayerStateStatusTimeline.State.MEDIA_PLAYING,
                        playlist,
                        clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())),
                        TimeInfoTimelineUtil.timeInfoFromMedia(
                                timelineEvent.getCurrentMedia(),
                                playerStateMediaPlayerControl.asMediaPlayerControl().getDuration(),
                                playerStateMediaPlayerControl.asMediaPlayerControl().getCurrentPosition())
                )));
                break;
            case MEDIA_STALLING:
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(
                        PlayerStateStatusTimeline.State.MEDIA_STALLING,
                        playlist,
                        clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())),
                        TimeInfoTimelineUtil.timeInfoFromMedia(
                                timelineEvent.getCurrentMedia(),
                                playerStateMediaPlayerControl.asMediaPlayerControl().getDuration(),
                                playerStateMediaPlayerControl.asMediaPlayerControl().getCurrentPosition())
                )));
                break;
            case SEEK_REQUEST:
                // Picks the player type for the seek destination: CONTENT by default, LIVE when
                // the destination resource reports live, AD for ad media. The chosen type selects
                // the functional view that computes the destination duration below.
                MediaPlayerControlProxy.PlayerType playerType = MediaPlayerControlProxy.PlayerType.CONTENT;
                switch (timelineEvent.getDestinationMedia().getMediaType()) {
                    case CONTENT:
                        if (timelineEvent.getDestinationMedia().getResource().asLiveMediaPlayerControl().isLive()) {
                            playerType = MediaPlayerControlProxy.PlayerType.LIVE;
                        } else {
                            playerType = MediaPlayerControlProxy.PlayerType.CONTENT;
                        }
                        break;
                    case AD:
                        playerType = MediaPlayerControlProxy.PlayerType.AD;
                        break;
                }
                // The current side uses the positions recorded in the event rather than the live
                // player position. On the destination side the media position is the location
                // offset plus the destination media offset, e.g. 10000 + 5000 gives 15000, while
                // the clip position is the bare 5000. The two -1 values are passed through
                // unchanged.
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(
                        PlayerStateStatusTimeline.State.SEEK_REQUEST,
                        playlist,
                        clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())),
                        clipMap.get(Integer.valueOf(timelineEvent.getDestinationMedia().getLocation().getGuid())),
                        TimeInfoTimelineUtil.timeInfoFromMedia(
                                timelineEvent.getCurrentMedia(),
                                playerStateMediaPlayerControl.asMediaPlayerControl().getDuration(),
                                timelineEvent.getCurrentPosition(),
                                timelineEvent.getResourcePosition(),
                                timelineEvent.getClipCurrentPosition()),
                        TimeInfoTimelineUtil.timeInfoFromMedia(
                                timelineEvent.getDestinationMedia(),
                                canGetTimelineFunctionalView.get(playerType).getDuration(timelineEvent.getMedias(), timelineEvent.getDestinationMedia()),
                                timelineEvent.getDestinationPosition(),
                                timelineEvent.getDestinationMedia().getLocation().getOffset() + timelineEvent.getDestinationMediaOffset(),
                                timelineEvent.getDestinationMediaOffset()),
                        -1,
                        -1
                )));
                break;
            case MEDIA_END:
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.MEDIA_END, playlist, clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())), null)));
                break;
            case MEDIA_ERROR:
                // Only the error case forwards the event's error code and extra error code to
                // listeners.
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.MEDIA_ERROR, playlist, clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())), null, timelineEvent.getErrorCode(), timelineEvent.getExtraErrorCode())));
                break;
            case HEARTBEAT:
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.HEARTBEAT, playlist, clipMap.get(Integer.valueOf(timelineEvent.getCurrentMedia().getLocation().getGuid())), null)));
                break;
        }

    }

    /**
     * Runs on the player thread. For MEDIA_LOAD_START, MEDIA_END and MEDIA_ERROR the status event
     * is dispatched before the state machine input. Listeners therefore see the media event before
     * any player switch that the resulting state change performs.
     */
    private void timelineEventHandler(TimelineEvent timelineEvent) {
        switch (timelineEvent.getType()) {
            case TIMELINE_START:
                stateMachine.input(Input.TIMELINE_STARTED, new Data(Input.TIMELINE_STARTED, timelineEvent));
                break;
            case TIMELINE_END:
                stateMachine.input(Input.TIMELINE_ENDED, new Data(Input.TIMELINE_ENDED, timelineEvent));
                break;
            case MEDIA_LOAD_START:
                dispatchMediaEvent(timelineEvent);
                // Media types other than CONTENT and AD produce only the status event and no state
                // input.
                switch (timelineEvent.getCurrentMedia().getMediaType()) {
                    case CONTENT:
                        stateMachine.input(Input.CONTENT_MEDIA_STARTED, new Data(Input.CONTENT_MEDIA_STARTED, timelineEvent));
                        break;
                    case AD:
                        stateMachine.input(Input.AD_MEDIA_STARTED, new Data(Input.AD_MEDIA_STARTED, timelineEvent));
                        break;
                }
                break;
            case MEDIA_START:
                dispatchMediaEvent(timelineEvent);
                break;
            case MEDIA_PLAYING:
                dispatchMediaEvent(timelineEvent);
                break;
            case MEDIA_STALLING:
                dispatchMediaEvent(timelineEvent);
                break;
            case MEDIA_DURATION_ADJUST:
                // Updates the stored clip in place, so later status events carrying this clip
                // report the adjusted length; when no clip matches, nothing changes.
                Clip clip = clipMap.get(timelineEvent.getCurrentMedia().getLocation().getGuid());
                if (clip != null) {
                    int duration = timelineEvent.getCurrentMedia().getDuration();
                    // Every start, end and length field is reset to span 0 to the media duration;
                    // a duration of 45000 gives start 0, end 45000 and all lengths 45000.
                    clip.setStartTime(0);
                    clip.setEndTime(duration);
                    clip.getBaseClip().setClipBegin(0);
                    clip.getBaseClip().setClipEnd(duration);
                    clip.setLength(duration);
                    clip.getBaseClip().setTrueLength(duration);
                    clip.setMediaLength(duration);
                    clip.getBaseClip().setReleaseLength(duration);
                }
                break;
            case SEEK_REQUEST:
                dispatchMediaEvent(timelineEvent);
                break;
            case MEDIA_END:
                dispatchMediaEvent(timelineEvent);
                stateMachine.input(Input.MEDIA_ENDED, new Data(Input.MEDIA_ENDED, timelineEvent));
                break;
            case MEDIA_ERROR:
                dispatchMediaEvent(timelineEvent);
                stateMachine.input(Input.MEDIA_ERROR, new Data(Input.MEDIA_ERROR, timelineEvent));
                break;
            case HEARTBEAT:
                dispatchMediaEvent(timelineEvent);
                break;
            // Switches to the live player directly, without passing through the state machine.
            case LIVE_SWITCH:
                Debug.get().log("switching to live", getClass().getSimpleName());
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.LIVE);
                break;
            default:
                break;
        }
    }


    /**
     * Holds the Data that caused the move into RELOADING. The later
     * PREPARING_TIMELINE_AFTER_RELOADING step prepares from it rather than from the Data of
     * whichever input ends the reload.
     */
    private Data reloadingPlayerStateData;
    private void onStateChange(State oldState, State newState, Data timelineEvent) {
        Debug.get().log(getClass().getSimpleName() + ", state change: " + oldState + " --> " + newState);
        switch (newState) {
            case STANDING_BY:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.STANDBY);
                break;
            case PREPARING_TIMELINE:
                prepareTimeline(timelineEvent);
                break;
            case PLAYING_CONTENT:
                // The choice between the live and content players comes from the current media of
                // the event that triggered this transition.
                if (timelineEvent.getTimelineEvent().getCurrentMedia().isLive()) {
                    mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.LIVE);
                } else {
                    mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.CONTENT);
                }
                break;
            case PLAYING_ADS:
                mediaPlayerControlProxy.switchPlayerType(MediaPlayerControlProxy.PlayerType.AD);
                break;
            // Closes the release with RELEASE_END_PRE then RELEASE_END, both without a clip. It
            // then feeds PLAYBACK_ENDED from inside this callback so the machine moves on from
            // FINISHING.
            case FINISHING:
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.RELEASE_END_PRE, playlist, null, null)));
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.RELEASE_END, playlist, null, null)));
                stateMachine.input(Input.PLAYBACK_ENDED, new Data(Input.PLAYBACK_ENDED));
                break;
            // Cancelling the running timeline is the only action here; the new timeline is loaded
            // later, when the machine reaches PREPARING_TIMELINE_AFTER_RELOADING.
            case RELOADING:
                reloadingPlayerStateData = timelineEvent;
                timelineLoader.getTimeline().cancel();
                break;
            case PREPARING_TIMELINE_AFTER_RELOADING:
                // The two end events are fired before prepareTimeline replaces the playlist, so
                // they still carry the playlist of the release being closed.
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.RELEASE_END_PRE, playlist, null, null)));
                playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.RELEASE_END, playlist, null, null)));
                prepareTimeline(reloadingPlayerStateData);
                break;
            case CANCELING:
                timelineLoader.getTimeline().cancel();
                break;
        }
    }

    /**
     * Order matters. The playlist is stored and published before RELEASE_START so listeners see
     * the new one. Ads are prepared before loading. The clip map is rebuilt before load so that
     * timeline events can find their clips. The loader is reset before load. Clips with equal
     * hashCodes keep only the last one.
     */
    private void prepareTimeline(Data timelineEvent) {
        playlist = timelineEvent.getPlaylist();
        playlistHolder.setPlaylist(playlist);
        playerStateStatusTimelineHandler.fireEvent(new ValueChangeEvent<PlayerStateStatusTimeline>(new PlayerStateStatusTimeline(PlayerStateStatusTimeline.State.RELEASE_START, playlist, null, null)));
        prepareAds(playlist);
        clipMap.clear();
        for (Clip clip : playlist.getClips()) {
            clipMap.put(clip.hashCode(), clip);
        }
        timelineLoader.reset();
        timelineLoader.load(playlist);
    }

    /**
     * Feeds the playlist into the state machine on the caller's thread; loading starts only if the
     * resulting transition reaches a preparing state.
     */
    @Override
    public void play(Playlist playlist) {
        stateMachine.input(Input.RELEASE_STARTED, new Data(Input.RELEASE_STARTED, playlist));
    }

    @Override
    public void pause() {
    }

    /**
     * Requests cancellation through the state machine; the timeline itself is cancelled on
     * entering CANCELING.
     */
    @Override
    public void stop() {
        stateMachine.input(Input.RELEASE_CANCELED, new Data(Input.RELEASE_CANCELED));
    }

    /**
     * Sends the STANDBY input, which onStateInput handles immediately.
     */
    @Override
    public void standby() {
        stateMachine.input(Input.STANDBY, new Data(Input.STANDBY));
    }

    @Override
    public HasValueChangeHandlers<PlayerStateStatusTimeline> getPlayerStateStatusHandler() {
        return playerStateStatusTimelineHandler;
    }

    /**
     * All advertisers receive the same copied playlist instance, in the collection's iteration
     * order.
     */
    private void prepareAds(Playlist playlist) {
        Playlist adPlaylist = copier.copyPlaylist(playlist);
        for (final AdvertiserImplementationShared

                advertiserImplementation : advertiserImplementations) {
            advertiserImplementation.prepareAds(adPlaylist);
        }
    }

    /**
     * When the executor is shut down or terminated, the event is dropped and a PlayerException
     * with codes 0 and 0 goes to the exception listener. Otherwise the runnable is submitted
     * without waiting for it to run.
     */
    private void submitRunnable(Runnable runnable) {
        if (playerThread.asExecutorService().isShutdown() || playerThread.asExecutorService().isTerminated()) {
            this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to timeline because player thread is unavailable.", 0, 0)));
        } else {
            playerThread.asExecutorService().submit(runnable);
        }
    }
    private <T> T submitCallableSync(Callable<T> callable) {
        if (playerThread.asExecutorService().isShutdown() || playerThread.asExecutorService().isTerminated()) {
            this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to timeline because player thread is unavailable.", 0, 0)));
        }
        try {
            Future<T> future = playerThread.asExecutorService().submit(callable);
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException("failed to timeline because player thread is unavailable.", 0, 0)));
        }
        return null;
    }
}
