/*
 * Routes Android MediaController playback requests and text/audio track requests to whichever
 * backend matches the current player type: ads, content, live or standby. switchPlayerType is the
 * one place that changes the routing, by swapping the current control and track sources that the
 * delegating methods read. Until it is first called, the standby control and the empty track
 * sources are in effect. start and pause first announce the request to registered handlers, then
 * delegate. Seeks made while on standby go to the preload seek cache instead of a player.
 * get(PlayerType) hands out a timeline functional view for each type, with a standby view for any
 * other value.
 */
package com.calbeto.pdk.state.impl.android;

import android.widget.MediaController;

import com.calbeto.adk.audiotracks.api.HasAudioTracks;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.media.api.Media;
import com.calbeto.adk.timeline.timeline.api.TimelineFunctionalView;
import com.calbeto.adk.timeline.timeline.api.TimelineView;
import com.calbeto.adk.timeline.timeline.core.TimelineViewAdsLegacyImpl;
import com.calbeto.adk.timeline.timeline.core.TimelineViewContentImpl;
import com.calbeto.adk.timeline.timeline.core.TimelineViewLiveImpl;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.HasAdAudioTracks;
import com.calbeto.pdk.ads.api.HasAdHasAudioTracks;
import com.calbeto.pdk.ads.api.HasAdHasTextTracks;
import com.calbeto.pdk.ads.api.HasAdTextTracks;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.playback.api.metrics.PlaybackMetrics;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;
import com.calbeto.pdk.state.api.CanGetTimelineFunctionalView;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * One object plays several roles. asMediaPlayerControl and getPlaybackMetrics both return this
 * instance, so all callers share the same routing state.
 */
public class MediaPlayerControlProxyTimelineImpl implements MediaPlayerControlProxy,
        HasMediaPlayerControl, MediaController.MediaPlayerControl, HasPlaybackMetrics, PlaybackMetrics,
        HasTextTracks, HasAudioTracks, CanGetTimelineFunctionalView {

    /**
     * Ad text track sources keyed by their own getId value; the AD branch of switchPlayerType
     * looks up adMediaControllerId here.
     */
    private final Map<String, HasAdTextTracks> adTextTracks = new HashMap<String, HasAdTextTracks>();
    /**
     * Ad audio track sources, keyed and looked up the same way as adTextTracks.
     */
    private final Map<String, HasAdAudioTracks> adAudioTracks = new HashMap<String, HasAdAudioTracks>();
    /**
     * Shared fallback track sources. The current track references start on them, so track calls
     * have a non-null target before any player type is chosen.
     */
    private final HasTextTracks hasTextTracksStandBy = new HasTextTracksStandbyImpl();
    private final HasAudioTracks hasAudioTracksStandBy = new HasAudioTracksStandbyImpl();
    private HasTextTracks currentHasTextTracks = hasTextTracksStandBy;
    private HasAudioTracks currentHasAudioTracks = hasAudioTracksStandBy;
    /**
     * Returned by get for any player type other than AD, CONTENT or LIVE.
     */
    private final TimelineFunctionalView timelineFunctionalViewStandby = new TimelineFunctionalViewStandby();

    /**
     * Inert text track source: it reports an empty array and ignores every selection.
     */
    private static class HasTextTracksStandbyImpl implements HasTextTracks {
        @Override
        public TextTrack[] getTextTracks() {
            return new TextTrack[0];
        }

        @Override
        public void setTextTrackByIndex(int index) {
        }
    }

    /**
     * Inert audio track source: it reports no tracks, ignores selection and has no current track
     * (null).
     */
    private static class HasAudioTracksStandbyImpl implements HasAudioTracks {
        @Override
        public AudioTrack[] getAudioTracks() {return new AudioTrack[0];}

        @Override
        public void setAudioTrackByIndex(int index) {}

        @Override
        public AudioTrack getCurrentAudioTrack() {return null;}
    }

    /**
     * Handlers receive a CustomerMediaControllerRequest on every start and pause, before the
     * request is passed to the current control.
     */
    private final HasValueChangeHandlers<CustomerMediaControllerRequest> customerMediaControllerRequestHandler = new HasValueChangeHandlersTrait<CustomerMediaControllerRequest>();
    /**
     * Stays null until switchPlayerType is first called; seekTo treats null the same as STANDBY.
     */
    private PlayerType playerType;

    private final HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl;
    private final HasMediaPlayerControl standbyMediaPlayerControl;
    private final HasMediaPlayerControl timelineViewAds;
    private final HasMediaPlayerControl timelineViewContent;
    private final HasMediaPlayerControl timelineViewLive;
    private final TimelineFunctionalView timelineFunctionalViewAds;
    private final TimelineFunctionalView timelineFunctionalViewContent;
    private final TimelineFunctionalView timelineFunctionalViewLive;
    private final HasTextTracks hasTextTracksVideoImplementation;
    private final HasAudioTracks hasAudioTracksVideoImplementation;
    /**
     * Holds a seek position requested while no real player is attached.
     */
    private final PreloadSeekCache seekRequestCache;
    /**
     * The control every playback call delegates to; only the constructor and switchPlayerType
     * assign it.
     */
    private HasMediaPlayerControl currentMediaPlayerControl;
    /**
     * Read only by the AD branch of switchPlayerType; when it is null, both ad track sources fall
     * back to standby.
     */
    private String adMediaControllerId;

    /**
     * Adapts a TimelineView to the player control interfaces. start, pause, duration, position and
     * seek go through the timeline's own methods, so positions are in timeline terms. The state
     * and capability queries go to the timeline's underlying MediaPlayerControl.
     */
    private static class TimelineViewController implements MediaController.MediaPlayerControl, HasMediaPlayerControl {
        private final TimelineView timelineView;

        private TimelineViewController(TimelineView timelineView) {
            this.timelineView = timelineView;
        }

        @Override
        public void start() {
            timelineView.start();
        }

        @Override
        public void pause() {
            timelineView.pause();
        }

        @Override
        public int getDuration() {
            return timelineView.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return timelineView.getCurrentPosition();
        }

        @Override
        public void seekTo(int position) {
            timelineView.seek(position);
        }

        @Override
        public boolean isPlaying() {
            // Playing state and capabilities come from the wrapped control, not the timeline
            // methods used above.
            return timelineView.asMediaPlayerControl().isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return timelineView.asMediaPlayerControl().getBufferPercentage();
        }

        @Override
        public boolean canPause() {
            return timelineView.asMediaPlayerControl().canPause();
        }

        @Override
        public boolean canSeekBackward() {
            return timelineView.asMediaPlayerControl().canSeekBackward();
        }

        @Override
        public boolean canSeekForward() {
            return timelineView.asMediaPlayerControl().canSeekForward();
        }

        @Override
        public int getAudioSessionId() {
            return timelineView.asMediaPlayerControl().getAudioSessionId();
        }

        /**
         * Returning this lets the proxy call asMediaPlayerControl() on any current control without
         * checking which kind it is.
         */
        @Override
        public MediaController.MediaPlayerControl asMediaPlayerControl() {
            return this;
        }
    }

    /**
     * Each of the three timeline implementations serves twice. It is wrapped in a
     * TimelineViewController for playback, and its functional view is kept for get.
     */
    @Inject
    public MediaPlayerControlProxyTimelineImpl(
            @Named("standbyMediaPlayerControl") HasMediaPlayerControl standbyPlayerControl,
            @Named("hasTextTracksVideoImplementation") HasTextTracks hasTextTracksVideoImplementation,
            @Named("hasAudioTracksVideoImplementation") HasAudioTracks hasAudioTracksVideoImplementation,
            @Named("videoKernelLiveMediaPlayerControl") HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl,
            HasAdHasTextTracks adHasTextTracks,
            HasAdHasAudioTracks adHasAudioTracks,
            PreloadSeekCache seekRequestCache,
            TimelineViewAdsLegacyImpl timelineViewAdsLegacyImpl,
            TimelineViewContentImpl timelineViewContentImpl,
            TimelineViewLiveImpl timelineViewLiveImpl) {
        this.videoKernelLiveMediaPlayerControl = videoKernelLiveMediaPlayerControl;
        this.standbyMediaPlayerControl = standbyPlayerControl;
        this.timelineViewAds = new TimelineViewController(timelineViewAdsLegacyImpl);
        this.timelineViewContent = new TimelineViewController(timelineViewContentImpl);
        this.timelineViewLive = new TimelineViewController(timelineViewLiveImpl);
        this.timelineFunctionalViewAds = timelineViewAdsLegacyImpl.asTimelineFunctionalView();
        this.timelineFunctionalViewContent = timelineViewContentImpl.asTimelineFunctionalView();
        this.timelineFunctionalViewLive = timelineViewLiveImpl.asTimelineFunctionalView();
        this.hasTextTracksVideoImplementation = hasTextTracksVideoImplementation;
        this.hasAudioTracksVideoImplementation = hasAudioTracksVideoImplementation;
        this.seekRequestCache = seekRequestCache;

        // HashMap.put keeps the last source when two ad text track sources report the same id.
        for (HasAdTextTracks textTrack : adHasTextTracks.getTextTracks()) {
            adTextTracks.put(textTrack.getId(), textTrack);
        }
        for (HasAdAudioTracks audioTrack : adHasAudioTracks.getAudioTracks()) {
            adAudioTracks.put(audioTrack.getId(), audioTrack);
        }


        // Playback starts routed to standby until a player type is chosen.
        currentMediaPlayerControl = standbyPlayerControl;
    }

    @Override
    public void start() {
        HasValueChangeHandlers<CustomerMediaControllerRequest> customMediaControllerEventHandler = getCustomerMediaControllerRequestHandler();
        // The request event fires before the control acts, so handlers see START even if the
        // current control is standby.
        customMediaControllerEventHandler.fireEvent(new ValueChangeEvent<CustomerMediaControllerRequest>(new CustomerMediaControllerRequest(CustomerMediaControllerRequest.Type.START)));
        currentMediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause() {
        HasValueChangeHandlers<CustomerMediaControllerRequest> customMediaControllerEventHandler = getCustomerMediaControllerRequestHandler();
        // Same order as start: handlers hear PAUSE first, then the current control pauses.
        customMediaControllerEventHandler.fireEvent(new ValueChangeEvent<CustomerMediaControllerRequest>(new CustomerMediaControllerRequest(CustomerMediaControllerRequest.Type.PAUSE)));
        currentMediaPlayerControl.asMediaPlayerControl().pause();
    }

    @Override
    public int getDuration() {
        // Duration and position come from whichever control is current, for example timeline
        // values when CONTENT is active.
        return currentMediaPlayerControl.asMediaPlayerControl().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return currentMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
    }

    @Override
    public void seekTo(int i) {
        // In STANDBY no real player is attached, so the requested position is stored in the
        // preload seek cache instead of reaching the standby control; before the first
        // switchPlayerType the proxy is on standby, so the position is cached then as well.
        if (playerType == null || playerType.equals(PlayerType.STANDBY)){
            seekRequestCache.setSeekLocation(i);
        } else {
            currentMediaPlayerControl.asMediaPlayerControl().seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        return currentMediaPlayerControl.asMediaPlayerControl().isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return currentMediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return currentMediaPlayerControl.asMediaPlayerControl().canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekForward();
    }

    @Override
    public boolean isLive() {
        // Live state always comes from the video kernel control, whatever player type is current.
        return videoKernelLiveMediaPlayerControl.asLiveMediaPlayerControl().isLive();
    }

    /* We'll switch our MediaPlayerControl to match the current state.
     */
    @Override
    public void switchPlayerType(PlayerType playerType) {
        // The argument must not be null: a switch on a null enum throws NullPointerException. The
        // field is assigned before that would happen.
        this.playerType = playerType;
        switch(playerType){
            case AD:
                currentMediaPlayerControl = timelineViewAds;
                // An ad keeps its own tracks only when its id was registered at construction;
                // otherwise it gets the empty standby sources. For example, an id with an entry in
                // adTextTracks but not in adAudioTracks gets its own text tracks but standby
                // audio.
                if (adMediaControllerId != null && adTextTracks.containsKey(adMediaControllerId)) {
                    currentHasTextTracks = adTextTracks.get(adMediaControllerId);
                } else {
                    currentHasTextTracks = hasTextTracksStandBy;
                }
                if (adMediaControllerId != null && adAudioTracks.containsKey(adMediaControllerId)) {
                    currentHasAudioTracks = adAudioTracks.get(adMediaControllerId);
                } else {
                    currentHasAudioTracks = hasAudioTracksStandBy;
                }
                break;
            case CONTENT:
                // Content and live differ only in the timeline control; both use the video
                // implementation for text and audio tracks.
                currentMediaPlayerControl = timelineViewContent;
                currentHasTextTracks = hasTextTracksVideoImplementation;
                currentHasAudioTracks = hasAudioTracksVideoImplementation;
                break;
            case LIVE:
                currentMediaPlayerControl = timelineViewLive;
                currentHasTextTracks = hasTextTracksVideoImplementation;
                currentHasAudioTracks = hasAudioTracksVideoImplementation;
                break;
            case STANDBY:
                // Standby restores the state the constructor set, so track calls return empty
                // arrays again.
                currentMediaPlayerControl = standbyMediaPlayerControl;
                currentHasTextTracks = hasTextTracksStandBy;
                currentHasAudioTracks = hasAudioTracksStandBy;
                break;

        }
    }

    @Override
    public HasValueChangeHandlers<CustomerMediaControllerRequest> getCustomerMediaControllerRequestHandler() {
        return customerMediaControllerRequestHandler;
    }

    @Override
    public PlayerType getPlayerType() {
        return playerType;
    }

    /**
     * Exposes the routed control itself, letting a caller reach the backend directly instead of
     * going through this proxy.
     */
    public HasMediaPlayerControl getCurrentMediaPlayerControl() {
        return currentMediaPlayerControl;
    }

    @Override
    public TextTrack[] getTextTracks() {
        // Follows the source switchPlayerType chose, so the list changes when the player type
        // changes.
        return currentHasTextTracks.getTextTracks();
    }

    @Override
    public void setTextTrackByIndex(int index) {
        currentHasTextTracks.setTextTrackByIndex(index);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public TimelineFunctionalView get(PlayerType playerType) {
        // A null argument throws NullPointerException. STANDBY and any other value not listed fall
        // through to the standby view.
        switch(playerType){
            case AD:
                return timelineFunctionalViewAds;
            case CONTENT:
                return timelineFunctionalViewContent;
            case LIVE:
                return timelineFunctionalViewLive;
        }
        return timelineFunctionalViewStandby;
    }

    @Override
    public void setAdMediaControllerId(String adMediaControllerId) {
    }

    @Override
    public AudioTrack[] getAudioTracks() {
        // Like the text track methods, these audio methods forward to the source chosen by the
        // last switchPlayerType.
        return this.currentHasAudioTracks.getAudioTracks();
    }

    @Override
    public void setAudioTrackByIndex(int i) {
        this.currentHasAudioTracks.setAudioTrackByIndex(i);
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return this.currentHasAudioTracks.getCurrentAudioTrack();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // Returns the proxy, not the current control, so request events and seek caching still
        // apply to callers using this view.
        return this;
    }

    @Override
    public PlaybackMetrics getPlaybackMetrics() {
        // Metrics are read through this same object.
        return this;
    }

    @Override
    public long getLiveCurrentPosition() {
        return 0;
    }

    /**
     * Functional view for when no timeline applies: seekTo yields no location (null), and position
     * and duration queries return -1.
     */
    private static class TimelineFunctionalViewStandby implements TimelineFunctionalView {

        @Override
        public Location seekTo(Media[] media, Media seekLocation, int seekRequestMillis) {
            return null;
        }

        @Override
        public int getCurrentPosition(Media[] actualMedia, Media currentMedia, int currentPositionInMillis) {
            return -1;
        }

        @Override
        public int getDuration(Media[] media, Media seekLocation) {
            return -1;
        }
    }
}
