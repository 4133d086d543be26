/*
 * Connects the player's caption output to a SubtitleView and to text-track selection. `onCues`
 * hands cues to the view and fires a text-track-cue event when a listener is set and cues are
 * non-empty. `setTextTrackIdx` posts to the container's UI queue, stores the index, updates
 * visibility and selects the track on the player. An index of -1 means no track and hides the
 * view; `TEST_608_TEXT_TRACK` selects track 0 and leaves visibility as it is. `setPlayer` must be
 * called before any index other than -1 is set.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player;

import android.view.View;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib.DemoPlayer;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.HasPlaybackStatusHandler;
import com.calbeto.pdk.playback.api.data.TextTrackCue;

import java.util.List;

public class TextTracksCuesHandler implements DemoPlayer.CaptionListener {

    public static final int TEST_608_TEXT_TRACK = -2;
    private final SubtitleView subtitleView;
    private int textTrackIdx;
    private HasPlaybackStatusHandler hasPlaybackStatusHandler;
    private DemoPlayer player;
    private final View playerContainer;

    public TextTracksCuesHandler(SubtitleView subtitleView, View playerContainer) {
        this.subtitleView = subtitleView;
        this.playerContainer = playerContainer;
    }

    @Override
    public void onCues(List<Cue> cues) {
        // The event carries an empty TextTrackCue; cues are passed to the view even when null or
        // empty.
        if (hasPlaybackStatusHandler != null && cues != null && !cues.isEmpty()) {
            hasPlaybackStatusHandler.getOnTextTrackCueHandler().fireEvent(new ValueChangeEvent<TextTrackCue>(new TextTrackCue()));
        }
        subtitleView.setCues(cues);
    }

    public void setTextTrackIdx(final int textTrackIdx) {
        // Posted so the view and player are changed on the container's thread.
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                TextTracksCuesHandler.this.textTrackIdx = textTrackIdx;
                updateTextTrackVisibility();
                if (textTrackIdx != -1) {
                    // For example, -2 selects text track 0, while 3 selects track 3.
                    player.setSelectedTrack(DemoPlayer.TYPE_TEXT, textTrackIdx == TEST_608_TEXT_TRACK ? 0 : textTrackIdx);
                }
            }
        });
    }

    public void hideTextTrack() {
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than done directly because it may be called from off the UI
                // thread.
                subtitleView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showTextTrack() {
        playerContainer.post(new Runnable() {
            @Override
            public void run() {
                subtitleView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateTextTrackVisibility() {
        if (textTrackIdx == TEST_608_TEXT_TRACK) { // visibility is left unchanged for the test 608 track
            return;
        }
        if (textTrackIdx == -1) {
            hideTextTrack();
        } else {
            showTextTrack();
        }
    }

    @Override
    public void setPlaybackEventsListener(HasPlaybackStatusHandler hasPlaybackStatusHandler) {
        this.hasPlaybackStatusHandler = hasPlaybackStatusHandler;
    }

    public void setPlayer(DemoPlayer  player) {
        this.player = player;
    }
}
