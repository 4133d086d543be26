/*
 * Drives server-side-inserted ad pods through a state machine (RESTING, STARTING, PLAYING,
 * FINISHING) and turns its transitions into ad pod start and end events for listeners. Inputs come
 * from three places: player timer ticks, playback completion, and live ad-change notifications.
 * For on-demand content, the clip chosen by preloadPod sets the ad window, and an exit guard
 * allows entry to PLAYING or FINISHING only once the player position reaches the clip's start or
 * end. For live streams, START and END ad-change events track offsets within the break and send
 * START_REQUEST, PLAYBACK_COMPLETE and PLAYBACK_FINISHED inputs. preloadPod, and the first state
 * change made with no clip selected, read the ad utility and playlist that prepareAds sets;
 * destroy removes all four handler registrations.
 */
package com.calbeto.adk.plugins.ads.ssa.shared;

import com.calbeto.adk.lifecycle.HasLifecycle;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.videokernel.api.LiveSsaiCurrentPosition;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.impl.core.AdType;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.ads.impl.core.PlaylistAdUtil;
import com.calbeto.pdk.chapters.api.LiveContentChangeNotifier;
import com.calbeto.pdk.contentsequencer.api.data.AdChange;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackCompletion;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.util.log.debug.Debug;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.Input.PLAYBACK_COMPLETE;
import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.Input.PLAYBACK_FINISHED;
import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.Input.PLAYBACK_UPDATE;
import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.Input.PREPARE_ADS;
import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.Input.START_REQUEST;
import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.State.FINISHING;
import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.State.PLAYING;
import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.State.RESTING;
import static com.calbeto.adk.plugins.ads.ssa.shared.ServerSideAdvertiserStateMachine.State.STARTING;
import static com.calbeto.pdk.ads.api.AdPlaybackState.State.ON_AD_POD_END;
import static com.calbeto.pdk.ads.api.AdPlaybackState.State.ON_AD_POD_START;
import static com.calbeto.pdk.ads.impl.core.AdType.MIDROLL;
import static com.calbeto.pdk.ads.impl.core.AdType.POSTROLL;

public class ServerSideAdvertiserImplementationShared extends AdvertiserImplementationAbstract implements HasLifecycle, HasControls {
    protected final ServerSideAdvertiserStateMachine stateMachine = new ServerSideAdvertiserStateMachine();
    private PlaylistAdUtil adUtil;
    /**
     * URLs of the non-ad clips in the last prepared playlist; isAdClip checks clips against this
     * set.
     */
    private final Set<String> contentMedia = new HashSet<String>();
    /**
     * Mirrors the target of the last transition, starting at RESTING, so prepareAds can tell
     * whether a pod is in progress.
     */
    private ServerSideAdvertiserStateMachine.State currentState;
    /**
     * Set by preloadPod, or filled from the playlist on the first state change if still null;
     * nothing in this class clears it.
     */
    protected Clip currentClip;
    /**
     * Replaced on every prepareAds and counted down when the player reports it is prepared.
     */
    protected volatile CountDownLatch initLatch;
    /**
     * Once set by destroy, preloadPod rejects every clip.
     */
    private volatile boolean destroyed = false;

    /**
     * Becomes true after the last preroll of its group is accepted, so later prerolls are refused
     * until prepareAds resets it.
     */
    private boolean playedPrerolls = false;

    // for live ad playback tracking
    private int startAdClip = -1;
    /**
     * The live tracking values are -1 when no break is active. startAdClip is the current ad's
     * offset within the break, and adLength is its length. For example, START with length 15000
     * gives offset 0 and length 15000. A following non-last END with length 20000 gives offset
     * 15000 and length 20000.
     */
    private int adLength = -1;
    /**
     * Live position captured at START; getCurrentPosition subtracts it so positions count from the
     * start of the break.
     */
    private int adStartTime = -1;
    private int breakLength = -1;
    /**
     * Refreshed from every ad-change event. It decides whether entering PLAYING fires pod start or
     * pod end, and it rides along on pod end events.
     */
    private boolean lastLiveSsaAd = false;
    /**
     * True only while the last ad's END inputs are processed, so timer ticks cannot send
     * PLAYBACK_UPDATE in between them.
     */
    private boolean lockPlaybackUpdate = false;
    private Playlist currentPlaylist;

    private final HasPlayerControls hasPlayerControls;
    private final HandlerRegistration mediaPlayingTimerHandlerRegistration;
    private final HandlerRegistration playbackStatusHandlerRegistration;
    private final HandlerRegistration completionHandlerRegistration;
    private final HandlerRegistration adChangeHandlerRegistration;
    private final Controls controls;
    private final Lifecycle lifecycle;
    private final LiveContentChangeNotifier liveContentChangeNotifier;
    private final LiveSsaiCurrentPosition liveSsaiCurrentPosition;

    public ServerSideAdvertiserImplementationShared(MediaPlayingTimer mediaPlayingTimer, HasPlayerControls hasPlayerControls, HasPlaybackStatusHandler hasPlaybackStatusHandler, LiveContentChangeNotifier liveContentChangeNotifier, LiveSsaiCurrentPosition liveSsaiCurrentPosition) {
        this.hasPlayerControls = hasPlayerControls;
        this.controls = new ControlsDefaultImpl();
        this.liveContentChangeNotifier = liveContentChangeNotifier;
        this.liveSsaiCurrentPosition = liveSsaiCurrentPosition;
        this.lifecycle = new LifecycleDefaultImpl();

        // Starting in RESTING means the first prepareAds sends no PREPARE_ADS input.
        currentState = ServerSideAdvertiserStateMachine.State.RESTING;

        mediaPlayingTimerHandlerRegistration = mediaPlayingTimer.getStatusChangeHandler().addValueChangeHandler(
                new ValueChangeHandler<MediaPlayingTimerStatus>() {
                    public void onValueChange(ValueChangeEvent<MediaPlayingTimerStatus> event) {
                        // Each timer status change becomes a PLAYBACK_UPDATE input, which
                        // onStateInput only logs but which also gives the exit guard a chance to
                        // allow a pending transition.
                        if(!lockPlaybackUpdate)
                            stateMachine.input(PLAYBACK_UPDATE, new ServerSideAdvertiserStateMachine.Data(PLAYBACK_UPDATE));
                    }
                });

        // Registers the transition callback, the per-input callback and the exit guard; the guard
        // can veto a transition the machine would otherwise make.
        stateMachine
                .call(new Function<ServerSideAdvertiserStateMachine.State, ServerSideAdvertiserStateMachine.Data>() {
                    public void when(ServerSideAdvertiserStateMachine.State from, ServerSideAdvertiserStateMachine.State to, ServerSideAdvertiserStateMachine.Data data) {
                        onStateChange(from, to, data);
                    }
                })
                .call(new OnInput<ServerSideAdvertiserStateMachine.State, ServerSideAdvertiserStateMachine.Data>() {
                    public void when(ServerSideAdvertiserStateMachine.State state, ServerSideAdvertiserStateMachine.Data data) {
                        onStateInput(state, data);
                    }
                })
                .allow(new StateExit<ServerSideAdvertiserStateMachine.State, ServerSideAdvertiserStateMachine.Data>() {
                    public boolean when(ServerSideAdvertiserStateMachine.State from, ServerSideAdvertiserStateMachine.State to, ServerSideAdvertiserStateMachine.Data data) {
                        return ServerSideAdvertiserImplementationShared.this.onStateExit(from, to, data);
                    }
                })
                .end();

        playbackStatusHandlerRegistration = hasPlaybackStatusHandler.getOnPreparedHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackPrepared>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackPrepared> event) {
                // Assumes prepareAds has already created the latch; a prepared event arriving
                // earlier would find initLatch null.
                initLatch.countDown();
            }
        });

        completionHandlerRegistration = hasPlaybackStatusHandler.getOnCompletionHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackCompletion>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackCompletion> event) {
                Debug.get().log("ServerSideAdvertiserImplementationShared, complete");
                // Player completion is treated like a live ad END: it completes the current ad,
                // and the guard lets PLAYING move to FINISHING without a position check.
                stateMachine.input(PLAYBACK_COMPLETE, new ServerSideAdvertiserStateMachine.Data(PLAYBACK_COMPLETE));
            }
        });

        adChangeHandlerRegistration = liveContentChangeNotifier.getAdChangeHandler().addValueChangeHandler(new ValueChangeHandler<AdChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<AdChange> event) {
                // Read before the switch so both START and END update the flag before any input
                // they send is handled.
                lastLiveSsaAd = event.getValue().isLastLiveSsaAd();

                switch(event.getValue().getType()) {
                    // A break starts: record its lengths and the live start position, reset the
                    // offset to 0, then request start.
                    case START:
                        breakLength = event.getValue().getBreakLength();
                        adLength = event.getValue().getLength();
                        adStartTime = liveSsaiCurrentPosition.getCurrentPosition();
                        startAdClip = 0;
                        stateMachine.input(START_REQUEST, new ServerSideAdvertiserStateMachine.Data(START_REQUEST));
                        break;
                    case END:
                        boolean isLastLiveSsaAd = event.getValue().isLastLiveSsaAd();

                        // For a non-last ad, the offset advances past the ad just ended, and the
                        // END event's length becomes the next ad's length.
                        if(!isLastLiveSsaAd) {
                            startAdClip += adLength;
                            adLength = event.getValue().getLength();
                        }
                        else lockPlaybackUpdate = true;

                        // complete the current ad
                        stateMachine.input(PLAYBACK_COMPLETE, new ServerSideAdvertiserStateMachine.Data(PLAYBACK_COMPLETE));

                        // last ad of the break: reset tracking and finish the pod
                        if(isLastLiveSsaAd) {
                            breakLength = -1;
                            adLength = -1;
                            startAdClip = -1;
                            stateMachine.input(PLAYBACK_FINISHED, new ServerSideAdvertiserStateMachine.Data(PLAYBACK_FINISHED));
                            // Cleared only after FINISHED has been input, so timer ticks resume
                            // once the pod has closed.
                            lockPlaybackUpdate = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public Controls asControls() {
        return controls;
    }

    /**
     * Exit guard. STARTING to PLAYING waits until the player reaches the clip start. PLAYING to
     * FINISHING, unless caused by PLAYBACK_COMPLETE, needs a non-live clip at or past its end, so
     * live clips leave PLAYING only on completion. Every other transition is allowed.
     */
    private boolean onStateExit(ServerSideAdvertiserStateMachine.State from, ServerSideAdvertiserStateMachine.State to, ServerSideAdvertiserStateMachine.Data data) {
        if (from == STARTING && to == PLAYING) {
            return hasPlayerControls.getCurrentPosition() >= currentClip.getStartTime();
        }
        else if (data.getInput() != PLAYBACK_COMPLETE && from == PLAYING && to == FINISHING) {
            return !currentClip.isLive() && hasPlayerControls.getCurrentPosition() >= currentClip.getEndTime();
        }
        return true;
    }

    /**
     * Inputs only produce logging here, and only outside RESTING; the transitions themselves are
     * driven by the state machine and the exit guard.
     */
    private void onStateInput(ServerSideAdvertiserStateMachine.State state, ServerSideAdvertiserStateMachine.Data data) {
        switch (data.getInput()) {
            case PLAYBACK_UPDATE:
                if (state != RESTING) {
                    Debug.get().log("ServerSideAdvertiserImplementationShared, current position: " + hasPlayerControls.getCurrentPosition() + " / " + hasPlayerControls.getDuration());
                }
                break;
        }
    }

    /**
     * Records the new state, builds a normalized ad clip from currentClip and the live tracking
     * values, and fires the pod event that fits the target state.
     */
    private void onStateChange(ServerSideAdvertiserStateMachine.State from, ServerSideAdvertiserStateMachine.State to, ServerSideAdvertiserStateMachine.Data data) {
        Debug.get().log("ServerSideAdvertiserImplementationShared, state change: " + from + " --> " + to);
        this.currentState = to;

        // Falls back to the playlist's current clip when no clip was preloaded; this needs
        // prepareAds to have set currentPlaylist.
        if(currentClip == null)
            currentClip = currentPlaylist.getCurrentClip();

        Clip newClip = adjustClipLength(currentClip, breakLength, startAdClip, adLength);

        switch (to) {
            case STARTING:
                // Seeks only when the player is more than 1000 away from the clip start, so a
                // small drift does not cause a re-seek.
                if (Math.abs(hasPlayerControls.getCurrentPosition() - currentClip.getStartTime()) > 1000) {
                    hasPlayerControls.seekTo(currentClip.getStartTime());
                }
                // For a live ad seen at live position 0, pod start fires as early as STARTING;
                // otherwise it fires on entering PLAYING.
                if(newClip.isLive() && newClip.isAd() && liveSsaiCurrentPosition.getCurrentPosition() == 0)
                    adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(newClip, new Playlist(), ON_AD_POD_START)));
                break;
            case PLAYING:
                // When the live END marked the last ad, reaching PLAYING reports pod end instead
                // of pod start.
                if(lastLiveSsaAd)
                    adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(newClip, new Playlist(), ON_AD_POD_END, lastLiveSsaAd)));
                else adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(newClip, new Playlist(), ON_AD_POD_START)));
                break;
            case FINISHING:
                // An on-demand clip moves straight on with FINISHED. A live clip waits for the
                // PLAYBACK_FINISHED that the last END sends.
                if(!currentClip.isLive()) stateMachine.input(PLAYBACK_FINISHED, new ServerSideAdvertiserStateMachine.Data(PLAYBACK_FINISHED));
                adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(newClip, new Playlist(), ON_AD_POD_END, lastLiveSsaAd)));
                break;
            case RESTING:
                // A return to RESTING straight from STARTING means playback never began, so pod
                // end is still fired for listeners already told of the start.
                if (from == STARTING) {
                    adPlaybackStateHasValueChangeHandlers.fireEvent(new ValueChangeEvent<AdPlaybackState>(new AdPlaybackState(newClip, new Playlist(), ON_AD_POD_END, lastLiveSsaAd)));
                }
                break;
        }
    }

    /**
     * Builds a fresh ad clip. A live clip gets the window from startAdClip to startAdClip plus
     * adLength, with the media length set to the break length; offset 15000 and length 20000 give
     * a window of 15000 to 35000. An on-demand clip is rebased to zero: clipBegin 60000 and
     * clipEnd 90000 give 0 to 30000. Both keep the old clip's true length, index and expression,
     * and both are flagged as ads.
     */
    private Clip adjustClipLength(Clip oldClip, int breakLength, int startAdClip, int adLength) {
        Clip newClip = new Clip();
        newClip.setBaseClip(new BaseClip());
        int oldClipLength = oldClip.getBaseClip().getClipEnd() - oldClip.getBaseClip().getClipBegin();

        if(oldClip.isLive()) {
            int currentPosition = startAdClip;
            newClip.setStartTime(currentPosition);
            newClip.setEndTime(currentPosition + adLength);
            newClip.getBaseClip().setClipBegin(currentPosition);
            newClip.getBaseClip().setClipEnd(currentPosition + adLength);
            newClip.setMediaLength(breakLength);
            newClip.setLength(adLength);
            newClip.setURL(oldClip.getURL());
        }
        else {
            newClip.setStartTime(0);
            newClip.setEndTime(oldClipLength);
            newClip.getBaseClip().setClipBegin(0);
            newClip.getBaseClip().setClipEnd(oldClipLength);
            newClip.setLength(oldClipLength);
        }

        newClip.getBaseClip().setTrueLength(oldClipLength);
        newClip.setClipIndex(oldClip.getClipIndex());
        newClip.getBaseClip().setAd(true);
        newClip.setExpression(oldClip.getExpression());
        return newClip;
    }

    /**
     * Accepts prerolls until the last one of their group is taken, and accepts midrolls and
     * postrolls every time. It records the accepted clip as currentClip; any other ad type returns
     * false.
     */
    @Override
    public boolean preloadPod(Clip clip) {
        if (destroyed) {
            log(String.format("Freewheel plugin got preloadPod for clip index %s, but was destroyed so returning false and rejecting ad playback.", clip.getClipIndex()));
            return false;
        } else {
            AdType adType = adUtil.getAdType(clip.getClipIndex());
            if (adType == AdType.PREROLL && !playedPrerolls) {
                //play preroll only once
                if (adUtil.isLastAdInGroup(clip)) {
                    playedPrerolls = true;
                }
                currentClip = clip;
                return true;
            } else if (adType == MIDROLL || adType == POSTROLL) {
                currentClip = clip;
                return true;
            }

            return false;
        }
    }

    /**
     * Resets the per-playlist state. PREPARE_ADS is sent only when the machine is away from
     * RESTING, to end the pod in progress first.
     */
    public void prepareAds(Playlist playlist) {
        if(currentState != RESTING)
            stateMachine.input(PREPARE_ADS, new ServerSideAdvertiserStateMachine.Data(PREPARE_ADS));
        playedPrerolls = false;
        adUtil = new PlaylistAdUtil(playlist);
        setupLatch();

        contentMedia.clear();
        currentPlaylist = playlist;

        // Only non-ad clip URLs are collected, giving the content media set.
        for(Clip clip : playlist.getClips()) {
            if(!clip.isAd()) contentMedia.add(clip.getURL());
        }
    }

    /**
     * True only for a clip flagged as an ad whose URL also belongs to a content clip, that is, an
     * ad carried inside the content stream.
     */
    public boolean isAdClip(Clip clip) {
        return clip.isAd() && contentMedia.contains(clip.getURL());
    }

    public String getId() {
        return this.getClass().getName();
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Counts down the old latch first, so anything waiting on it is released before the new latch
     * replaces it.
     */
    private void setupLatch() {
        if (initLatch != null) {
            initLatch.countDown();
        }
        initLatch = new CountDownLatch(1);
    }


    /**
     * Player operations supplied by the host. getCurrentPosition and getDuration are compared with
     * clip start and end times, so they must use the same time units.
     */
    public interface HasPlayerControls {
        void start();
        void pause();
        int getDuration();
        boolean isPlaying();
        int getCurrentPosition();
        void seekTo(int time);
    }

    private void log(String message){
        Debug.get().info(message, this.getClass().getSimpleName());
    }

    /**
     * Nothing to tear down here; destroy on the lifecycle removes the handlers.
     */
    public void finish() {

    }

    /**
     * Ads play inside the content player, so this class provides no view of its own.
     */
    public boolean hasPlaybackView() {
        return false;
    }

    public void setVolume(float volume) {

    }

    /**
     * Controls for the current ad. Positions and durations are given relative to the ad, not the
     * stream.
     */
    private class ControlsDefaultImpl implements Controls {
        public void start() {
            // Start goes through the state machine, so the exit guard still controls when PLAYING
            // is entered.
            stateMachine.input(ServerSideAdvertiserStateMachine.Input.START_REQUEST, new ServerSideAdvertiserStateMachine.Data(ServerSideAdvertiserStateMachine.Input.START_REQUEST));
        }

        /**
         * Returns -1 when no clip is selected. For the playlist's last clip, the duration is
         * measured from the clip start to the end of the player media: 600000 minus 570000 gives
         * 30000. Any other clip returns its stored length.
         */
        public int getDuration() {
            if(currentClip == null)
                return -1;
            else if(currentPlaylist != null && currentClip.getBaseClip().getSmilIndex() == currentPlaylist.getClips().size() - 1) {
                int duration = hasPlayerControls.getDuration() - currentClip.getStartTime();
                Debug.get().log("ServerSideAdvertiserImplementationShared, get duration of last clip: " + duration);
                return duration;
            }
            else return currentClip.getLength();
        }

        /**
         * Returns -1 when no clip is selected. A live clip uses the live position minus
         * adStartTime; an on-demand clip uses the player position minus the clip start, so 575000
         * with a start of 570000 gives 5000.
         */
        public int getCurrentPosition() {
            if(currentClip == null)
                return -1;
            else {
                int currentPosition, offSet;

                if(currentClip.isLive()) {
                    currentPosition = liveSsaiCurrentPosition.getCurrentPosition();
                    offSet = adStartTime;
                }
                else {
                    currentPosition = hasPlayerControls.getCurrentPosition();
                    offSet = currentClip.getStartTime();
                }

                return currentPosition - offSet;
            }
        }

        public boolean isPlaying() {
            return hasPlayerControls.isPlaying();
        }

        public void pause() {
            hasPlayerControls.pause();
        }
    }

    private class LifecycleDefaultImpl implements Lifecycle {

        public void onPause() {

        }

        public void onResume() {

        }

        /**
         * Sets the destroyed flag and removes all four registrations; the state machine and the
         * tracking fields keep their values.
         */
        public void destroy() {
            destroyed = true;
            mediaPlayingTimerHandlerRegistration.removeHandler();
            playbackStatusHandlerRegistration.removeHandler();
            completionHandlerRegistration.removeHandler();
            adChangeHandlerRegistration.removeHandler();
        }
    }
}
