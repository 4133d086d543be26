/*
 * Keeps track of the current media's audio tracks and reports them to customers as
 * AudioTracksAvailableEvent and AudioTrackSwitchedEvent. Handlers registered in the constructor
 * feed in player state changes and buffering updates, which set the mediaStarted, startedWithAd
 * and prepared flags that gate the available event. That event fires only when the video
 * implementation's track array differs from the stored one. Selections by index or language go to
 * the video implementation, and the chosen language is kept so it can be reapplied when new tracks
 * arrive or on resume.
 */
package com.calbeto.adk.audiotracks.impl;

import com.calbeto.adk.audiotracks.api.AudioTracksClient;
import com.calbeto.adk.audiotracks.api.HasAudioTracks;
import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.AudioTrackSwitchedEvent;
import com.calbeto.adk.player.event.api.data.AudioTracksAvailableEvent;
import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.MediaStartEventDispatcher;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioTracksClientDefaultImpl implements AudioTracksClient, Lifecycle {

    private final HasAudioTracks hasAudioTracksProxy;
    private final CanFireEvents canFireCustomerEvents;
    private final CustomerEventBusState customerEventBusState;
    private final HasAudioTracks hasAudioTracksVideoImplementation;
    private final MediaStartEventDispatcher mediaStartEventDispatcher;
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private AudioTrack currentAudioTrack;
    /**
     * Last track array reported in an available event; it is null until the first event and after
     * release, and is compared with the video implementation's array to suppress repeats.
     */
    private AudioTrack[] audioTracks;
    /**
     * True while the last reported array had fewer than two tracks; it starts true, so a first
     * single-track or empty array fires no switch event.
     */
    private boolean hasSingleTrack = true;
    private boolean mediaStarted;
    /**
     * Set when media starts on an ad clip; heartbeats then retry the available event until more
     * than one track appears.
     */
    private boolean startedWithAd;
    private boolean prepared;
    /**
     * Language of the last selection; release does not clear it, so it is tried again on later
     * media and on resume.
     */
    private String persistedLanguage;
    private Map<String, List<AudioTrack>> languageToAudioTracks = new HashMap<String, List<AudioTrack>>();

    public AudioTracksClientDefaultImpl(HasAudioTracks hasAudioTracksProxy,
                                        CanFireEvents canFireCustomerEvents,
                                        CustomerEventBusState customerEventBusState,
                                        HasAudioTracks hasAudioTracksVideoImplementation,
                                        MediaStartEventDispatcher mediaStartEventDispatcher,
                                        HasPlaybackStatusHandler hasPlaybackStatusHandler,
                                        MediaPlayingTimer mediaPlayingTimer,
                                        PlayerState playerState) {
        this.hasAudioTracksProxy = hasAudioTracksProxy;
        this.canFireCustomerEvents = canFireCustomerEvents;
        this.customerEventBusState = customerEventBusState;
        this.hasAudioTracksVideoImplementation = hasAudioTracksVideoImplementation;
        this.mediaStartEventDispatcher = mediaStartEventDispatcher;
        handlerRegistrations.add(playerState.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event) {
                playerStateHandler(event.getValue());
            }
        }));
        handlerRegistrations.add(hasPlaybackStatusHandler.getOnBufferingUpdateHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackBufferingUpdate>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackBufferingUpdate> event) {
                // Only an update with buffering true marks the player prepared; an update with
                // false leaves prepared as it was.
                if (event.getValue().isBuffering()) {
                    prepared = true;
                    maybeFireAudioTracksAvailableEvent();
                }
            }
        }));
    }

    private void checkAudioTrackStatus() {
        if (startedWithAd) {
            // After an ad start, the event is retried only once the video implementation reports
            // more than one track, and clearing startedWithAd stops further heartbeat checks.
            if (hasAudioTracksVideoImplementation.getAudioTracks().length > 1) {
                startedWithAd = false;
                maybeFireAudioTracksAvailableEvent();
            }
        }
    }

    private void setAudioTracksForMediaStart(Clip clip) {
        mediaStarted = true;
        // For an ad clip no event is attempted here; startedWithAd makes HEARTBEAT handling retry
        // it later.
        if (!clip.isAd()) {
            maybeFireAudioTracksAvailableEvent();
        } else {
            startedWithAd = true;
        }
    }

    /**
     * persistedLanguage and hasSingleTrack are left untouched, so a language chosen for one media
     * is tried again on the next.
     */
    private void resetClientStateForRelease() {
        prepared = false;
        mediaStarted = false;
        startedWithAd = false;
        audioTracks = null;
        languageToAudioTracks.clear();
        currentAudioTrack = null;
    }

    private synchronized void maybeFireAudioTracksAvailableEvent() {
        // Fires only for a changed array and only after both the media start and a buffering
        // update; for example, the same two-track array seen again on a later buffering update
        // fires nothing.
        if (!Arrays.equals(audioTracks, hasAudioTracksVideoImplementation.getAudioTracks()) && prepared && mediaStarted) {
            audioTracks = hasAudioTracksVideoImplementation.getAudioTracks();
            populateLanguageToIndex();
            Debug.get().info("AudioTracksClientDefaultImpl firing AudioTracksAvailableEvent " + audioTracks.length);
            canFireCustomerEvents.fireEvent(new AudioTracksAvailableEvent(audioTracks));
            //Only fire track switches if we have more than 1 track and not only changing from the single to single case
            if (hasSingleTrack && audioTracks.length <= 1) {
                //do absolutely nothing.
                return;
            }
            // multipleTracks becomes true for fewer than two tracks and false for two or more, and
            // is stored as hasSingleTrack; for example, a change from three tracks to one reaches
            // here and fires a switch event from null to null.
            boolean multipleTracks;
            if (audioTracks.length < 2) {
                multipleTracks = true;
            } else {
                multipleTracks = false;
            }
            hasSingleTrack = multipleTracks;
            //If the user had defined a language prior to the track availability event make sure to honor that.
            if (persistedLanguage != null && !multipleTracks) {
                // With two or more tracks the remembered language is applied again; if it has no
                // track in the new array, nothing switches and currentAudioTrack keeps its old
                // value.
                setAudioTrackByLanguageInternal(persistedLanguage, true);
            } else {
                AudioTrack defaultAudioTrack = null;
                if (!multipleTracks) {
                    // The starting track is whatever the video implementation reports as current;
                    // with fewer than two tracks it stays null.
                    defaultAudioTrack = hasAudioTracksVideoImplementation.getCurrentAudioTrack();
                }
                currentAudioTrack = defaultAudioTrack;
                Debug.get().info("AudioTracksClientDefaultImpl firing AudioTrackSwitchedEvent " + null + " " + currentAudioTrack);
                canFireCustomerEvents.fireEvent(new AudioTrackSwitchedEvent(null, currentAudioTrack));
                startedWithAd = false;
            }
        }
    }

    private void populateLanguageToIndex() {
        // A new map replaces the old one, so no track from an earlier array remains; each language
        // keeps its tracks in array order.
        languageToAudioTracks = new HashMap<String, List<AudioTrack>>();
        for (AudioTrack track : audioTracks) {
            if (languageToAudioTracks.get(track.getLanguage()) == null) {
                languageToAudioTracks.put(track.getLanguage(), new ArrayList<AudioTrack>());
            }
            languageToAudioTracks.get(track.getLanguage()).add(track);
        }
    }

    @Override
    public void setAudioTrackByIndex(int audioTrackIndex) {
        // Ignored until an available event has stored tracks; with three tracks, index 3 or -1
        // only logs.
        if (audioTracks == null || audioTrackIndex < 0 || audioTrackIndex >= audioTracks.length) {
            Debug.get().info("Requested audio track index is out of bounds.");
            return;
        }
        if (audioTracks[audioTrackIndex].equals(currentAudioTrack)) {
            Debug.get().info("The same audio track is selected.");
            return;
        }
        hasAudioTracksVideoImplementation.setAudioTrackByIndex(audioTrackIndex);
        Debug.get().info("AudioTracksClientDefaultImpl firing AudioTrackSwitchedEvent " + currentAudioTrack + " " + audioTracks[audioTrackIndex]);
        // Fired before currentAudioTrack is updated, so the event carries both the old and the new
        // track.
        canFireCustomerEvents.fireEvent(new AudioTrackSwitchedEvent(currentAudioTrack, audioTracks[audioTrackIndex]));
        currentAudioTrack = audioTracks[audioTrackIndex];
        persistedLanguage = currentAudioTrack.getLanguage();
    }

    @Override
    public void setAudioTrackByLanguage(String language) {
        setAudioTrackByLanguageInternal(language, true);
    }

    private void setAudioTrackByLanguageInternal(String language, boolean persistLanguage) {
        if (language == null || language.trim().isEmpty()) {
            Debug.get().info("Language can not be null or empty!");
            return;
        }
        // The current-language check ignores case, but the map lookup below uses the exact string,
        // so a language that differs only in case and is not current finds no tracks.
        if (currentAudioTrack != null && currentAudioTrack.getLanguage().equalsIgnoreCase(language)) {
            Debug.get().info("The same audio language is selected.");
            return;
        }
        List<AudioTrack> audioTracks = languageToAudioTracks.get(language);
        if (audioTracks == null || audioTracks.isEmpty()) {
            Debug.get().info("No tracks found for current language.");
            return;
        }
        //There may be more than one track for the current language.  In those cases we'll merely take the first one.
        AudioTrack track = audioTracks.get(0);
        // The video implementation is switched by the track's own index, not by its position in
        // the list.
        hasAudioTracksVideoImplementation.setAudioTrackByIndex(track.getIndex());
        Debug.get().info("AudioTracksClientDefaultImpl firing AudioTrackSwitchedEvent " + currentAudioTrack + " " + track);
        canFireCustomerEvents.fireEvent(new AudioTrackSwitchedEvent(currentAudioTrack, track));
        currentAudioTrack = track;
        // Only onResume passes false, so reapplying the language there does not rewrite it.
        if (persistLanguage) {
            persistedLanguage = language;
        }
    }

    public void destroy() {
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public void onResume() {
        // Clearing the current track lets the same-language check pass, so the remembered language
        // is reapplied with a switch event from null; with no remembered language nothing happens.
        currentAudioTrack = null;
        //Reapply the persisted language after resuming.
        setAudioTrackByLanguageInternal(persistedLanguage, false);
    }

    @Override
    public void onPause() {
        //We don't do anything here.
    }

    /**
     * Synchronized on this instance like maybeFireAudioTracksAvailableEvent; states other than the
     * three below are ignored.
     */
    private synchronized void playerStateHandler(PlayerStateStatusTimeline newVal) {
        switch (newVal.getState()) {
            case RELEASE_START:
                resetClientStateForRelease();
                break;
            case MEDIA_START_POST:
                setAudioTracksForMediaStart(newVal.getClip());
                break;
            case HEARTBEAT:
                checkAudioTrackStatus();
                break;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }
}
