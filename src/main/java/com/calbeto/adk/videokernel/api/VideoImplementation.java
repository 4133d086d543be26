/*
 * Joins media loading, on-demand and live control, the view, tracks, renditions and lifecycle into
 * one kernel type, so one object serves every playback need.
 */
package com.calbeto.adk.videokernel.api;

import com.calbeto.adk.audiotracks.api.HasAudioTracks;
import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.renditions.api.HasRenditions;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.HasDrmService;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;

/**
 * The video kernel: loads and plays streams in its view, and hands out each of its faces (the
 * player controls, the status events, the tracks and renditions).
 */
public interface VideoImplementation extends CanLoadMedia,
                                             HasMediaPlayerControl,
                                             HasLiveMediaPlayerControl,
                                             HasVideoImplementationView,
                                             HasAudioTracks,
                                             HasTextTracks,
                                             HasRenditions,
                                             HasLifecycle {

    /**
     * Each as method returns the kernel seen through one narrower interface, so parts that need
     * only status events, showing, metrics or timer updates hold just that face and not the whole
     * kernel.
     */
    HasPlaybackStatusHandler asPlaybackStatusHandler();

    CanShowVideo asCanShowVideo();

    RawMetrics asRawMetrics();

    TimerUpdater asTimerUpdater();

    void setVolume(float volume);

    void setDrmService(HasDrmService hasDrmService);
}
