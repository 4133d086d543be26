/*
 * Works out a pause or unpause state that playback does not report itself, and sends PAUSE and
 * UNPAUSE PauseStateChange events to the handlers exposed by getStateChangeHandlers. The
 * constructor subscribes to customer controller requests, release status, the player state
 * timeline, seek state and seek-complete notifications. A customer START or PAUSE request moves
 * the private State machine into PLAY_STARTING or PAUSE_STARTING. A later MEDIA_PLAYING or
 * MEDIA_STALLING timeline event, or a HEARTBEAT check of the playback position, confirms the
 * change and fires the event. The shared seeking flag changes how a pause is confirmed, and
 * destroy detaches every subscription the constructor added.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.PauseHandler;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.PauseStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This class handles the 'state' of a player. 'state' here is a subjective definition that defines what appears to be
 * the 'pause' state (as opposed to the 'play' state), which isn't a defined playback state of its own.
 *
 * The pause state is derived here from the observed playback metrics and player state changes, so it is only
 * an estimate.
 * <p/>
 * PauseHandlerDefaultImpl can:
 * <ol>
 * <li>Broadcast PauseStateChange events to registered handlers.</li>
 * <li>Convert customer library pause() and start() requests to events</li>
 * <li>Generate pause and unpause events once playback has actually stopped or resumed</li>
 * </ol>
 */
public class PauseHandlerDefaultImpl implements PauseHandler, Lifecycle
{
    /**
     * Listeners for PAUSE and UNPAUSE; the same instance is handed out by getStateChangeHandlers.
     */
    private final HasValueChangeHandlers<PauseStateChange> stateChangeHandlers = new HasValueChangeHandlersTrait<PauseStateChange>();
    /**
     * Registrations added in the constructor, kept so that destroy can detach them.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * Starts as RESTING. MEDIA_LOAD or MEDIA_START moves RESTING to PLAYING, and RELEASE_START and
     * RELEASE_END put it back to RESTING.
     */
    private State state = State.RESTING;
    private final HasPlaybackMetrics playerStatePlaybackMetrics;
    private final PlayerState playerState;
    /**
     * Clip attached to events fired from customer requests and heartbeat checks, which have no
     * clip of their own; it is refreshed on MEDIA_LOAD and MEDIA_PLAYING.
     */
    private Clip currentContentClip = null;
    private Playlist currentPlaylist;
    /**
     * Position sampled when a pause is requested and sampled again on each heartbeat; a pause is
     * confirmed once two samples in a row match.
     */
    private int pauseStartCurrentPosition = -1;
    /**
     * Position sampled when a start is accepted; unlike the pause sample, it is not refreshed by
     * heartbeats.
     */
    private int playStartCurrentPosition = -1;
    /**
     * True from START_SEEK until a seek-complete that is not from native; FINISH_SEEK alone does
     * not clear it.
     */
    private boolean seeking = false;
    
    @Inject
    public PauseHandlerDefaultImpl( @Named( "playerStatePlaybackMetrics" ) HasPlaybackMetrics playerStatePlaybackMetrics,
                                    ReleaseState releaseState,
                                    PlayerState playerState,
                                    MediaPlayerControlProxy mediaPlayerControlProxy,
                                    HasPlaybackStatusHandler hasPlaybackStatusHandler, 
                                    SeekHandler seekHandler )
    {
        this.playerStatePlaybackMetrics = playerStatePlaybackMetrics;
        this.playerState = playerState;
        // Customer pause() and start() calls come in here and drive the requested-state
        // transitions.
        handlerRegistrations.add( mediaPlayerControlProxy.getCustomerMediaControllerRequestHandler().addValueChangeHandler( new ValueChangeHandler<CustomerMediaControllerRequest>()
        {
            @Override
            public void onValueChange( ValueChangeEvent<CustomerMediaControllerRequest> valueChangeEvent )
            {
                customerMediaControllerRequestChangeHandler( valueChangeEvent.getValue() );
            }
        } ) );

        handlerRegistrations.add( releaseState.getReleaseStateStatusHandler().addValueChangeHandler( new ValueChangeHandler<ReleaseStateStatus>()
        {
            @Override
            public void onValueChange( ValueChangeEvent<ReleaseStateStatus> valueChangeEvent )
            {
                currentPlaylist = valueChangeEvent.getValue().getPlaylist();
            }
        } ) );

        handlerRegistrations.add( playerState.getPlayerStateStatusTimelineHandler().addValueChangeHandler( new ValueChangeHandler<PlayerStateStatusTimeline>()
        {
            @Override
            public void onValueChange( ValueChangeEvent<PlayerStateStatusTimeline> valueChangeEvent )
            {
                playerStateStatusHandler( valueChangeEvent.getValue() );
            }
        } ) );

        // Only START_SEEK changes anything here; the flag is cleared by the seek-complete
        // subscription below.
        handlerRegistrations.add( seekHandler.getStateChangeHandlers().addValueChangeHandler( new ValueChangeHandler<SeekStateChange>()
        {
            @Override
            public void onValueChange( ValueChangeEvent<SeekStateChange> action )
            {
                switch( action.getValue().getState() )
                {
                    case START_SEEK:
                        Debug.get().info( "PauseHandlerDefaultImpl got START seek" );
                        seeking = true;
                        break;
                    case FINISH_SEEK:
                        break;
                }
            }
        }) );
        
        handlerRegistrations.add( hasPlaybackStatusHandler.getOnSeekCompleteHandler().addValueChangeHandler( new ValueChangeHandler<PlaybackSeekComplete>()
        {
            @Override
            public void onValueChange( ValueChangeEvent<PlaybackSeekComplete> action )
            {
                // Seek completions flagged as native leave seeking set.
                if( !action.getValue().isFromNative() )
                {
                    Debug.get().info( "PauseHandlerDefaultImpl got FINISH seek" );
                    seeking = false;
                }
            }
        }) );
    }

    private enum State
    {
        RESTING, // not loaded, played ending, etc. not pausing and not playing
        PAUSE_STARTING, // pause requested, but playing hasnt stopped
        PAUSING, // pause requested, and official pause event fired
        PLAY_STARTING, // play requested, but playing hasnt resumed
        PLAYING, // normal playing state
    }

    /**
     * Handles timeline changes: resets on release boundaries, records the clip, and confirms a
     * pending pause or start.
     */
    private void playerStateStatusHandler( final PlayerStateStatusTimeline playerStateStatusTimeline )
    {
        Debug.get().log( "PauseHandlerDefaultImpl, received play state change: " + playerStateStatusTimeline.getState() );
        final Clip clip = playerStateStatusTimeline.getClip();
        switch( playerStateStatusTimeline.getState() )
        {
            case RELEASE_START:
                state = State.RESTING;
                break;
            case MEDIA_LOAD:
                currentContentClip = clip;
                // The change only applies from RESTING, so a load while paused or pausing keeps
                // the pause state.
                if( state == State.RESTING)
                {
                    state = State.PLAYING;
                }
                break;
            case MEDIA_START:
                if( state == State.RESTING)
                {
                    state = State.PLAYING;
                }
                break;
            case MEDIA_PLAYING:
                currentContentClip = clip;
                // Fires UNPAUSE only while a start is pending. If a heartbeat has already
                // confirmed it, the state is PLAYING and nothing fires twice.
                if( state == State.PLAY_STARTING )
                {
                    Debug.get().log( getClass().getSimpleName() + ", media playing, changing state " + state + " --> " + State.PLAYING );
                    Debug.get().log( getClass().getSimpleName() + ", firing unpause" );
                    state = State.PLAYING;
                    stateChangeHandlers.fireEvent( new ValueChangeEvent<PauseStateChange>( new PauseStateChange( PauseStateChange.State.UNPAUSE, clip ) ) );
                }
                break;
            case MEDIA_STALLING:
                // A stall while a pause is pending counts as proof that playback stopped.
                if( state == State.PAUSE_STARTING )
                {
                    Debug.get().log( getClass().getSimpleName() + ", media playing, changing state " + state + " --> " + State.PAUSING );
                    Debug.get().log( getClass().getSimpleName() + ", firing pause" );
                    state = State.PAUSING;
                    stateChangeHandlers.fireEvent( new ValueChangeEvent<PauseStateChange>( new PauseStateChange( PauseStateChange.State.PAUSE, clip ) ) );
                }
                break;
            case HEARTBEAT:
                // Heartbeats confirm pending pauses or starts from position and playing metrics.
                timerStatusChangeHandler();
                break;
            case RELEASE_END:
                state = State.RESTING;
                break;
        }
    }

    private void customerMediaControllerRequestChangeHandler( CustomerMediaControllerRequest customerMediaControllerRequest )
    {
        Debug.get().log( "PauseHandlerDefaultImpl, received customer api request: " + customerMediaControllerRequest.getType() );
        // Requests that do not match the current state are ignored: any request in RESTING or
        // PLAY_STARTING, PAUSE while pausing, and START while PLAYING.
        switch( state )
        {
            case PAUSE_STARTING:
                // if customer requested another start before we finished processing the last pause, fire the pause
                // first, then fall through to handle the start like in the PAUSING state
                if( customerMediaControllerRequest.getType() == CustomerMediaControllerRequest.Type.START )
                {
                    stateChangeHandlers.fireEvent( new ValueChangeEvent<PauseStateChange>( new PauseStateChange( PauseStateChange.State.PAUSE, currentContentClip ) ) );
                }
            // Reached directly, or by fall-through from PAUSE_STARTING, which for START has
            // already fired PAUSE so that listeners get PAUSE before the later UNPAUSE.
            case PAUSING:
                if( customerMediaControllerRequest.getType() == CustomerMediaControllerRequest.Type.START )
                {
                    state = State.PLAY_STARTING;
                    // Baseline that a heartbeat compares against to see whether playback has moved
                    // again.
                    playStartCurrentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                    Debug.get().log( "PauseHandlerDefaultImpl, changing state to: " + state );
                }
                break;
            case PLAYING:
                if( customerMediaControllerRequest.getType() == CustomerMediaControllerRequest.Type.PAUSE )
                {
                    // Live content, or non-live content outside a seek, waits for confirmation. A
                    // non-live pause during a seek is reported at once.
                    if (playerStatePlaybackMetrics.getPlaybackMetrics().isLive() || !seeking)
                    {
                        state = State.PAUSE_STARTING;
                        pauseStartCurrentPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                        Debug.get().log( "PauseHandlerDefaultImpl, changing state to: " + state );
                    }
                    else
                    {
                        // Pause requested in the middle of a seek on non-live content:
                        // bypass the PAUSE_STARTING state and go to PAUSING immediately
                        state = State.PAUSING;
                        stateChangeHandlers.fireEvent( new ValueChangeEvent<PauseStateChange>( new PauseStateChange( PauseStateChange.State.PAUSE, currentContentClip ) ) );
                    }
                }
                break;
        }
    }

    private void timerStatusChangeHandler()
    {
        boolean isLive = playerStatePlaybackMetrics.getPlaybackMetrics().isLive();
        boolean isPlaying = playerStatePlaybackMetrics.getPlaybackMetrics().isPlaying();
        switch( state )
        {
            case PAUSE_STARTING:
                final int pauseStartPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                // The three alternatives are split by && binding tighter than ||. For non-live
                // content, the baseline 5000 and a heartbeat of 5000 fire PAUSE, while a reading
                // of 5250 becomes the new baseline. A reading of -1 never matches. Live content
                // confirms when not playing, and non-live content confirms at once while seeking.
                if( !isLive && pauseStartPosition != -1 && pauseStartCurrentPosition == pauseStartPosition ||
                        isLive && !isPlaying ||
                        !isLive && seeking )
                {
                    Debug.get().log( "PauseHandlerDefaultImpl, firing MediaPauseEvent" );
                    state = State.PAUSING;
                    stateChangeHandlers.fireEvent( new ValueChangeEvent<PauseStateChange>( new PauseStateChange( PauseStateChange.State.PAUSE, currentContentClip ) ) );
                }
                else
                {
                    pauseStartCurrentPosition = pauseStartPosition;
                }
                break;
            case PLAY_STARTING:
                final int playStartPosition = playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                // For non-live content, a baseline of 5000 and a reading of 5250 fire UNPAUSE,
                // while a reading of -1 or an unchanged position keeps waiting. Live content
                // confirms once isPlaying is true.
                if( !isLive && playStartPosition != -1 && playStartCurrentPosition != playStartPosition || isLive && isPlaying )
                {
                    Debug.get().log( "PauseHandlerDefaultImpl, firing MediaUnPauseEvent" );
                    state = State.PLAYING;
                    stateChangeHandlers.fireEvent( new ValueChangeEvent<PauseStateChange>( new PauseStateChange( PauseStateChange.State.UNPAUSE, currentContentClip ) ) );
                }
                break;
        }
    }

    @Override
    public HasValueChangeHandlers<PauseStateChange> getStateChangeHandlers()
    {
        return stateChangeHandlers;
    }

    @Override
    public void destroy()
    {
        // Removes from the front until empty, so the list is cleared and a second destroy does
        // nothing.
        while( !handlerRegistrations.isEmpty() )
        {
            handlerRegistrations.remove( 0 ).removeHandler();
        }
    }

    @Override
    public Lifecycle getLifecycle()
    {
        return this;
    }

    /**
     * Lifecycle pause and resume are no-ops; the state is driven only by the subscribed events.
     */
    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }
}
