/*
 * Plays an ad clip through an AdvertiserImplementationResource and reports progress as MediaStatus
 * events. The constructor obtains the resource and subscribes to its completion and error events.
 * Those events, plus the MediaMonitor callbacks started by start() or a first seek(), all pass
 * through monitorStatusHandler, which turns them into MediaStatus events gated by the playing and
 * started flags. Offsets given to load and seek are relative to the location's offset. destroy()
 * removes every subscription, frees the resource and silences later callbacks.
 */
package com.calbeto.adk.timeline.media.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.MediaType;
import com.calbeto.adk.timeline.data.PatternFactors;
import com.calbeto.adk.timeline.media.api.AdvertiserImplementationResource;
import com.calbeto.adk.timeline.media.api.AdvertiserImplementationResourceProvider;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.media.api.MediaMonitor;
import com.calbeto.adk.timeline.media.api.MediaStatus;
import com.calbeto.adk.timeline.media.api.Resource;
import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackError;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserImplementationMediaImpl extends MediaAbstract implements Media, Lifecycle {
    /**
     * Holds the completion and error subscriptions made in the constructor, which destroy()
     * removes.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    /**
     * Placeholder registration that lets stop() be called at any time without null checks.
     */
    private static class StartRegistrationNoOp implements MediaMonitor.StartRegistration {
        @Override
        public void stop() {}
    }
    
    private final MediaMonitor.StartRegistration startRegistrationNoOp = new StartRegistrationNoOp();
    
    /**
     * Active monitor registration. It is reset to the no-op after stopping, so a repeated stop is
     * harmless.
     */
    private MediaMonitor.StartRegistration startRegistration = startRegistrationNoOp;
    private final Clip clip;
    private AdvertiserImplementationResource resource;
    private final MediaMonitor mediaMonitor;

    /**
     * Once set, monitorStatusHandler drops every status.
     */
    private boolean destroyed = false;
    /**
     * Set from start() or a first seek() until unload, complete or an error. It gates the monitor
     * start, pause and unpause, and the END and ERROR events.
     */
    private boolean playing = false;
    /**
     * Set by the first PLAYING or STALLING report. END fires on COMPLETE only when both this and
     * playing are set.
     */
    private boolean started = false;
    /**
     * Passed to each monitor start, so that seek() can report a new position to a running monitor.
     */
    private final MediaMonitor.SeekHandler mediaMonitorSeekHandler = new MediaMonitor.SeekHandler();
    /**
     * Last offset given to load(). start() passes it to the monitor as the start position.
     */
    private int offset = 0;
    /**
     * Requested pause state. It is applied when starting or seeking and reported to the monitor.
     */
    private boolean pausing;

    public AdvertiserImplementationMediaImpl(final Clip clip,
                                             final Location location,
                                             MediaType type, PatternFactors factors,
                                             StreamInfo info,
                                             AdvertiserImplementationResourceProvider resourceProvider,
                                             MediaMonitor mediaMonitorProvider,
                                             final boolean willMissAnUnpause) {
        super(location, type, factors, info, willMissAnUnpause);
        this.clip = clip;
        this.mediaMonitor = mediaMonitorProvider;
        // The resource is obtained for this info and location before its handlers are registered
        // below.
        this.resource = resourceProvider.get(info, location);
        
        handlerRegistrations.add(resource.asPlaybackStatusHandler().getOnCompletionHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackCompletion>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackCompletion> completionEvent) {
                // Completion from the resource is treated the same as the monitor's COMPLETE.
                monitorStatusHandler(MediaMonitor.Status.COMPLETE);
            }
        }));

        handlerRegistrations.add(resource.asPlaybackStatusHandler().getOnErrorHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackError>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackError> playbackErrorValueChangeEvent) {
                // Only errors whose URL equals the AD type name, ignoring case, are reported.
                // Other playback errors are ignored here.
                boolean isAdError = playbackErrorValueChangeEvent.getValue().getUrl().equalsIgnoreCase(MediaType.AD.name());
                if(isAdError) {
                    monitorStatusHandler(MediaMonitor.Status.ERROR);
                }
            }
        }));
    }

    public AdvertiserImplementationMediaImpl(final Clip clip,
                                             final Location location,
                                             MediaType type, PatternFactors factors,
                                             StreamInfo info,
                                             AdvertiserImplementationResourceProvider resourceProvider,
                                             final boolean willMissAnUnpause,
                                             final HasPlaybackStatusHandler playbackStatusHandlerProvider) {
        // Builds a default MediaMonitor fed by the given playback status source.
        this(clip, location, type, factors, info, resourceProvider, new MediaMonitorDefaultImpl(playbackStatusHandlerProvider), willMissAnUnpause);
    }

    /**
     * PREPARED, BEHIND_LIVE_WINDOW_ERROR and LIVE_SWITCH have no case, so they produce no event.
     */
    private void monitorStatusHandler(MediaMonitor.Status status) {
        if(destroyed) return;
        switch (status) {
            case START: {
                mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.START, this)));
                break;
            }
            case PLAYING: {
                started = true;
                mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.PLAYING, this)));
                break;
            }
            case STALLING: {
                started = true;
                mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.STALLING, this)));
                break;
            }
            case DURATION_ADJUST: {
                mediaStatusHandler.fireEvent(new ValueChangeEvent<>(new MediaStatus(MediaStatus.Status.DURATION_ADJUST, this)));
                break;
            }
            case COMPLETE: {
                // COMPLETE can arrive from both the resource and the monitor. Clearing both flags
                // makes END fire once per play, and a completion before any PLAYING or STALLING
                // report is ignored.
                if (playing && started) {
                    playing = false;
                    started = false;
                    mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.END, this)));
                }
                break;
            }
            case HEARTBEAT: {
                mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.HEARTBEAT, this)));
                break;
            }
            case ERROR:{
                // ERROR is reported only while playing, and only once, because playing is cleared.
                if (playing){
                    playing = false;
                    mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.ERROR, this)));
                }
            }
        }
    }

    @Override
    public void load(final int offset) throws IllegalArgumentException {
        this.offset = offset;
        Debug.get().log(getClass().getSimpleName() + ", load: " + getLocation().getGuid());
        // Negative offsets are rejected before the resource is touched.
        if (offset < 0) throw new IllegalArgumentException("offset " + offset + " is out of range");

        // The resource takes absolute offsets. For example, a location offset of 30000 with
        // load(5000) loads the clip at 35000.
        resource.load(clip, location.getOffset() + offset);
    }
    
    @Override
    public void unload() {
        playing = false;
        startRegistration.stop();
        startRegistration = startRegistrationNoOp;
        if(resource != null) {
            resource.unload();
        }
    }

    
    @Override
    public void start() {
        Debug.get().log(getClass().getSimpleName() + ", start guid: " + getLocation().getGuid());
        // Must be set before startMonitor, which returns early when not playing.
        playing = true;

        // A pause requested before start makes the resource start already paused.
        if(pausing) {
            resource.startAndPause();
        } else {
            resource.start();
        }

        startMonitor(offset, false);
    }
    
    /**
     * silentLoad suppresses the LOAD event. seek() uses it when it starts the monitor without a
     * prior start().
     */
    private void startMonitor(final int startOffset, final boolean silentLoad) {
        if(!playing) { //weren't able to play
            return;
        }
        if (!silentLoad) {
            mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.LOAD, this)));
        }


        // Stops any earlier monitor, so only one registration feeds monitorStatusHandler.
        startRegistration.stop();


        startRegistration = mediaMonitor.start(
            new MediaMonitor.HasCurrentPosition() {
                @Override
                public int getCurrentPosition() {
                    // Returns -1 once destroy() has cleared the resource, or when the resource
                    // exposes no player control.
                    if(resource != null && resource.asMediaPlayerControl() != null) {
                        return resource.asMediaPlayerControl().getCurrentPosition();
                    } else {
                        return -1;
                    }
                }
    
                @Override
                public int getDuration() {
                    if(resource != null && resource.asMediaPlayerControl() != null) {
                        return resource.asMediaPlayerControl().getDuration();
                    } else {
                        return -1;
                    }
                }

                @Override
                public boolean isPausing() {
                    return pausing;
                }

                @Override
                public int getLiveCurrentPosition() {
                    return 0;
                }

                @Override
                public boolean isBuffering() {
                    return false;
                }

                @Override
                public boolean isLive() {
                    return false;
                }
            },
            new MediaMonitor.HasMonitorHandler() {
                @Override
                public void handler(MediaMonitor.Status status) {
                    monitorStatusHandler(status);
                }
            },
            mediaMonitorSeekHandler,
                0,
            startOffset,
            -1,
            false);
    }
    
    /**
     * Releases the resource but keeps the reference. Only destroy() drops it.
     */
    @Override
    public void release() {
        if(resource != null) {
            resource.release();
        }
    }
    
    @Override
    public void seek(final int position) throws IllegalArgumentException {
        Debug.get().log(getClass().getSimpleName() + ", seek guid: " + getLocation().getGuid());
        if(pausing) {
            resource.seekAndPause(clip, location.getOffset() + position);
        } else {
            resource.seek(clip, location.getOffset() + position);
        }
        // Before playing, the seek starts tracking through a silent monitor start at that
        // position. While playing, the running monitor is told about the jump instead.
        if(!playing) {
            playing = true;
            startMonitor(position, true);
        } else {
            mediaMonitorSeekHandler.seek(position);
        }
    }
    
    @Override
    public void stop() {
        internalStop(true);
    }

    /**
     * Stops monitoring but leaves the resource and the playing flag untouched. notify decides
     * whether STOP is fired.
     */
    private void internalStop(final boolean notify) {
        startRegistration.stop();
        startRegistration = startRegistrationNoOp;

        if (notify) {
            mediaStatusHandler.fireEvent(new ValueChangeEvent<MediaStatus>(new MediaStatus(MediaStatus.Status.STOP, this)));
        }
    }

    @Override
    public void silentStop() {
        internalStop(false);
    }

    @Override
    public int getCurrentPosition() {
        // Unlike the monitor's position provider, this has no null guard and requires a resource
        // that destroy() has not cleared.
        return resource.asMediaPlayerControl().getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return resource.asMediaPlayerControl().getDuration();
    }

    @Override
    public boolean isDurationKnown() {
        // A duration equal to Integer.MAX_VALUE - 1 is treated as unknown, and any other value
        // counts as known.
        return resource.asMediaPlayerControl().getDuration() != Integer.MAX_VALUE - 1;
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    @Override
    public void loadAndStart(final int offset) {
        // load must run first so that the resource has the clip and offset is set before start().
        load(offset);
        start();
    }

    @Override
    public void complete() {
        // Fires END unconditionally, without the started check that COMPLETE applies.
        playing = false;
        startRegistration.stop();
        startRegistration = startRegistrationNoOp;
        mediaStatusHandler.fireEvent(new ValueChangeEvent<>(new MediaStatus(MediaStatus.Status.END, this)));
    }

    @Override
    public void pause() {
        pausing = true;
        // When not playing, only the flag is recorded, and start() or seek() applies it later.
        if (playing) {
            resource.asMediaPlayerControl().pause();
        }
    }

    @Override
    public void unpause() {
        pausing = false;
        if (playing) {
            resource.asMediaPlayerControl().start();
        }
    }

    @Override
    public void destroy() {
        // Set first so that callbacks arriving during teardown are ignored.
        destroyed = true;
        startRegistration.stop();
        if(resource != null) {
            resource.unload();
            resource.release();
        }
        // With the resource cleared, the monitor's position provider returns -1, and unload and
        // release skip it.
        resource = null;
        // Removes each subscription from the resource's handlers.
        while(!handlerRegistrations.isEmpty()) { //unwrap
            handlerRegistrations.remove(0).removeHandler();
        }

        // The monitor is destroyed together with this media, since it serves only this one.
        mediaMonitor.destroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        // This media acts as its own lifecycle, and onPause and onResume have no effect on it.
        return this;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
