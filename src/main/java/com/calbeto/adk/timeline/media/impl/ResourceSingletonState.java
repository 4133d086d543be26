/*
 * Drives one shared media player through a state machine built by ResourceSingletonStateMachine.
 * The public methods turn each request into an Input plus a Data record of offset, stream and
 * input. The machine's callbacks route back into onStateChange, onStateInput and onStateExit, and
 * onStateChange acts on the new state: it loads streams through CanLoadMedia, moves the position
 * with seekTo, starts or pauses the player and shows or hides the video and player views. Requests
 * held back during loading or playback wait in pendingQueue, and the oldest is replayed when
 * PLAYING is entered from PENDING, PLAYING or RELEASING.
 */
package com.calbeto.adk.timeline.media.impl;

import android.widget.MediaController;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Data;
import com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input;
import com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State;
import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.LiveMediaPlayerControl;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input.DESTROY;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input.LOAD;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input.RELEASE;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input.SEEK;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input.SEEK_AND_PAUSE;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input.START;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input.START_AND_PAUSE;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.Input.UNLOAD;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State.INIT;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State.LOADING;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State.LOADING_QUEUED;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State.PENDING;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State.PLAYING;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State.RELEASING;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State.SEEKING;
import static com.calbeto.adk.timeline.media.impl.ResourceSingletonStateMachine.State.UNLOADING;

public class ResourceSingletonState implements Lifecycle, HasLifecycle
{
    /**
     * Last stream handed to the loader; every branch that issues a load updates it, and a request
     * whose URL equals its URL is served by seekTo instead of a new load.
     */
    private StreamInfo currentStreamInfo;

    /**
     * Loads a stream and starts playback once it is prepared; when waitForStart is set,
     * playback only begins after start() has also been called.
     */
    private class LoadAndStart
    {
        /**
         * Set by the first prepared or error event; once true, start() can start the player
         * immediately.
         */
        private boolean loaded = false;
        private boolean started = false;
        /**
         * While true, the prepared handler leaves the player stopped; start() clears it when
         * called before preparation, so the prepared handler starts playback instead.
         */
        private boolean waitForStart;

        private LoadAndStart(boolean waitForStart)
        {
            this.waitForStart = waitForStart;
        }

        private LoadAndStart()
        {
            this(false);
        }

        /**
         * Registers the error and prepared handlers before calling loadMedia, so an event fired
         * during the load call is not missed. Returns one registration that removes both; callers
         * keep it in handlerRegistrations, which destroy() empties.
         */
        private HandlerRegistration execute(final StreamInfo activeStreamInfo, int startOffset)
        {
            final HandlerRegistration errorHandler = hasPlaybackStatusHandler.getOnErrorHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackError>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<PlaybackError> playbackErrorValueChangeEvent)
                {
                    loaded = true; // an error ends the load, so later prepared events are ignored
                }
            });

            final HandlerRegistration handlerRegistration = hasPlaybackStatusHandler.getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<PlaybackPrepared> playbackPreparedValueChangeEvent)
                {
                    // Because loaded stays true after the first prepared or error event, these
                    // handlers ignore every later prepared event even though they stay registered
                    // until destroy(). Together with the started flag, the player is started at
                    // most once per instance.
                    if (loaded)
                    {
                        return;
                    }

                    loaded = true;

                    if (!waitForStart)
                    {
                        started = true;
                        mediaPlayerControl.start();
                    }
                }
            });

            canLoadMedia.loadMedia(activeStreamInfo.getUrl(), startOffset, activeStreamInfo.getMime()); // initiate load
            return new HandlerRegistration()
            {
                public void removeHandler()
                {
                    errorHandler.removeHandler();
                    handlerRegistration.removeHandler();
                }
            };
        }

        /**
         * Starts playback now if the stream is already prepared, otherwise clears waitForStart so
         * the prepared handler starts it later; the started flag makes repeated calls do nothing.
         */
        private void start()
        {
            if (started)
            {
                return;
            }

            if (loaded)
            {
                started = true;
                mediaPlayerControl.start();
            }
            else
            {
                waitForStart = false;
            }
        }
    }

    /**
     * Null when no HasLiveMediaPlayerControl was given; seekTo then always falls back to the plain
     * player control.
     */
    private final LiveMediaPlayerControl liveControl;

    private final StateMachine<State, Input, Data> stateMachine = new ResourceSingletonStateMachine().getStateMachine();
    /**
     * LoadAndStart created on entering LOADING and waiting for start(); the LOADING to PLAYING
     * step calls its start() and clears it, and a later LOADING entry replaces it.
     */
    private LoadAndStart loaded;
    private CanLoadMedia canLoadMedia;
    private final MediaController.MediaPlayerControl mediaPlayerControl;
    /**
     * Added on entering LOADING_QUEUED and on entering PENDING from PLAYING or SEEKING. Cleared on
     * every SEEKING entry from RELEASING, SEEKING, LOADING or LOADING_QUEUED. Drained one entry at
     * a time, oldest first, on qualifying PLAYING entries.
     */
    private final List<Data> pendingQueue = new ArrayList<Data>();
    private CanShowVideo canShowVideo;
    private CanShowPlayer canShowPlayer;
    private HasPlaybackStatusHandler hasPlaybackStatusHandler;
    /**
     * Holds every registration returned by LoadAndStart.execute; none is removed before destroy().
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();

    public ResourceSingletonState(CanLoadMedia canLoadMedia, MediaController.MediaPlayerControl mediaPlayerControl, HasLiveMediaPlayerControl liveMediaPlayerControl, CanShowVideo canShowVideo, CanShowPlayer canShowPlayer, HasPlaybackStatusHandler hasPlaybackStatusHandler)
    {
        this.liveControl = liveMediaPlayerControl != null ? liveMediaPlayerControl.asLiveMediaPlayerControl() : null;

        Debug.get().log(getClass().getSimpleName() + ", init");
        this.canLoadMedia = canLoadMedia;
        this.mediaPlayerControl = mediaPlayerControl;
        this.canShowVideo = canShowVideo;
        this.canShowPlayer = canShowPlayer;
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;

        // Routes the machine's transition, input and exit-check callbacks back into this instance;
        // the exit check can veto a transition.
        stateMachine
                .call(new Function<State, Data>()
                {
                    @Override
                    public void when(State fromState, State toState, Data data)
                    {
                        ResourceSingletonState.this.onStateChange(fromState, toState, data);
                    }
                })
                .call(new OnInput<State, Data>()
                {
                    @Override
                    public void when(State fromState, Data data)
                    {
                        ResourceSingletonState.this.onStateInput(fromState, data);
                    }
                })
                .allow(new StateExit<State, Data>()
                {
                    @Override
                    public boolean when(State fromState, State toState, Data data)
                    {
                        return ResourceSingletonState.this.onStateExit(fromState, toState, data);
                    }
                })
                .end();
    }

    private void onStateInput(State fromState, Data data)
    {
        Debug.get().log(getClass().getSimpleName() + ", input: " + data.input + " in state " + fromState);
    }

    /**
     * Vetoes a move to SEEKING from PLAYING or PENDING and applies data.offset to the current
     * player at once instead, so the machine stays in its state. On this path the requested stream
     * is not compared and SEEK_AND_PAUSE does not pause. Every other transition is allowed.
     */
    private boolean onStateExit(State fromState, State toState, Data data)
    {
        if (toState == SEEKING && (fromState == PLAYING || fromState == PENDING))
        {
            Debug.get().log(getClass().getSimpleName() + ", blocking state change: " + fromState + " --> " + toState);
            seekTo(data.offset);
            return false;
        }
        return true;
    }

    private void onStateChange(State previous, State current, Data data)
    {
        Debug.get().log(getClass().getSimpleName() + ", state change: " + previous + " --> " + current);

        // The new state, and within it the previous state, picks the action; a state without a
        // case here does nothing on entry.
        switch (current)
        {
            case LOADING_QUEUED:
            {
                pendingQueue.add(data);
                break;
            }
            // Entering from LOADING_QUEUED shows the views and starts the player. Entering from
            // PLAYING or SEEKING holds the request for the next PLAYING entry.
            case PENDING:
            {
                if (previous == LOADING_QUEUED)
                {
                    canShowVideo.show();
                    canShowPlayer.show();
                    mediaPlayerControl.start();
                }

                if (previous == PLAYING || previous == SEEKING)
                {
                    pendingQueue.add(data);
                }

                break;
            }
            case LOADING:
            {
                if (previous == INIT || previous == PLAYING || previous == PENDING || previous == RELEASING)
                {
                    // Waits for start, so the prepared event alone never starts playback; the
                    // later LOADING to PLAYING step releases it through loaded.start(), unless
                    // that step comes from START_AND_PAUSE.
                    loaded = new LoadAndStart(true);
                    handlerRegistrations.add(loaded.execute(data.streamInfo, data.offset));
                    currentStreamInfo = data.streamInfo;
                }

                // UNLOADING only paused the player and hid the views, so the same stream is still
                // loaded and only needs a seek. Another URL is loaded without any auto-start, and
                // starting is left to the later LOADING to PLAYING step.
                if (previous == UNLOADING)
                {
                    if (currentStreamInfo != null && currentStreamInfo.getUrl().equals(data.streamInfo.getUrl()))
                    {
                        seekTo(data.offset);
                    }
                    else
                    {
                        canLoadMedia.loadMedia(data.streamInfo.getUrl(), data.offset, data.streamInfo.getMime());
                        currentStreamInfo = data.streamInfo;
                    }
                }
                break;
            }
            case SEEKING:
            {
                // Queued requests are dropped. For the same URL the player seeks, and pauses for
                // SEEK_AND_PAUSE. For another URL, SEEK_AND_PAUSE loads without starting, while
                // SEEK loads through a LoadAndStart that starts on the prepared event.
                if (previous == RELEASING || previous == SEEKING)
                {
                    pendingQueue.clear();
                    if (currentStreamInfo != null && currentStreamInfo.getUrl().equals(data.streamInfo.getUrl()))
                    {
                        seekTo(data.offset);
                        if (data.input == SEEK_AND_PAUSE)
                        {
                            mediaPlayerControl.pause();
                        }
                    }
                    else
                    {
                        currentStreamInfo = data.streamInfo;
                        if (data.input == SEEK_AND_PAUSE)
                        {
                            canLoadMedia.loadMedia(data.streamInfo.getUrl(), data.offset, data.streamInfo.getMime());
                        }
                        else
                        {
                            handlerRegistrations.add(new LoadAndStart().execute(data.streamInfo, data.offset));
                        }
                    }
                }

                // Coming from a load in progress, the queue is likewise dropped, and the other-URL
                // case matches the branch above.
                if (previous == LOADING || previous == LOADING_QUEUED)
                {
                    pendingQueue.clear();
                    if (currentStreamInfo != null && currentStreamInfo.getUrl().equals(data.streamInfo.getUrl()))
                    {
                        // The same stream is already loading, so it is moved to the requested
                        // offset and playback is started, except for SEEK_AND_PAUSE.
                        seekTo(data.offset);
                        if (data.input != SEEK_AND_PAUSE)
                        {
                            mediaPlayerControl.start();
                        }
                    }
                    else
                    {
                        currentStreamInfo = data.streamInfo;

                        if (data.input == SEEK_AND_PAUSE)
                        {
                            canLoadMedia.loadMedia(data.streamInfo.getUrl(), data.offset, data.streamInfo.getMime());
                        }
                        else
                        {
                            handlerRegistrations.add(new LoadAndStart().execute(data.streamInfo, data.offset));
                        }
                    }
                }
                break;
            }
            case PLAYING:
            {
                // Replays only the oldest queued request. An empty queue returns early, which
                // skips nothing, since previous cannot be LOADING in this branch.
                if (previous == PENDING || previous == PLAYING || previous == RELEASING)
                {
                    if (pendingQueue.isEmpty())
                        return;

                    Data nextData = pendingQueue.remove(0);

                    if (currentStreamInfo != null && currentStreamInfo.getUrl().equals(nextData.streamInfo.getUrl()))
                    {
                        // Positions within 250 ms of the current one count as already reached, and
                        // then nothing happens, not even a pause. A queued offset of 10000 with
                        // the player at 9800 differs by 200 and is skipped; at 9700 the difference
                        // of 300 triggers a seek. The pause check reads data.input of the
                        // triggering input, not the queued request.
                        if (Math.abs(nextData.offset - mediaPlayerControl.getCurrentPosition()) > 250)
                        {
                            seekTo(nextData.offset);
                            if (data.input == START_AND_PAUSE)
                            {
                                mediaPlayerControl.pause();
                            }
                        }
                    }
                    else
                    {
                        currentStreamInfo = nextData.streamInfo;
                        if (data.input == START_AND_PAUSE)
                        {
                            canLoadMedia.loadMedia(nextData.streamInfo.getUrl(), nextData.offset, nextData.streamInfo.getMime());
                        }
                        else
                        {
                            handlerRegistrations.add(new LoadAndStart().execute(nextData.streamInfo, nextData.offset));
                        }
                    }
                }

                // Finishing a load shows the views. Unless the input is START_AND_PAUSE, the
                // waiting LoadAndStart is released, starting playback now or on its prepared
                // event; without one, the player is started directly.
                if (previous == LOADING)
                {
                    canShowVideo.show();
                    canShowPlayer.show();
                    if (data.input != START_AND_PAUSE)
                    {
                        if (loaded != null)
                        {
                            this.loaded.start();
                            this.loaded = null;
                        }
                        else
                        {
                            mediaPlayerControl.start();
                        }
                    }
                }
                break;
            }
            // Pauses and hides but keeps the media loaded, which lets a later LOADING entry from
            // UNLOADING reuse it with a seek.
            case UNLOADING:
            {
                mediaPlayerControl.pause();
                canShowPlayer.hide();
                canShowVideo.hide();
                break;
            }
        }
    }

    /**
     * A live stream whose buffer duration is not Integer.MAX_VALUE is moved with dvrSeekTo. Every
     * other case, including a missing live control, uses the plain seekTo in milliseconds.
     */
    private void seekTo(int offset)
    {
        if (liveControl != null && liveControl.isLive() && liveControl.getBufferDuration() != Integer.MAX_VALUE)
        {
            liveControl.dvrSeekTo(offset);
        }
        else
        {
            mediaPlayerControl.seekTo(offset);
        }
    }

    /**
     * Synchronized like seek, load, unload and start, so these five never feed the machine at the
     * same time. Inputs that name no stream pass offset -1 and a null stream.
     */
    public synchronized void release()
    {
        Debug.get().log(getClass().getSimpleName() + ", release");
        stateMachine.input(RELEASE, new Data(-1, null, RELEASE));
    }

    public synchronized void seek(StreamInfo url, int offset)
    {
        Debug.get().log(getClass().getSimpleName() + ", seek");
        stateMachine.input(SEEK, new Data(offset, url, SEEK));
    }

    public synchronized void load(StreamInfo streamInfo, int offset)
    {
        Debug.get().log(getClass().getSimpleName() + ", load");
        stateMachine.input(LOAD, new Data(offset, streamInfo, LOAD));
    }

    public synchronized void unload()
    {
        Debug.get().log(getClass().getSimpleName() + ", unload");
        stateMachine.input(UNLOAD, new Data(-1, null, UNLOAD));
    }

    public synchronized void start()
    {
        Debug.get().log(getClass().getSimpleName() + ", start");
        stateMachine.input(START, new Data(-1, null, START));
    }

    public void startAndPause()
    {
        Debug.get().log(getClass().getSimpleName() + ", startAndPause");
        stateMachine.input(START_AND_PAUSE, new Data(-1, null, START_AND_PAUSE));
    }

    public void seekAndPause(StreamInfo streamInfo, int offset)
    {
        Debug.get().log(getClass().getSimpleName() + ", seekAndPause");
        stateMachine.input(SEEK_AND_PAUSE, new Data(offset, streamInfo, SEEK_AND_PAUSE));
    }

    @Override
    public void destroy()
    {
        // DESTROY is fed before the collaborators are nulled, so any work its transition triggers
        // can still reach them. Afterwards, every LoadAndStart handler pair is removed from the
        // front of the list until the list is empty.
        stateMachine.input(DESTROY, new Data(-1, null, DESTROY));
        while(!handlerRegistrations.isEmpty())
        {
            handlerRegistrations.remove(0).removeHandler();
        }
        canLoadMedia = null;
        canShowPlayer = null;
        canShowVideo = null;
        hasPlaybackStatusHandler = null;
    }

    @Override
    public Lifecycle getLifecycle()
    {
        return this;
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }
}
