/*
 * Follows a seek from the viewer's request until the destination content clip is playing, and
 * publishes that progress as SeekStateChange events. The listeners registered in the constructor
 * keep shared state current: the playlist from release status, the sequence from the content
 * sequencer, the current content clip from chapter changes, and the last non-ad clip that started
 * playing from the customer event bus. A SEEK request resolves the destination clip index and
 * fires the two start events. A later seek completion either finishes at once or waits for that
 * clip to start playing, and finishing fires three events. destroy detaches every listener.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.SeekHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.SeekStateChange;
import com.calbeto.adk.videokernel.impl.android.ntv.util.TimeInfoUtil;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackSeekComplete;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.SeekInfo;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

public class SeekHandlerDefaultImpl implements SeekHandler, Lifecycle
{
    /**
     * Subscribers receive START_SEEK and POST_START_SEEK when a seek is resolved, then
     * PRE_FINISH_SEEK, FINISH_SEEK and POST_FINISH_SEEK when it completes, each group fired in
     * that order.
     */
    private final HasValueChangeHandlers<SeekStateChange> stateChangeHandlers = new HasValueChangeHandlersTrait<SeekStateChange>();
    private final HasPlaybackMetrics playerStatePlaybackMetrics;
    private final HasPlaybackMetrics videoKernelPlaybackMetrics;
    private final ContentSequencer contentSequencer;
    /**
     * Holds every registration made in the constructor so that destroy can detach all of them.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<>();
    private final BaseClipToClipCopier baseClipToClipCopier = new BaseClipToClipCopier();

    /**
     * Set on each chapter change. It is reported as the current clip in every event and is used to
     * compute both the start and the finish times.
     */
    private Clip currentContentClip;
    private Playlist currentPlaylist;
    private Sequence currentSequence;

    /**
     * True from a resolved startSeek until fireFinishSeek runs. It is cleared again at once when
     * the seek position falls in no content.
     */
    private boolean seekRequested = false;
    private boolean paused = false;
    /**
     * Computed only while null and cleared after the finish events, so a chain of seeks before one
     * finishes reports the position before the first seek.
     */
    private TimeInfo start;
    private Clip mediaStartCurrentClip; // the current clip media has started to play

    private boolean waitingForDestinationClip = false; // after seek we wait for destination clip to start playing to indicate seek success
    /**
     * Smil index of the clip the seek lands in. -1 means no content covered the requested
     * position.
     */
    private int destinationClipIndex = -1;

    @Inject
    public SeekHandlerDefaultImpl(HasPlaybackStatusHandler videoKernelPlaybackStatusHandler,
                                  ContentMonitor contentMonitor,
                                  ReleaseState releaseState,
                                  MediaPlayerControlProxy mediaPlayerControlProxy,
                                  @Named("playerStatePlaybackMetrics") HasPlaybackMetrics playerStatePlaybackMetrics,
                                  @Named("videoKernelPlaybackMetrics") HasPlaybackMetrics videoKernelPlaybackMetrics,
                                  CustomerEventBusState customerEventBusState,
                                  ContentSequencer contentSequencer)
    {
        this.playerStatePlaybackMetrics = playerStatePlaybackMetrics;
        this.videoKernelPlaybackMetrics = videoKernelPlaybackMetrics;
        this.contentSequencer = contentSequencer;

        // startSeek reads the sequence stored here, both to find the destination clip and, through
        // contentSequencer, to find the absolute position.
        handlerRegistrations.add(contentSequencer.getContentChangeHandler().addValueChangeHandler(new ValueChangeHandler<ContentChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<ContentChange> event)
            {
                currentSequence = SeekHandlerDefaultImpl.this.contentSequencer.getSequence();
            }
        }));

        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event)
            {
                customerEventBusStateChangeHandler(event.getValue());
            }
        }));
        // A video kernel seek completion only arms the wait or finishes the seek if seekRequested
        // is set.
        handlerRegistrations.add(videoKernelPlaybackStatusHandler.getOnSeekCompleteHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackSeekComplete>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackSeekComplete> event)
            {
                seekCompleteHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(contentMonitor.getSeekHandler().addValueChangeHandler(new ValueChangeHandler<ChapterChange>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<ChapterChange> event)
            {
                chapterMonitorSeekHandler(event.getValue());
            }
        }));
        // Supplies the playlist that startSeek and chapterMonitorSeekHandler index by smil index.
        handlerRegistrations.add(releaseState.getReleaseStateStatusHandler().addValueChangeHandler(new ValueChangeHandler<ReleaseStateStatus>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<ReleaseStateStatus> event)
            {
                releaseStateHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(mediaPlayerControlProxy.getCustomerMediaControllerRequestHandler().addValueChangeHandler(new ValueChangeHandler<CustomerMediaControllerRequest>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerMediaControllerRequest> event)
            {
                customerMediaControllerProxyHandler(event.getValue());
            }
        }));
    }

    /**
     * Each of the three type checks runs on its own. The PAUSE and START results feed
     * seekCompleteHandler, and SEEK runs startSeek while this object's lock is held.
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
        if (CustomerMediaControllerRequest.Type.SEEK.equals(customerMediaControllerRequest.getType()))
        {
            int seekPosition = customerMediaControllerRequest.getSeekInfo().getSeekDestination();
            startSeek(seekPosition);
        }
    }

    private void startSeek(int seekPosition)
    {
        seekRequested = true;
        waitingForDestinationClip = false; // reset this in case another seek was in progress that never ended
        // For example, with content 0–30000 at smil index 0 and 30000–60000 at index 1, a seek to
        // 45000 gives index 1.
        destinationClipIndex = findDestinationClipIndex(seekPosition);
        Debug.get().log(getClass().getSimpleName() + ", seek started, destinationClipIndex clip index: " + destinationClipIndex);
        // No content covers the position, so there is no destination clip to follow.
        if (destinationClipIndex < 0)
        {
            seekRequested = false;
            return;
        }

        // keep the first start position until the seek finishes
        if (start == null)
        {
            // Taken from the current clip and the player state's current position at the moment
            // the first seek is requested.
            start = new TimeInfoUtil(
                    playerStatePlaybackMetrics,
                    videoKernelPlaybackMetrics,
                    currentContentClip,
                    currentPlaylist,
                    playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition()).getTimeInfo();
        }
        // The smil index from the sequence is used directly as a position in the playlist's clip
        // list, so both must number clips the same way.
        Clip destinationClip = currentPlaylist.getClips().get(destinationClipIndex);
        int seekDestinationInSourceFile = findAbsoluteSeekDestination(seekPosition, destinationClipIndex);
        // The destination time combines the duration, the absolute position in the source file,
        // the destination clip, the position relative to the sequence, and the kernel's live flag.
        TimeInfo end = new TimeInfoUtil(
                playerStatePlaybackMetrics.getPlaybackMetrics().getDuration(),
                seekDestinationInSourceFile,
                destinationClip,
                currentPlaylist,
                seekPosition,
                videoKernelPlaybackMetrics.getPlaybackMetrics().isLive()).getTimeInfo();
        Debug.get().log(String.format(getClass().getSimpleName() + ", seek started, firing MediaSeekRequestedEvent for destination index %s", destinationClipIndex));
        // Both start events carry identical SeekInfo and are fired synchronously before startSeek
        // returns.
        stateChangeHandlers.fireEvent(new ValueChangeEvent<>(new SeekStateChange(SeekStateChange.State.START_SEEK,
                new SeekInfo(start, end, destinationClip),
                currentContentClip)));
        stateChangeHandlers.fireEvent(new ValueChangeEvent<>(new SeekStateChange(SeekStateChange.State.POST_START_SEEK,
                new SeekInfo(start, end, destinationClip),
                currentContentClip)));
    }

    /**
     * Looks up the content at the position and keeps the one whose smil index matches. The result
     * is its absolute start plus the offset into it, or -1 when nothing matches. For example,
     * seekPosition 45000 in content starting at 30000 with absolute start 120000 gives 15000 +
     * 120000 = 135000.
     */
    private int findAbsoluteSeekDestination(int seekPosition, int clipIndex)
    {
        Set<Content> contents = contentSequencer.findContentAtPosition(seekPosition, true);
        for(Content content : contents)
        {
            if (content.getSmilIndex() == clipIndex)
            {
                long offset = seekPosition - content.getStartTime();
                // The long sum is narrowed with intValue, which keeps only the low 32 bits of
                // values outside the int range.
                return new Long(content.getAbsoluteStartTime() + offset).intValue();
            }
        }
        // no matching content found
        Debug.get().log(String.format("SeekCompletedDispatcherDefaultImpl, could not find content matching seek destination %s and smil Index %s for finding absolute position", seekPosition, clipIndex));
        return -1;
    }

    private synchronized void releaseStateHandler(ReleaseStateStatus status)
    {
        currentPlaylist = status.getPlaylist();
    }

    private synchronized void chapterMonitorSeekHandler(ChapterChange chapterChange)
    {
        int index = chapterChange.getContent().getSmilIndex();
        // Rebuilds the current content clip from the playlist entry at the chapter's smil index.
        currentContentClip = baseClipToClipCopier.asClip(currentPlaylist, index);
        Debug.get().log(getClass().getSimpleName() + ", chapter change, clip index: " + currentContentClip.getClipIndex());
    }

    /**
     * A native completion while unpaused on non-live content takes the first branch and so neither
     * finishes nor arms the wait. Any other completion acts only when a seek was requested.
     */
    private synchronized void seekCompleteHandler(PlaybackSeekComplete seekCompleteEvent)
    {
        if (seekCompleteEvent.isFromNative() && !paused && !playerStatePlaybackMetrics.getPlaybackMetrics().isLive())
        {
            paused = false;
        }
        else if (seekRequested)
        {
            // Finishes immediately only when the destination clip is already the last clip that
            // started playing. A null value means no non-ad clip has started yet, so it waits.
            if (mediaStartCurrentClip == null || destinationClipIndex != mediaStartCurrentClip.getClipIndex())
            {
                Debug.get().log(getClass().getSimpleName() + ", seek completed, waiting for destination clip, index: " + destinationClipIndex);
                waitingForDestinationClip = true;
            }
            else
            {
                fireFinishSeek();
            }
        }
    }

    /**
     * @param seekPosition is the media time relative to current sequence
     * @return the smil index of the clip containing the position, or -1 if none does
     */
    private int findDestinationClipIndex(long seekPosition)
    {
        // Tracks and their contents are scanned in order, and the first content containing the
        // position wins.
        for (Track track : currentSequence.getTracks())
        {
            for (Content content : track.getContents())
            {
                // The start is inclusive and the end exclusive, so with contents 0–30000 and
                // 30000–60000 a seek to exactly 30000 matches the second.
                if (seekPosition >= content.getStartTime() && seekPosition < content.getEndTime())
                {
                    return content.getSmilIndex();
                }
            }
        }
        // did not find the clip
        Debug.get().log(String.format(getClass().getSimpleName() + ", could not find clip index for seek destination %s", seekPosition));
        return -1;
    }


    private synchronized void contentSequencerContentChangeHandler(ContentChange contentChange)
    {
        currentSequence = contentSequencer.getSequence();
    }

    private synchronized void customerEventBusStateChangeHandler(CustomerEventBusStateChange customerEventBusStateChange)
    {
        // Only POST2_PLAYING_CLIP changes state; every other bus state is ignored.
        switch (customerEventBusStateChange.getState())
        {
            case POST2_PLAYING_CLIP:
                // Ad clips are skipped, so an ad played before the destination neither replaces
                // mediaStartCurrentClip nor finishes the seek.
                if (customerEventBusStateChange.getClip().isAd())
                {
                    return;
                }
                else
                {
                    mediaStartCurrentClip = customerEventBusStateChange.getClip();
                    // For example, if destinationClipIndex is 2 and the wait is armed, the seek
                    // finishes when the clip with index 2 starts. Clip 1 starting only updates
                    // mediaStartCurrentClip.
                    if (waitingForDestinationClip && destinationClipIndex == mediaStartCurrentClip.getClipIndex())
                    {
                        fireFinishSeek();
                    }
                }
                break;
        }
    }

    private void fireFinishSeek()
    {
        // Both flags are cleared before firing, so a subscriber that requests a new seek starts
        // from a clean state.
        seekRequested = false;
        waitingForDestinationClip = false;
        // The finish time is the current position when the seek is judged complete, not the
        // requested destination.
        TimeInfo time = new TimeInfoUtil(
                playerStatePlaybackMetrics,
                videoKernelPlaybackMetrics,
                currentContentClip,
                currentPlaylist,
                playerStatePlaybackMetrics.getPlaybackMetrics().getCurrentPosition()).getTimeInfo();
        Debug.get().log(getClass().getSimpleName() + ", seek completed, firing event with current clip index " + currentContentClip.getClipIndex());
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(time, SeekStateChange.State.PRE_FINISH_SEEK));
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(time, SeekStateChange.State.FINISH_SEEK));
        stateChangeHandlers.fireEvent(makeFinishSeekEvent(time, SeekStateChange.State.POST_FINISH_SEEK));

        // Cleared only after the events are built, because makeFinishSeekEvent reads start.
        start = null;
    }

    private ValueChangeEvent<SeekStateChange> makeFinishSeekEvent(TimeInfo time, SeekStateChange.State state)
    {
        // The current content clip is used both as the SeekInfo clip and as the event's clip.
        return new ValueChangeEvent<>(new SeekStateChange(state, new SeekInfo(start, time, currentContentClip), currentContentClip));
    }

    @Override
    public void destroy()
    {
        synchronized (this)
        {
            // Removes from the front and detaches each handler until the list is empty, while
            // holding the same lock as the event handlers.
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
