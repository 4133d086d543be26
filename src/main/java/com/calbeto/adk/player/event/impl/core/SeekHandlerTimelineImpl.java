/*
 * Reports the start and finish of seeks by following player timeline states rather than clip
 * changes. A SEEK_REQUEST timeline state records the start time, destination time and destination
 * clip, then fires the two start events. While seekRequested is set, the seek finishes in one of
 * two ways. If playing, it finishes when the timeline reports MEDIA_PLAYING on the destination
 * clip within 350 of the destination time. If paused, it finishes on MEDIA_STALLING within 250
 * once buffering has cleared. The pause flag comes from customer requests and the buffering flag
 * from video kernel updates.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.SeekInfo;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class SeekHandlerTimelineImpl implements SeekHandler, Lifecycle
{
    /**
     * Receives START_SEEK and POST_START_SEEK, then PRE_FINISH_SEEK, FINISH_SEEK and
     * POST_FINISH_SEEK, in that order.
     */
    private final HasValueChangeHandlers<SeekStateChange> stateChangeHandlers = new HasValueChangeHandlersTrait<SeekStateChange>();
    private final HasPlaybackMetrics playerStatePlaybackMetrics;
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<>();

    private boolean seekRequested = false;
    private boolean paused = false;
    /**
     * Follows the kernel's buffering updates. It is forced true by a paused seek and cleared on
     * RELEASE_END.
     */
    private boolean buffering = false;
    private TimeInfo start;
    /**
     * The destination time given by the seek request. Finishing compares the reported position
     * with it and also reports it as the finish time.
     */
    private TimeInfo end;
    /**
     * Compared by reference with the clip in each timeline update, so only that same Clip object
     * counts as the destination.
     */
    private Clip destinationClip;


    @Inject
    public SeekHandlerTimelineImpl(final HasPlaybackStatusHandler videoKernelPlaybackStatusHandler,
                                   MediaPlayerControlProxy mediaPlayerControlProxy,
                                   final PlayerState playerState,
                                   @Named("playerStatePlaybackMetrics") HasPlaybackMetrics playerStatePlaybackMetrics)
    {
        this.playerStatePlaybackMetrics = playerStatePlaybackMetrics;

        handlerRegistrations.add(playerState.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event)
            {
                playerStateChangeHandler(event.getValue());
            }
        }));
        // Only PAUSE and START matter here; seeks arrive through the timeline as SEEK_REQUEST.
        handlerRegistrations.add(mediaPlayerControlProxy.getCustomerMediaControllerRequestHandler().addValueChangeHandler(new ValueChangeHandler<CustomerMediaControllerRequest>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerMediaControllerRequest> event)
            {
                customerMediaControllerProxyHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(videoKernelPlaybackStatusHandler.getOnBufferingUpdateHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackBufferingUpdate>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackBufferingUpdate> event)
            {
                buffering = event.getValue().isBuffering();
            }
        }));
    }

    /**
     * The pause flag decides which finish path applies, MEDIA_PLAYING or MEDIA_STALLING.
     */
    private synchronized void customerMediaControllerProxyHandler(CustomerMediaControllerRequest customerMediaControllerRequest)
    {
        if (CustomerMediaControllerRequest.Type.PAUSE.equals(customerMediaControllerRequest.getType()))
        {
            paused = true;
        }
        if (CustomerMediaControllerRequest.Type.START.equals(customerMediaControllerRequest.getType()))
        {
            paused = false;
        }
    }

    /**
     * Runs from playerStateChangeHandler, so it holds this object's lock.
     */
    private void startSeek(PlayerStateStatusTimeline playerStateStatusTimeline)
    {
        Debug.get().log(getClass().getSimpleName() + ", seekStart, paused: " + paused + ", position: " + playerStateStatusTimeline.getDestinationTimeInfo().getSourceFileTime());

        seekRequested = true;
        if (paused)
        {
            // a paused seek only finishes after a buffering update clears this flag
            buffering = true;
        }

        // keep the first start position until the seek finishes
        if (start == null)
        {
            start = playerStateStatusTimeline.getTimeInfo();
        }
        // A newer seek replaces the destination clip and time, while start keeps the first seek's
        // position.
        destinationClip = playerStateStatusTimeline.getDestinationClip();
        end = playerStateStatusTimeline.getDestinationTimeInfo();
        // The clip in both start events is the one currently playing according to the timeline,
        // not the destination clip.
        stateChangeHandlers.fireEvent(new ValueChangeEvent<>(new SeekStateChange(SeekStateChange.State.START_SEEK,
                new SeekInfo(start, end, destinationClip),
                playerStateStatusTimeline.getClip())));
        stateChangeHandlers.fireEvent(new ValueChangeEvent<>(new SeekStateChange(SeekStateChange.State.POST_START_SEEK,
                new SeekInfo(start, end, destinationClip),
                playerStateStatusTimeline.getClip())));
    }

    private synchronized void playerStateChangeHandler(PlayerStateStatusTimeline playerStateStatusTimeline)
    {
        Debug.get().log(getClass().getSimpleName() + ", media state: " + playerStateStatusTimeline.getState());

        switch (playerStateStatusTimeline.getState())
        {
            case MEDIA_PLAYING:
                if (seekRequested)
                {
                    Debug.get().log(getClass().getSimpleName() + ", playing: " + playerStateStatusTimeline.getTimeInfo().getSourceFileTime() + ", is destination clip: " + (playerStateStatusTimeline.getClip() == destinationClip));
                }

                // For example, with a destination time of 10000, playing at 10300 gives a
                // difference of 300 and finishes the seek, while 10400 gives 400 and keeps
                // waiting.
                if (seekRequested && !paused && playerStateStatusTimeline.getClip() == destinationClip)
                {
                    // The absolute value accepts positions slightly before or after the
                    // destination.
                    long diff = Math.abs(end.getSourceFileTime() - playerStateStatusTimeline.getTimeInfo().getSourceFileTime());
                    if (diff < 350)
                    {
                        Debug.get().log(getClass().getSimpleName() + ", fire finish seek unpaused");
                        fireFinishSeek();
                    }
                }
                break;
            case MEDIA_STALLING:
                if (seekRequested)
                {
                    Debug.get().log(getClass().getSimpleName() + ", stalling: " + playerStateStatusTimeline.getTimeInfo().getSourceFileTime() + ", is destination clip: " + (playerStateStatusTimeline.getClip() == destinationClip));
                }

                // a paused seek finishes once stalled close to the destination and no longer buffering
                if (seekRequested && paused && playerStateStatusTimeline.getClip() == destinationClip)
                {
                    long diff = Math.abs(end.getSourceFileTime() - playerStateStatusTimeline.getTimeInfo().getSourceFileTime());
                    // The paused tolerance is tighter than the playing one. For example, stalled
                    // at 9800 against 10000 gives 200 and finishes only if no buffering is
                    // reported.
                    if (diff < 250 && !buffering)
                    {
                        Debug.get().log(getClass().getSimpleName() + ", fire finish seek paused");
                        fireFinishSeek();
                    }
                }
                break;

            case SEEK_REQUEST:
                startSeek(playerStateStatusTimeline);
                break;

            // Clearing the flag here stops a paused seek's forced buffering state from lasting
            // past the end of the release.
            case RELEASE_END:
                buffering = false;
                break;
        }
    }

    /**
     * Reports the requested destination time as the finish time. It clears only seekRequested and
     * start, leaving end, destinationClip and buffering as they are.
     */
    private void fireFinishSeek()
    {
        seekRequested = false;
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(end, SeekStateChange.State.PRE_FINISH_SEEK));
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(end, SeekStateChange.State.FINISH_SEEK));
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(end, SeekStateChange.State.POST_FINISH_SEEK));

        // Cleared after the events are built because makeFinishSeekEvent reads start.
        start = null;
    }

    private ValueChangeEvent<SeekStateChange> makeFinishSeekEvent(TimeInfo time, SeekStateChange.State state)
    {
        // The destination clip serves both as the SeekInfo clip and as the event's clip.
        return new ValueChangeEvent<>(new SeekStateChange(state, new SeekInfo(start, time, destinationClip), destinationClip));
    }

    @Override
    public void destroy()
    {
        synchronized (this)
        {
            // Removes from the front and detaches each handler until the list is empty, under the
            // same lock as the timeline and request handlers.
            while (!handlerRegistrations.isEmpty())
            {
                handlerRegistrations.remove(0).removeHandler();
            }
        }
    }

    @Override
    public HasValueChangeHandlers<SeekStateChange> getStateChangeHandlers()
    {
        return stateChangeHandlers;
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
