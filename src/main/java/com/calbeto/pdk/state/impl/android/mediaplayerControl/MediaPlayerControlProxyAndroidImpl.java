/*
 * Relays player-control, text-track and audio-track calls to one of three delegate sets, chosen by
 * switchPlayerType: standby, content (the chaptered control plus the video track implementations)
 * or an ad entry looked up by the id from setAdMediaControllerId. Ad delegates are indexed by id
 * once, in the constructor, and the lookup by the current id happens only at switch time. So
 * setAdMediaControllerId must come before switchPlayerType(AD). Start, pause and forwarded seeks
 * first fire a CustomerMediaControllerRequest on a shared handler, then call the delegate. Live
 * state always comes from the video kernel live control, whatever type is selected.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl;

import android.widget.MediaController;

import com.calbeto.adk.audiotracks.api.HasAudioTracks;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.HasAdAudioTracks;
import com.calbeto.pdk.ads.api.HasAdHasAudioTracks;
import com.calbeto.pdk.ads.api.HasAdHasTextTracks;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.ads.api.HasAdTextTracks;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.playback.api.metrics.PlaybackMetrics;
import com.calbeto.pdk.player.control.api.HasLiveMediaPlayerControl;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;
import com.calbeto.pdk.state.api.CustomerMediaControllerRequest;
import com.calbeto.pdk.state.api.MediaPlayerControlProxy;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.util.log.debug.Debug;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * implementation of MediaPlayerControlProxy that relays calls to the currently selected player.
 *
 */
public class MediaPlayerControlProxyAndroidImpl implements MediaPlayerControlProxy, HasMediaPlayerControl,
    MediaController.MediaPlayerControl, HasPlaybackMetrics, PlaybackMetrics, HasTextTracks, HasAudioTracks {

    /**
     * Stays null until switchPlayerType is first called; until then seekTo treats the proxy as on
     * standby.
     */
    private PlayerType playerType;
    /**
     * Set to standby in the constructor and changed only by switchPlayerType, so it is never null.
     */
    private HasMediaPlayerControl currentMediaPlayerControl;
    /**
     * These three maps are keyed by each entry's getId(). An id that appears twice keeps only the
     * entry put last.
     */
    private final Map<String, HasAdMediaPlayerControl> adMediaPlayerControls = new HashMap<String, HasAdMediaPlayerControl>();
    private final Map<String, HasAdTextTracks> adTextTracks = new HashMap<String, HasAdTextTracks>();
    private final Map<String, HasAdAudioTracks> adAudioTracks = new HashMap<String, HasAdAudioTracks>();
    /**
     * Read only inside switchPlayerType's AD case. Changing it while an ad is selected has no
     * effect until the next switch to AD.
     */
    private String adMediaControllerId;
    private final HasMediaPlayerControl chapteredMediaPlayerControl;
    private final HasMediaPlayerControl standbyMediaPlayerControl;
    private final HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl;
    /**
     * Listeners registered here receive every start, pause and forwarded seek request before the
     * delegate acts on it.
     */
    private final HasValueChangeHandlers<CustomerMediaControllerRequest> customerMediaControllerRequestHandler =
            new HasValueChangeHandlersTrait<CustomerMediaControllerRequest>();
    private final HasTextTracks hasTextTracksVideoImplementation;
    private final HasTextTracks hasTextTracksStandBy = new HasTextTracksStandbyImpl();
    private final HasAudioTracks hasAudioTracksVideoImplementation;
    private final HasAudioTracks hasAudioTracksStandBy = new HasAudioTracksStandbyImpl();
    private final PreloadSeekCache seekRequestCache;

    /**
     * The track delegates start on standby to match the initial standby player control, so track
     * calls made before any switch return empty results instead of failing.
     */
    private HasTextTracks currentHasTextTracks = hasTextTracksStandBy;
    private HasAudioTracks currentHasAudioTracks = hasAudioTracksStandBy;

    @Inject
    public MediaPlayerControlProxyAndroidImpl(@Named("standbyMediaPlayerControl") HasMediaPlayerControl standbyMediaPlayerControl,
                                              @Named("chapteredMediaPlayerControl") HasMediaPlayerControl chapteredMediaPlayerControl,
                                              @Named("videoKernelLiveMediaPlayerControl") HasLiveMediaPlayerControl videoKernelLiveMediaPlayerControl,
                                              @Named("hasTextTracksVideoImplementation") HasTextTracks hasTextTracksVideoImplementation,
                                              @Named("hasAudioTracksVideoImplementation") HasAudioTracks hasAudioTracksVideoImplementation,
                                              HasAdMediaPlayerControls hasAdMediaPlayerControls,
                                              HasAdHasTextTracks hasAdTextTracks,
                                              HasAdHasAudioTracks hasAdAudioTracks,
                                              PreloadSeekCache seekRequestCache) {
        this.standbyMediaPlayerControl = standbyMediaPlayerControl;
        this.chapteredMediaPlayerControl = chapteredMediaPlayerControl;
        this.videoKernelLiveMediaPlayerControl = videoKernelLiveMediaPlayerControl;
        this.hasTextTracksVideoImplementation = hasTextTracksVideoImplementation;
        this.hasAudioTracksVideoImplementation = hasAudioTracksVideoImplementation;
        this.seekRequestCache = seekRequestCache;

        // Loads the ad entries for later lookup by id in switchPlayerType.
        for(HasAdMediaPlayerControl control:hasAdMediaPlayerControls.getMediaPlayerControls()) {
            adMediaPlayerControls.put(control.getId(), control);
        }

        for(HasAdTextTracks adTextTrack : hasAdTextTracks.getTextTracks()) {
            adTextTracks.put(adTextTrack.getId(), adTextTrack);
        }

        for(HasAdAudioTracks adAudioTrack : hasAdAudioTracks.getAudioTracks()) {
            adAudioTracks.put(adAudioTrack.getId(), adAudioTrack);
        }

        // Makes calls made before the first switchPlayerType go to the standby control.
        this.currentMediaPlayerControl = standbyMediaPlayerControl;
    }

    public void start() {
        // The event fires even in standby, where the delegate's start only raises an overlay
        // button event.
        customerMediaControllerRequestHandler.fireEvent(new ValueChangeEvent<CustomerMediaControllerRequest>(new CustomerMediaControllerRequest(CustomerMediaControllerRequest.Type.START)));
        currentMediaPlayerControl.asMediaPlayerControl().start();
    }

    public void pause() {
        // In standby the delegate's pause reports a PlayerException, after this event has already
        // gone out.
        customerMediaControllerRequestHandler.fireEvent(new ValueChangeEvent<CustomerMediaControllerRequest>(new CustomerMediaControllerRequest(CustomerMediaControllerRequest.Type.PAUSE)));
        currentMediaPlayerControl.asMediaPlayerControl().pause();
    }

    public int getDuration() {
        return currentMediaPlayerControl.asMediaPlayerControl().getDuration();
    }

    public int getCurrentPosition() {
        return currentMediaPlayerControl.asMediaPlayerControl().getCurrentPosition();
    }

    /**
     * Example: on a live stream, seekTo(5000) returns at once while seekTo(0) continues. With
     * playerType null or STANDBY, seekTo(3000) only stores 3000 in the preload seek cache, and
     * neither an event nor a delegate call happens.
     */
    public void seekTo(int i) {
        // Live streams only accept a seek to position 0
        boolean isNonZeroSeek = i != 0;
        if(isLive() && isNonZeroSeek) {
            return;
        }
        if(playerType == null || playerType.equals(PlayerType.STANDBY)){
            seekRequestCache.setSeekLocation(i);
        } else {
            // A listener exception is caught and logged, so the seek still reaches the current
            // delegate below.
            try {
                customerMediaControllerRequestHandler.fireEvent(new ValueChangeEvent<CustomerMediaControllerRequest>(
                        new CustomerMediaControllerRequest(new CustomerMediaControllerRequest.SeekInfo(i))));
            } catch(Exception e) {
                Debug.get().info(String.format("MediaPlayerControlProxyAndroidImpl got exception while processing seek request: %s -  message: %s", e.getClass().getSimpleName(), e.getMessage()));
            }
            currentMediaPlayerControl.asMediaPlayerControl().seekTo(i);
        }
    }

    public boolean isPlaying() {
        return currentMediaPlayerControl.asMediaPlayerControl().isPlaying();
    }

    public int getBufferPercentage() {
        return currentMediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
    }

    public boolean canPause() {
        return currentMediaPlayerControl.asMediaPlayerControl().canPause();
    }

    public boolean canSeekBackward() {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekBackward();
    }

    public boolean canSeekForward() {
        return currentMediaPlayerControl.asMediaPlayerControl().canSeekForward();
    }

    /**
     * Always queried on the live control, even when an ad or standby is the current delegate.
     */
    public boolean isLive() {
        return videoKernelLiveMediaPlayerControl.asLiveMediaPlayerControl().isLive();
    }

    public long getLiveCurrentPosition () {
        return videoKernelLiveMediaPlayerControl.asLiveMediaPlayerControl().getLiveCurrentPosition();
    }

    /**
     * Switching on a null type throws NullPointerException before any field except playerType
     * changes, because the field is assigned first.
     */
    public void switchPlayerType(PlayerType playerType) {
        this.playerType = playerType;
        switch(playerType) {
            case STANDBY:
                currentMediaPlayerControl = standbyMediaPlayerControl;
                currentHasTextTracks = hasTextTracksStandBy;
                currentHasAudioTracks = hasAudioTracksStandBy;
                break;
            case CONTENT:
                currentMediaPlayerControl = chapteredMediaPlayerControl;
                currentHasTextTracks = hasTextTracksVideoImplementation;
                currentHasAudioTracks = hasAudioTracksVideoImplementation;

                break;
            case AD:
                // The player, text tracks and audio tracks are each looked up on their own. An id
                // found only among ad players gives that ad's player with standby text and audio
                // tracks. A null or unknown id falls back to standby for all three.
                if(adMediaControllerId != null && adMediaPlayerControls.containsKey(adMediaControllerId))
                    currentMediaPlayerControl = adMediaPlayerControls.get(adMediaControllerId);
                else
                    currentMediaPlayerControl = standbyMediaPlayerControl;

                if(adMediaControllerId != null && adTextTracks.containsKey(adMediaControllerId))
                    currentHasTextTracks = adTextTracks.get(adMediaControllerId);
                else
                    currentHasTextTracks = hasTextTracksStandBy;

                if(adMediaControllerId != null && adAudioTracks.containsKey(adMediaControllerId))
                    currentHasAudioTracks = adAudioTracks.get(adMediaControllerId);
                else
                    currentHasAudioTracks = hasAudioTracksStandBy;

                break;
        }
    }

    public void setAdMediaControllerId(String adMediaControllerId){
        this.adMediaControllerId = adMediaControllerId;
    }

    public HasValueChangeHandlers<CustomerMediaControllerRequest> getCustomerMediaControllerRequestHandler() {
        return customerMediaControllerRequestHandler;
    }

    /**
     * Returns null until switchPlayerType has been called.
     */
    public PlayerType getPlayerType() {
        return playerType;
    }

    public HasMediaPlayerControl getCurrentMediaPlayerControl() {
        return currentMediaPlayerControl;
    }

    /**
     * The track methods forward to the delegates chosen by the last switch. In standby, the get
     * methods return empty arrays and the set methods do nothing.
     */
    @Override
    public TextTrack[] getTextTracks() {
        return currentHasTextTracks.getTextTracks();
    }

    @Override
    public void setTextTrackByIndex(int textTrackIndex) {
        currentHasTextTracks.setTextTrackByIndex(textTrackIndex);
    }

    @Override
    public AudioTrack[] getAudioTracks() {
        return currentHasAudioTracks.getAudioTracks();
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        // Returns null while standby audio tracks are selected.
        return currentHasAudioTracks.getCurrentAudioTrack();
    }

    @Override
    public void setAudioTrackByIndex(int audioTrackIndex) {
        currentHasAudioTracks.setAudioTrackByIndex(audioTrackIndex);
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // Returns the proxy itself, so callers go through its event firing and seek routing rather
        // than straight to a delegate.
        return this;
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 whatever the current delegate is.
        return 0;
    }

    @Override
    public PlaybackMetrics getPlaybackMetrics() {
        // The proxy itself serves as the PlaybackMetrics.
        return this;
    }

    /**
     * Standby text tracks: each get returns a new empty array, and the index setter ignores its
     * argument.
     */
    private static class HasTextTracksStandbyImpl implements HasTextTracks {
        @Override
        public TextTrack[] getTextTracks() {
            return new TextTrack[0];
        }

        @Override
        public void setTextTrackByIndex(int textTrackIndex) {
            // No text tracks in standby.
        }
    }

    /**
     * Standby audio tracks: an empty list, a null current track, and an index setter that ignores
     * its argument.
     */
    private static class HasAudioTracksStandbyImpl implements HasAudioTracks {
        @Override
        public AudioTrack[] getAudioTracks() {
            return new AudioTrack[0];
        }

        @Override
        public AudioTrack getCurrentAudioTrack() {
            return null;
        }

        @Override
        public void setAudioTrackByIndex(int audioTrackIndex) {
            // No audio tracks in standby.
        }
    }

}
