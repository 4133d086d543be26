/*
 * Drives a player's release lifecycle through a state machine. Callers send actions to input,
 * which maps them to internal inputs, and each resulting state change runs onStateChange, which
 * performs that state's side effects. Loading a release fetches JSON, then shows a warming overlay
 * and warms the release; setting a release fetches SMIL and hands the resulting playlist to
 * playback. A request or clear that arrives mid-fetch passes through a canceling state, which
 * saves the next URIs in shared pending fields, cancels the stored callback registration, and lets
 * the cancel callback re-enter loading or setting. Status events for loading, setting, playing and
 * clearing go to listeners on the status trait.
 */
package com.calbeto.pdk.state.impl.shared;

import com.calbeto.adk.videokernel.api.CanShowVideo;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.state.api.CanShowPlayer;
import com.calbeto.pdk.state.api.OverlayHider;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.pdk.state.api.ReleaseStateStatus;
import com.calbeto.playback.api.ControlPlayback;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.calbeto.state.dsl.Function;
import com.calbeto.state.dsl.OnInput;
import com.calbeto.state.dsl.StateExit;
import com.calbeto.state.dsl.StateMachine;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.inject.Inject;

/**
 * The constructor builds the whole transition table, so an instance can take input as soon as it
 * is injected.
 */
public class ReleaseStateDefaultImpl implements ReleaseState {
    /**
     * Listeners added here receive ReleaseStateStatus events fired from onStateChange;
     * getReleaseStateStatusHandler returns this same object.
     */
    private final HasValueChangeHandlers<ReleaseStateStatus> releaseStateStatusHandlerTrait = new HasValueChangeHandlersTrait<ReleaseStateStatus>();
    /**
     * Each fetch has three CANCELING_*_FOR_* variants. The variant records which request follows
     * the cancel, because the cancel callback itself only reports CANCELED_*.
     */
    private enum State {
        STARTING,
        LOADING_RELEASE,
        CANCELING_LOADING_RELEASE_FOR_SET_RELEASE,
        CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE,
        CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE,
        SHOWING_OVERLAY,
        SHOWING_MENU_CARD_WARMED,
        HIDDEN_MENU_CARD_WARMED,
        SETTING_RELEASE,
        CANCELING_SETTING_RELEASE_FOR_SET_RELEASE,
        CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE,
        CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE,
        SETTING_WARMED_RELEASE,
        PLAYING_RELEASE,
        SHOWING_MENU_CARD_PLAYING_RELEASE,
        HIDDEN_MENU_CARD_PLAYING_RELEASE,
        CLEARING_RELEASE
    }

    /**
     * Callers supply the REQUEST_* inputs and CLEAR_RELEASE through input. The COMPLETE_*,
     * CANCELED_* and ERROR_* inputs are fed back from the fetch callbacks.
     */
    private enum Input {
        REQUEST_SET_RELEASE,
        COMPLETE_SET_RELEASE,
        CANCELED_SET_RELEASE,
        ERROR_SET_RELEASE,
        REQUEST_LOAD_RELEASE,
        COMPLETE_LOAD_RELEASE,
        CANCELED_LOAD_RELEASE,
        ERROR_LOAD_RELEASE,
        REQUEST_SHOW_MENU_CARD,
        COMPLETE_SHOW_MENU_CARD,
        REQUEST_HIDE_MENU_CARD,
        COMPLETE_HIDE_MENU_CARD,
        REQUEST_SET_WARMED_RELEASE,
        CLEAR_RELEASE
    }



    private final ControlPlayback controlPlayback;
    private final OverlayHider overlayHider;
    private final ReleaseWarmer releaseWarmer;
    private final JSONService jsonService;
    private final SMILService smilService;
    private HasPlayerExceptionListener hasPlayerExceptionListener;
    private final CanShowPlayer canShowPlayer;
    private final CanShowVideo canShowVideo;
    private final HasAdvertiserImplementations hasAdvertiserImplementations;
    /**
     * Holds the current state. Transitions are declared once in the constructor, and each change
     * is routed to onStateChange.
     */
    private final StateMachine<State, Input, ReleaseStateData> stateMachine;

    /**
     * Handle of the in-flight JSON fetch. It is set on entering LOADING_RELEASE and canceled by
     * the CANCELING_LOADING_RELEASE_* states, which can only be reached from LOADING_RELEASE, so
     * it is set whenever they run.
     */
    private JSONService.CallbackRegistration loadReleaseCallbackRegistration;
    /**
     * URIs of the request that arrived during a fetch. A canceling state saves them, and the
     * onCancelled callbacks read them back to build data for the retried load or set.
     * CLEARING_RELEASE resets both to null.
     */
    private URL pendingReleaseURI;
    private URL pendingOriginalReleaseURI;
    /**
     * Handle of the in-flight SMIL fetch. It is set on entering SETTING_RELEASE and canceled only
     * by the CANCELING_SETTING_RELEASE_* states, which can only be reached from SETTING_RELEASE.
     */
    private SMILService.CallbackRegistration setReleaseCallbackRegistration;

    @Inject
    public ReleaseStateDefaultImpl(ControlPlayback controlPlayback, OverlayHider overlayHider, final ReleaseWarmer releaseWarmer, final JSONService jsonService,
                                   final SMILService smilService, HasPlayerExceptionListener hasPlayerExceptionListener,
                                   CanShowPlayer canShowPlayer, CanShowVideo canShowVideo,
                                   HasAdvertiserImplementations hasAdvertiserImplementations,
                                   final HasPlaybackStatusHandler pdkMetricsController) {
        this.controlPlayback = controlPlayback;
        this.overlayHider = overlayHider;
        this.releaseWarmer = releaseWarmer;
        this.jsonService = jsonService;
        this.smilService = smilService;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.canShowPlayer = canShowPlayer;
        this.canShowVideo = canShowVideo;
        this.hasAdvertiserImplementations = hasAdvertiserImplementations;

        // Transition table. Example path: a load request in STARTING goes to LOADING_RELEASE, and
        // JSON success feeds COMPLETE_LOAD_RELEASE to reach SHOWING_OVERLAY. A later
        // REQUEST_SET_WARMED_RELEASE passes through SETTING_WARMED_RELEASE into SETTING_RELEASE,
        // and COMPLETE_SET_RELEASE ends in PLAYING_RELEASE. ERROR_LOAD_RELEASE and
        // ERROR_SET_RELEASE both return to STARTING.
        stateMachine = new StateMachine<State, Input, ReleaseStateData>().
                init(State.STARTING).

                define(State.STARTING).
                when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE).
                end().

                define(State.LOADING_RELEASE).
                when(Input.REQUEST_LOAD_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_SET_RELEASE).
                when(Input.COMPLETE_LOAD_RELEASE).change(State.SHOWING_OVERLAY).
                when(Input.ERROR_LOAD_RELEASE).change(State.STARTING).
                when(Input.CLEAR_RELEASE).change(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE).
                end().

                define(State.CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE).
                when(Input.CANCELED_LOAD_RELEASE).change(State.LOADING_RELEASE).
                end().

                define(State.CANCELING_LOADING_RELEASE_FOR_SET_RELEASE).
                when(Input.CANCELED_LOAD_RELEASE).change(State.SETTING_RELEASE).
                end().

                define(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.SHOWING_OVERLAY).
                when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE).
                when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE).
                when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_WARMED).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.SHOWING_MENU_CARD_WARMED).
                when(Input.REQUEST_HIDE_MENU_CARD).change(State.HIDDEN_MENU_CARD_WARMED).
                when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE).
                when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.HIDDEN_MENU_CARD_WARMED).
                when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_WARMED).
                when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE).
                when(Input.REQUEST_SET_WARMED_RELEASE).change(State.SETTING_WARMED_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.SETTING_RELEASE).
                when(Input.REQUEST_LOAD_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_SET_RELEASE).
                when(Input.COMPLETE_SET_RELEASE).change(State.PLAYING_RELEASE).
                when(Input.ERROR_SET_RELEASE).change(State.STARTING).
                when(Input.CLEAR_RELEASE).change(State.CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE).
                end().

                define(State.SETTING_WARMED_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE).
                end().

                define(State.CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE).
                when(Input.CANCELED_SET_RELEASE).change(State.LOADING_RELEASE).
                end().

                define(State.CANCELING_SETTING_RELEASE_FOR_SET_RELEASE).
                when(Input.CANCELED_SET_RELEASE).change(State.SETTING_RELEASE).
                end().

                define(State.PLAYING_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE).
                when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.SHOWING_MENU_CARD_PLAYING_RELEASE).
                when(Input.REQUEST_HIDE_MENU_CARD).change(State.HIDDEN_MENU_CARD_PLAYING_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE).
                when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.HIDDEN_MENU_CARD_PLAYING_RELEASE).
                when(Input.REQUEST_SHOW_MENU_CARD).change(State.SHOWING_MENU_CARD_PLAYING_RELEASE).
                when(Input.REQUEST_SET_RELEASE).change(State.SETTING_RELEASE).
                when(Input.REQUEST_LOAD_RELEASE).change(State.LOADING_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.CLEARING_RELEASE).
                end().

                define(State.CLEARING_RELEASE).
                when(Input.CLEAR_RELEASE).change(State.STARTING).
                end().

                call(new Function<State, ReleaseStateData>() {
                    @Override
                    public void when(State from, State to, ReleaseStateData stateData) {
                        // Every state change is dispatched here, including changes caused by
                        // inputs fed from inside onStateChange itself.
                        ReleaseStateDefaultImpl.this.onStateChange(from, to, stateData);
                    }
                }).
                call(new OnInput<State, ReleaseStateData>() {
                    // No per-input work is done; all behavior lives in the state-change handler.
                    @Override
                    public void when(State state, ReleaseStateData stateData) {}
                }).
                allow(new StateExit<State, ReleaseStateData>() {
                    @Override
                    public boolean when(State from, State to, ReleaseStateData stateData) {
                        // Every exit is permitted, so the transition table alone decides each
                        // change.
                        return true;
                    }
                }).
                end();
    }

    /**
     * Translates a public action into the matching internal input. The state machine then decides
     * whether the current state accepts that input.
     */
    @Override
    public void input(Action action, ReleaseStateData stateData) {
        Debug.get().log("ReleaseState got action:" + action.toString(), "ReleaseStateDefaultImpl");
        switch (action) {

            case REQUEST_SET_RELEASE:
                stateMachine.input(Input.REQUEST_SET_RELEASE, stateData);
                break;
            case REQUEST_SET_WARMED_RELEASE:
                stateMachine.input(Input.REQUEST_SET_WARMED_RELEASE, stateData);
                break;
            case REQUEST_LOAD_RELEASE:
                stateMachine.input(Input.REQUEST_LOAD_RELEASE, stateData);
                break;
            case REQUEST_SHOW_MENU_CARD:
                stateMachine.input(Input.REQUEST_SHOW_MENU_CARD, stateData);
                break;
            case REQUEST_HIDE_MENU_CARD:
                stateMachine.input(Input.REQUEST_HIDE_MENU_CARD, stateData);
                break;

            // From a fetching state, a clear first cancels the fetch, then walks through
            // CLEARING_RELEASE back to STARTING.
            case CLEAR_RELEASE:
                stateMachine.input(Input.CLEAR_RELEASE, stateData);

            default:
                break;
        }
    }

    @Override
    public HasValueChangeHandlers<ReleaseStateStatus> getReleaseStateStatusHandler() {
        return releaseStateStatusHandlerTrait;
    }

    /**
     * Performs the side effects of entering the state to; from is only logged. pendingStateData is
     * whatever came with the input: a caller's request data, data built in a fetch callback, or
     * null after an error. A null value is only tolerable because STARTING has no case here.
     */
    private void onStateChange(final State from, final State to, final ReleaseStateData pendingStateData) {
        Debug.get().log("ReleaseState got state Change " + "from:" + from + " to " + to, "ReleaseStateDefaultImpl");
        switch (to) {
            case LOADING_RELEASE:
                // Listeners learn of the load before playback stops and the fetch starts.
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(pendingStateData.getPlaylist(), ReleaseStateStatus.State.LOADING_RELEASE)));

                controlPlayback.stopPlayback();
                // Sends both the converted and the original URI. The returned registration is kept
                // so that a later request or clear can cancel this fetch.
                loadReleaseCallbackRegistration = jsonService.get(pendingStateData.getReleaseURI(), pendingStateData.getOriginalReleaseURI(), new JSONService.Callback() {
                    @Override
                    public void onSuccess(JSONServiceValue stateData) {
                        ReleaseStateData data = new ReleaseStateData();
                        try {
                            // A null or empty thumbnail URL yields null. A malformed URL is
                            // ignored and leaves the thumbnail unset, so loading still completes.
                            data.setWarmingOverlayThumbnailURI(getURIFromString(stateData.getRelease().getDefaultThumbnailUrl()));
                        } catch (MalformedURLException e) {
                            //do nothing
                        }
                        // Passes the service's converted and original URIs on to SHOWING_OVERLAY,
                        // where the original one is warmed.
                        data.setReleaseURI(stateData.getConvertedReleaseURI());
                        data.setOriginalReleaseURI(stateData.getOriginalReleaseURI());
                        stateMachine.input(Input.COMPLETE_LOAD_RELEASE, data);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        // Reports the failure with codes 0 and 0, then returns to STARTING with
                        // null data.
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(caught, 0, 0)));
                        stateMachine.input(Input.ERROR_LOAD_RELEASE, null);
                    }

                    @Override
                    public void onCancelled(JSONServiceValue stateData) {
                        // Rebuilds the waiting request from the pending fields saved by the
                        // canceling state. The current canceling state's transition then sends
                        // CANCELED_LOAD_RELEASE on to LOADING_RELEASE or SETTING_RELEASE.
                        overlayHider.hideOverlay();
                        ReleaseStateData data = new ReleaseStateData();
                        data.setReleaseURI(pendingReleaseURI);
                        data.setOriginalReleaseURI(pendingOriginalReleaseURI);
                        stateMachine.input(Input.CANCELED_LOAD_RELEASE, data);
                    }
                });
                break;
            case CANCELING_LOADING_RELEASE_FOR_SET_RELEASE:
                // Saved before the cancel, so onCancelled can rebuild this request's data.
                pendingReleaseURI = pendingStateData.getReleaseURI();
                pendingOriginalReleaseURI = pendingStateData.getOriginalReleaseURI();
                loadReleaseCallbackRegistration.cancel();
                break;
            case CANCELING_LOADING_RELEASE_FOR_LOAD_RELEASE:
                pendingReleaseURI = pendingStateData.getReleaseURI();
                pendingOriginalReleaseURI = pendingStateData.getOriginalReleaseURI();
                loadReleaseCallbackRegistration.cancel();
                break;
            case CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE:
                // The clear path does not wait for onCancelled. It feeds CLEAR_RELEASE at once,
                // which moves to CLEARING_RELEASE.
                loadReleaseCallbackRegistration.cancel();
                stateMachine.input(Input.CLEAR_RELEASE, pendingStateData);
                break;
            case SHOWING_OVERLAY:
                // Shows the warming thumbnail, which is null when none was found, and the overlay.
                // Then it warms the original URI, hides the player and video, and finishes every
                // advertiser implementation. SETTING_WARMED_RELEASE later reads its URIs from the
                // same warmer.
                overlayHider.showWarming(pendingStateData.getWarmingOverlayThumbnailURI());
                overlayHider.showOverlay();
                releaseWarmer.warm(pendingStateData.getOriginalReleaseURI());
                canShowPlayer.hide();
                canShowVideo.hide();
                for(AdvertiserImplementationShared ai : hasAdvertiserImplementations.getAdvertiserImplementations()) {
                    ai.finish();
                }
                break;
            case SETTING_RELEASE:

                // Announces the status first, then stops playback and removes any warming overlay
                // before the SMIL fetch.
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(pendingStateData.getPlaylist(), ReleaseStateStatus.State.SETTING_RELEASE)));

                controlPlayback.stopPlayback();
                overlayHider.hideWarming();
                overlayHider.hideOverlay();
                Debug.get().log("Calling SETTING_RELEASE for " + pendingStateData.getOriginalReleaseURI());
                URL releaseURI = pendingStateData.getReleaseURI();
                // For a file URL, the original URI is fetched instead of the converted one, and
                // the protocol is lowercased before the comparison. The original URI must be
                // non-null here, because its protocol is read unconditionally.
                if ("file".equals(pendingStateData.getOriginalReleaseURI().getProtocol().toLowerCase())) {
                    releaseURI = pendingStateData.getOriginalReleaseURI();
                }
                setReleaseCallbackRegistration = smilService.get(releaseURI, new SMILService.Callback() {
                    @Override
                    public void onSuccess(SMILServiceValue stateData) {
                        ReleaseStateData data = new ReleaseStateData();
                        // Only the playlist and the release URI are passed on; PLAYING_RELEASE
                        // loads that playlist.
                        data.setPlaylist(stateData.getPlaylist());
                        data.setReleaseURI(stateData.getReleaseURI());
                        stateMachine.input(Input.COMPLETE_SET_RELEASE, data);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        // With a null cause no exception event is fired, but the machine still
                        // returns to STARTING.
                        if (caught != null)  {
                            String msg = getClass().getName() + " got " + caught.getClass().getSimpleName() + " with message " + caught.getMessage() + ". Setting ERROR_SET_RELEASE input.";
                            Debug.get().error(msg);
                            PlayerException playerException;
                            // A PlayerException is copied. Any other cause is wrapped with code 1
                            // and an error code of 2 for UnknownHostException or -1 otherwise; for
                            // example, an IOException becomes PlayerException(cause, 1, -1).
                            if(caught instanceof PlayerException) {
                                playerException = new PlayerException( (PlayerException) caught);
                            } else {
                                int errorCode = ((caught instanceof UnknownHostException)? 2 : -1);
                                playerException = new PlayerException(caught, 1, errorCode);
                            }
                            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>( playerException));
                        }
                        stateMachine.input(Input.ERROR_SET_RELEASE, null);
                    }

                    @Override
                    public void onCancelled(SMILServiceValue stateData) {
                        // Same rebuild as the load cancel. CANCELED_SET_RELEASE goes to
                        // LOADING_RELEASE or SETTING_RELEASE, depending on which canceling state
                        // is current.
                        ReleaseStateData data = new ReleaseStateData();
                        data.setReleaseURI(pendingReleaseURI);
                        data.setOriginalReleaseURI(pendingOriginalReleaseURI);
                        Debug.get().log("Calling CANCELED_SET_RELEASE for " + pendingOriginalReleaseURI);
                        stateMachine.input(Input.CANCELED_SET_RELEASE, data);
                    }
                });
                break;
            case SETTING_WARMED_RELEASE:
                // Builds set data from the URIs the warmer reports and immediately requests a set,
                // so this state only passes through to SETTING_RELEASE. No playlist is carried.
                ReleaseStateData warmedData = new ReleaseStateData();
                warmedData.setReleaseURI(releaseWarmer.getReleaseURI());
                warmedData.setOriginalReleaseURI(releaseWarmer.getOriginalReleaseURI());
                stateMachine.input(Input.REQUEST_SET_RELEASE, warmedData);
                break;
            case CANCELING_SETTING_RELEASE_FOR_SET_RELEASE:
                // Mirrors the loading cancel: it saves the waiting request, then cancels the SMIL
                // fetch.
                pendingReleaseURI = pendingStateData.getReleaseURI();
                pendingOriginalReleaseURI = pendingStateData.getOriginalReleaseURI();
                setReleaseCallbackRegistration.cancel();
                break;
            case CANCELING_SETTING_RELEASE_FOR_LOAD_RELEASE:
                pendingReleaseURI = pendingStateData.getReleaseURI();
                pendingOriginalReleaseURI = pendingStateData.getOriginalReleaseURI();
                setReleaseCallbackRegistration.cancel();
                break;
            case CANCELING_SETTING_RELEASE_FOR_CLEAR_RELEASE:
                // As with loading, CLEAR_RELEASE is fed at once without waiting for onCancelled.
                setReleaseCallbackRegistration.cancel();
                stateMachine.input(Input.CLEAR_RELEASE, pendingStateData);
                break;
            case PLAYING_RELEASE:
                // Cancels the overlay and hides the warming display, announces PLAYING with the
                // SMIL playlist, then hands that playlist to playback.
                overlayHider.cancel();
                overlayHider.hideWarming();
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(pendingStateData.getPlaylist(), ReleaseStateStatus.State.PLAYING)));

                controlPlayback.load(pendingStateData.getPlaylist());
                break;
            case SHOWING_MENU_CARD_WARMED:
                // The menu-card states only toggle the overlay: it is hidden while the card shows
                // and shown again once the card is hidden.
                overlayHider.hideOverlay();
                break;
            case HIDDEN_MENU_CARD_WARMED:
                overlayHider.showOverlay();
                break;
            case SHOWING_MENU_CARD_PLAYING_RELEASE:
                overlayHider.hideOverlay();
                break;
            case HIDDEN_MENU_CARD_PLAYING_RELEASE:
                overlayHider.showOverlay();
                break;
            case CLEARING_RELEASE:
                // Drops any request saved during a cancel, so a later cancel callback finds null
                // URIs rather than stale ones.
                pendingReleaseURI = null;
                pendingOriginalReleaseURI = null;
                overlayHider.hideOverlay();
                overlayHider.hideWarming();
                releaseStateStatusHandlerTrait.fireEvent(new ValueChangeEvent<ReleaseStateStatus>(new ReleaseStateStatus(pendingStateData.getPlaylist(), ReleaseStateStatus.State.CLEARING_RELEASE)));

                // Feeds CLEAR_RELEASE again, which moves CLEARING_RELEASE to STARTING. A clear
                // during a load therefore runs LOADING_RELEASE,
                // CANCELING_LOADING_RELEASE_FOR_CLEAR_RELEASE, CLEARING_RELEASE, then STARTING.
                stateMachine.input(Input.CLEAR_RELEASE, pendingStateData);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a null or empty string instead of throwing. Any other string is parsed and
     * may throw MalformedURLException, which the JSON success callback swallows.
     */
    private static URL getURIFromString(String uriString) throws MalformedURLException {
        if (uriString != null && !"".equals(uriString)) {
            return new URL(uriString);
        } else {
            return null;
        }
    }
}
