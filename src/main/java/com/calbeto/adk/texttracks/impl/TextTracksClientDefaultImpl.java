/*
 * Coordinates text-track selection between a caller-facing proxy and the video implementation, and
 * fires customer events when a track list is published or the selection switches. Three handlers
 * registered in the constructor feed it. Buffering marks playback prepared, timeline states reset
 * per-media state or mark media start (deferring after an ad start until a heartbeat sees a
 * non-608 track), and a cue ends a 608 probe. Each of these paths goes through
 * maybeFireTextTracksAvailableEvent. Selection by index or language updates both HasTextTracks
 * objects and remembers the language and caption flag, so onResume and the next publication can
 * reapply them.
 */
package com.calbeto.adk.texttracks.impl;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.event.api.data.TextTrackSwitchedEvent;
import com.calbeto.adk.player.event.api.data.TextTracksAvailableEvent;
import com.calbeto.adk.texttracks.api.HasTextTracks;
import com.calbeto.adk.texttracks.api.TextTracksClient;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.PlaybackBufferingUpdate;
import com.calbeto.pdk.playback.api.data.TextTrackCue;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes the text tracks of the current media once playback is prepared and
 * content has started. If 608 tracks are present, the event waits until cues
 * actually arrive; until then only the non-608 tracks are offered.
 */
public class TextTracksClientDefaultImpl implements TextTracksClient, Lifecycle {
    /**
     * Filled in the constructor; destroy removes each registration so the handlers stop calling
     * into this object.
     */
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<HandlerRegistration>();
    private final HasTextTracks hasTextTracksProxy;
    private final CanFireEvents canFireCustomerEvents;
    private final HasTextTracks hasTextTracksVideoImplementation;
    /**
     * Last published list, or null before publication. setTextTrackByIndex indexes into this
     * array, and maybeFireTextTracksAvailableEvent compares it with the video implementation's
     * current list.
     */
    private TextTrack[] textTracks;
    /**
     * Published tracks grouped by language; null until the first publication, which makes any
     * language lookup warn and return.
     */
    private Map<String, List<TextTrack>> languageToTextTracks;
    /**
     * True while the video implementation is in the -2 probe mode awaiting a 608 cue; publication
     * is refused while it is set.
     */
    private boolean waitingForCues;
    /**
     * Set by the first cue after a probe, so 608 tracks are published instead of filtered out.
     */
    private boolean got608Cues;
    private boolean prepared;
    /**
     * Once a track is chosen, availability checks stop republishing until RELEASE_START clears
     * this.
     */
    private boolean trackSelected;
    private boolean mediaStarted;
    /**
     * Set when media started on an ad clip; heartbeats then retry publication once a non-608 track
     * exists.
     */
    private boolean startedWithAd;
    private TextTrack currentTextTrack;
    /**
     * The caption flag and language of the last choice are not cleared by RELEASE_START, so the
     * next media's publication reselects the same language.
     */
    private boolean persistedCaptionsSelected;
    private String persistedLanguage;

    public TextTracksClientDefaultImpl(HasTextTracks defaultHasTextTracks,
                                    CanFireEvents canFireEvents,
                                    final HasTextTracks videoHasTextTracks,
                                    HasPlaybackStatusHandler hasPlaybackStatusHandler,
                                    PlayerState playerState) {
        this.hasTextTracksProxy = defaultHasTextTracks;
        this.canFireCustomerEvents = canFireEvents;
        this.hasTextTracksVideoImplementation = videoHasTextTracks;


        handlerRegistrations.add(hasPlaybackStatusHandler.getOnBufferingUpdateHandler().addValueChangeHandler(new ValueChangeHandler<PlaybackBufferingUpdate>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlaybackBufferingUpdate> event) {
                Debug.get().debug(TextTracksClientDefaultImpl.this.getClass().getSimpleName() + " PlaybackBufferingUpdate handler");
                TextTracksClientDefaultImpl.this.textTrackAvailableEventForBuffering(event);
            }
        }));

        handlerRegistrations.add(playerState.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> valueChangeEvent) {
                TextTracksClientDefaultImpl.this.playerStateHandler(valueChangeEvent.getValue());
            }
        }));

        // Acts only during a probe. waitingForCues is cleared before the retry because
        // maybeFireTextTracksAvailableEvent refuses while it is set. The -1 turns off the probe
        // mode.
        handlerRegistrations.add(hasPlaybackStatusHandler.getOnTextTrackCueHandler().addValueChangeHandler(new ValueChangeHandler<TextTrackCue>() {
            @Override
            public void onValueChange(ValueChangeEvent<TextTrackCue> cueValueChangeEvent) {
                if (waitingForCues) {
                    waitingForCues = false;
                    got608Cues = true;
                    videoHasTextTracks.setTextTrackByIndex(-1);
                    maybeFireTextTracksAvailableEvent();
                }
            }
        }));
    }
    
    /**
     * True if any track from the video implementation is not 608; an empty list gives false.
     */
    private boolean hasNon608TextTrack() {
    	TextTrack[] textTracks = hasTextTracksVideoImplementation.getTextTracks();
        for (TextTrack textTrack : textTracks) {
	        if (isNot608TextTrack(textTrack)) {
	        	return true;
	        }
        }
        return false;
    }

    private void textTrackAvailableEventForBuffering(ValueChangeEvent<PlaybackBufferingUpdate> event) {
        PlaybackBufferingUpdate buffering = event.getValue();
        // Only the first buffering update after RELEASE_START marks prepared; later updates do
        // nothing.
        if (buffering.isBuffering() && !prepared) {
            prepared = true;
            maybeFireTextTracksAvailableEvent();
        }
    }
    
    /**
     * Runs on every heartbeat, but retries only once after an ad start, because startedWithAd is
     * cleared before the retry.
     */
    private void checkTextTrackStatus() {
        if (startedWithAd && hasNon608TextTrack()) {
        	startedWithAd = false;
        	maybeFireTextTracksAvailableEvent();
        }
    }

    private boolean has608TextTrack() {
        TextTrack[] textTracks = hasTextTracksVideoImplementation.getTextTracks();
        for (TextTrack textTrack : textTracks) {
        	if (is608TextTrack(textTrack)) {
            	return true;
            }
        }
        return false;
    }

    private void maybeFireTextTracksAvailableEvent() {
        // All four conditions must hold. A null textTracks never equals the video list, so the
        // first check after RELEASE_START passes it.
        if (!Arrays.equals(textTracks,  hasTextTracksVideoImplementation.getTextTracks()) && prepared && mediaStarted && !waitingForCues) {
            if (!trackSelected) {
                // With 608 tracks and no cue yet, the probe starts. If every track is 608, nothing
                // is published now and the cue handler publishes later.
                if (has608TextTrack() && !got608Cues) {
                    // -2 asks the video implementation to report 608 cues without displaying them
                    hasTextTracksVideoImplementation.setTextTrackByIndex(-2);
                    waitingForCues = true;
                    if (!hasNon608TextTrack()) {
                    	return;
                    }
                }
                // A new list replaces the old one, so the previous selection no longer applies.
                currentTextTrack = null;
                // Example: video list [vtt, cea-608] with no cue yet publishes [vtt]; after a cue
                // the full two-track list is published, since it differs from [vtt].
                textTracks = has608TextTrack() && !got608Cues ? 
                		remove608TextTracks(hasTextTracksVideoImplementation.getTextTracks()) :
                		hasTextTracksVideoImplementation.getTextTracks();
                // Null entries are skipped, and tracks of one language keep array order, which
                // decides the fallback in setTextTrackByLanguageInternal.
                languageToTextTracks = new HashMap<String, List<TextTrack>>();
                for (TextTrack track : textTracks) {
                	if (track != null) {
                		if (languageToTextTracks.get(track.getLanguage()) == null) {
                			languageToTextTracks.put(track.getLanguage(), new ArrayList<TextTrack>());
                		}
                		languageToTextTracks.get(track.getLanguage()).add(track);
                	}
                }
                Debug.get().info(TextTracksClientDefaultImpl.this.getClass().getSimpleName() + " firing TextTracksAvailableEvent " + textTracks.length);
                canFireCustomerEvents.fireEvent(new TextTracksAvailableEvent(textTracks));

				// Reapplies the remembered language and fires a switch event; if that language is
				// found, trackSelected becomes true and stops further publication for this media.
				String language = persistedLanguage;
				if (language != null) {
					setTextTrackByLanguage(language,
						persistedCaptionsSelected);
				}
            }
        }
        
    }

	/**
	 * Keeps the non-608 tracks in their original order.
	 */
	private TextTrack[] remove608TextTracks(TextTrack[] textTracks) {
		List<TextTrack> noneSpecialTracks = new ArrayList<TextTrack>();
        for (TextTrack textTrack : textTracks) {
        	if (isNot608TextTrack(textTrack)) {
            	noneSpecialTracks.add(textTrack);
            }
        }
		return noneSpecialTracks.toArray(new TextTrack[noneSpecialTracks.size()]);
	}

	private boolean isNot608TextTrack(TextTrack textTrack) {
		// Both 608 MIME types are matched case-insensitively.
		return !textTrack.getMIMEType().equalsIgnoreCase("application/eia-608") && !textTrack.getMIMEType().equalsIgnoreCase("application/cea-608");
	}

	private boolean is608TextTrack(TextTrack textTrack) {
		return textTrack.getMIMEType().equalsIgnoreCase("application/eia-608") || textTrack.getMIMEType().equalsIgnoreCase("application/cea-608");
	}

    @Override
    public void setTextTrackByIndex(int index) {
        // Valid range is -1 (no track) to length-1; every index is rejected before the first
        // publication.
        if (textTracks == null || index >= textTracks.length || index < -1) {
            Debug.get().warn("Bad text track index " + index + ", ignoring.",
                    getClass().getSimpleName());
            return;
        }
        // Choosing -1 keeps the previous caption preference; any other index takes the chosen
        // track's flag.
        persistedCaptionsSelected = 
        		index == -1 ? persistedCaptionsSelected : 
        	    	textTracks[index].isClosedCaptions();
        final TextTrack prevCurrentTextTrack = currentTextTrack;
        currentTextTrack = index == -1 ? null : textTracks[index];
        // Updated before the same-track check, so even a repeated selection refreshes the
        // remembered language.
        persistedLanguage = index == -1 ? null : textTracks[index].getLanguage();
        if (currentTextTrack == prevCurrentTextTrack) {
            Debug.get().warn("The same track selected, ignoring.",
                    getClass().getSimpleName());
            return;
        }
        // Selecting ends any 608 probe and blocks further list publication for this media.
        waitingForCues = false;
        trackSelected = true;
        // The video implementation is reset to -1 before both implementations get the track's own
        // getIndex value, which need not equal its position in the published array when 608 tracks
        // were filtered out.
        hasTextTracksVideoImplementation.setTextTrackByIndex(-1);

        hasTextTracksProxy.setTextTrackByIndex(index == -1 ? -1 : textTracks[index].getIndex());
        hasTextTracksVideoImplementation.setTextTrackByIndex(index == -1 ? -1 : textTracks[index].getIndex());

        fireTextTrackSwitchEvent(prevCurrentTextTrack, currentTextTrack);
    }

    @Override
    public void setTextTrackByLanguage(String language) {
    	// Defaults to the non-closed-caption variant of the language.
    	setTextTrackByLanguage(language, false);
    }

    @Override
    public void setTextTrackByLanguage(String language,
    			boolean isClosedCaptions) {
		setTextTrackByLanguageInternal(language, isClosedCaptions, true);
	}

	private void setTextTrackByLanguageInternal(String language,
                boolean isClosedCaptions, boolean fireEvent) {
        // A null or blank language means no track; if none is already selected, nothing is sent or
        // fired.
        if (language == null || language.trim().isEmpty()) {
            final TextTrack prevCurrentTextTrack = currentTextTrack;
            if (this.currentTextTrack == null) {
                Debug.get().warn(
                        "The same track selected, ignoring.",
                        getClass().getSimpleName());
                return;
            }
            currentTextTrack = null;
            // This allows the "None" selection state to persist across
            // pause/resume, but it makes it impossible to restore "None" to
            // be un-set.
            persistedLanguage = null;
    		persistedCaptionsSelected = isClosedCaptions;
            hasTextTracksProxy.setTextTrackByIndex(-1);
            hasTextTracksVideoImplementation.setTextTrackByIndex(-1);
            fireTextTrackSwitchEvent(prevCurrentTextTrack, currentTextTrack);
            return;
        }
    	// Exact key lookup; a language absent from the published list is ignored with a warning.
    	List<TextTrack> tracks = languageToTextTracks == null ? null : languageToTextTracks.get(language);
        if (tracks == null || tracks.isEmpty()) {
        	 Debug.get().warn("Requested language is not available "
                         + language + ", ignoring", 
                         getClass().getSimpleName());
             return;
        }
        TextTrack track = null;
        // Example: "en" mapped to [subtitle, cc] gives cc when isClosedCaptions is true, subtitle
        // when false; with no flag match the first "en" track is used.
        for (TextTrack currentTrack : tracks) {
        	if (currentTrack.isClosedCaptions() == isClosedCaptions) {
        		track = currentTrack;
        		break;
        	}
        }
		// The requested flag is remembered even when the fallback picks a track whose flag
		// differs.
		persistedCaptionsSelected = isClosedCaptions;
        if (track == null) {
        	track = tracks.get(0);
        	 Debug.get().warn("Requested language is not available with captions "
                     + language + ", using any available text track for selected language", 
                     getClass().getSimpleName());
        }
        final TextTrack prevCurrentTextTrack = currentTextTrack;
        currentTextTrack = track;
        persistedLanguage = currentTextTrack.getLanguage();
        // Identity comparison: reselecting the same track object sends and fires nothing.
        if (currentTextTrack == prevCurrentTextTrack) {
            Debug.get().warn(
                    "The same text track selected, ignoring.",
                    getClass().getSimpleName());
            return;
        }
        waitingForCues = false;
        trackSelected = true;
        hasTextTracksVideoImplementation.setTextTrackByIndex(-1);

        hasTextTracksProxy.setTextTrackByIndex(track.getIndex());
        hasTextTracksVideoImplementation.setTextTrackByIndex(track.getIndex());
        // False only from onResume, which reapplies the choice without notifying customers.
        if(fireEvent){
            fireTextTrackSwitchEvent(prevCurrentTextTrack, currentTextTrack);
        }
       
    }

    private void fireTextTrackSwitchEvent(TextTrack prevCurrentTextTrack, TextTrack currentTextTrack) {
        Debug.get().debug("TextTracksClientDefaultImpl firing TextTrackSwitchedEvent " + prevCurrentTextTrack + " " + currentTextTrack);
        canFireCustomerEvents.fireEvent(new TextTrackSwitchedEvent(prevCurrentTextTrack, currentTextTrack));
    }

    @Override
    public void destroy() {
        // Removes from the head until empty, calling removeHandler on each registration.
        while (!handlerRegistrations.isEmpty()) {
            handlerRegistrations.remove(0).removeHandler();
        }
    }

    @Override
    public void onResume() {
    	// Clearing the current track makes the same-track check pass, so the remembered track is
    	// pushed to both implementations again. With no remembered language the blank branch
    	// returns at once.
    	currentTextTrack = null;
    	setTextTrackByLanguageInternal(persistedLanguage, persistedCaptionsSelected, false);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public void onPause() {
    }

    /**
     * RELEASE_START resets per-media state, MEDIA_START_POST opens publication, and HEARTBEAT
     * retries after an ad start; other states are ignored.
     */
    private synchronized void playerStateHandler(PlayerStateStatusTimeline playerStateStatusTimeline) {
        switch (playerStateStatusTimeline.getState()) {
            case RELEASE_START:
                Debug.get().debug(TextTracksClientDefaultImpl.this.getClass().getSimpleName() + " beginning RELEASE_START case");
                prepared = false;
                mediaStarted = false;
                startedWithAd = false;
                waitingForCues = false;
                got608Cues = false;
                trackSelected = false;
                // A null list makes index selection fail and lets the next availability check
                // publish again.
                textTracks = null;
                languageToTextTracks = null;
                currentTextTrack = null;
                break;
            case MEDIA_START_POST:
                Debug.get().debug(TextTracksClientDefaultImpl.this.getClass().getSimpleName() + " beginning MEDIA_START_POST case");
                mediaStarted = true;
                // An ad clip defers publication to the heartbeat path.
                if (!playerStateStatusTimeline.getClip().isAd()) {
                	maybeFireTextTracksAvailableEvent();
                } else {
                	startedWithAd = true;
                }
                break;
            case HEARTBEAT:
            	Debug.get().debug(TextTracksClientDefaultImpl.this.getClass().getSimpleName() + " beginning HEARTBEAT case");
    			checkTextTrackStatus();
    			break;
        }
    }

}
