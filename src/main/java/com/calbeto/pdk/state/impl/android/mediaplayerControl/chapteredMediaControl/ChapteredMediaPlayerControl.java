/*
 * Wraps the video kernel media player control so that Android's MediaController sees one chaptered
 * timeline. Duration comes from the content sequencer, and the current position is translated
 * through the chapter monitor. Seeks are translated back into a raw player position before being
 * passed on. During a seek, ChapteredMediaControlUtil decides whether to move the player now and
 * then updates the delayed seek in HasPlaylistInfo, unless the seek throws. Start, pause,
 * buffering and the can-queries are forwarded unchanged.
 */
package com.calbeto.pdk.state.impl.android.mediaplayerControl.chapteredMediaControl;

import android.widget.MediaController;

import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.state.api.HasPlaylistInfo;

import javax.inject.Inject;
import javax.inject.Named;

public class ChapteredMediaPlayerControl implements HasMediaPlayerControl, MediaController.MediaPlayerControl {

    private final HasMediaPlayerControl mediaPlayerControl;
    private final ContentSequencer contentSequencer;
    private final ContentMonitor chapterMonitor;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final HasPlaylistInfo hasPlaylistInfo;
    private final ChapteredMediaControlUtil chapteredMediaControlUtil;

    @Inject
    public ChapteredMediaPlayerControl(
            @Named("videoKernelMediaPlayerControl") HasMediaPlayerControl mediaPlayerControl,
            ContentSequencer contentSequencer,
            ContentMonitor chapterMonitor,
            HasPlayerExceptionListener hasPlayerExceptionListener,
            HasPlaylistInfo hasPlaylistInfo
    ) {
        this.mediaPlayerControl = mediaPlayerControl;
        this.contentSequencer = contentSequencer;
        this.chapterMonitor = chapterMonitor;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.hasPlaylistInfo = hasPlaylistInfo;
        // The util shares this instance's playlist info and sequencer, so its lookups see the same
        // sequence this class seeks through.
        chapteredMediaControlUtil = new ChapteredMediaControlUtil(hasPlaylistInfo, contentSequencer);
    }

    @Override
    public void start() {

        mediaPlayerControl.asMediaPlayerControl().start();
    }

    @Override
    public void pause() {

        mediaPlayerControl.asMediaPlayerControl().pause();
    }

    @Override
    public int getDuration() {

        // Narrows the sequencer's long duration to the int that MediaController expects.
        return new Long(contentSequencer.getDuration()).intValue();
    }

    @Override
    public int getCurrentPosition() {
        try {
            // Converts the raw player position into the chaptered timeline position. An
            // IllegalStateException from the player is reported as -1 instead of being thrown.
            return Long.valueOf(chapterMonitor.getPlaybackPosition(mediaPlayerControl.asMediaPlayerControl().getCurrentPosition())).intValue();
        } catch (IllegalStateException ise) {
            return -1;
        }
    }

    @Override
    public void seekTo(int millis) {
        try {
            // The content change for the requested timeline position carries the raw player
            // position to seek to.
            ContentChange contentChange = chapterMonitor.seek(millis);
            boolean contentStartsAtBeginning = false;
            // Content starting at time 0 forces the player seek below and makes the delayed seek
            // be cleared to -1.
            for (Content content : contentChange.getContents()) {
                if (content.getStartTime() == 0) {
                    contentStartsAtBeginning = true;
                    break;
                }
            }

            boolean hasContent = !contentChange.getContents().isEmpty();
            boolean seekPastMidroll = chapteredMediaControlUtil.isSeekPastMidroll(millis, hasContent);
            boolean isSSA = hasPlaylistInfo.getPlaylistInfo().isSSA();

            // The player seek is skipped only for SSA playlists when content is present, none of
            // it starts at zero, and the target lands in content right after an ad clip. In that
            // case the position is kept as a delayed seek instead. Example: SSA, a seek into clip
            // 3 where clip 2 is an ad and the content starts at 60000 gives no player seek and
            // stores the change position.
            if (!isSSA || (isSSA && !seekPastMidroll) || !hasContent || contentStartsAtBeginning) {
                mediaPlayerControl.asMediaPlayerControl().seekTo(Long.valueOf(contentChange.getChangedAtPosition()).intValue());
            }

            chapteredMediaControlUtil.updatePlaylistInfoSeekCache(contentChange, contentStartsAtBeginning);
        } catch (IllegalArgumentException iae) {

            // An IllegalArgumentException during the seek reaches the exception listener as a
            // PlayerException event instead of reaching the caller.
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<>(new PlayerException(iae, 1000, 0)));
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            // An IllegalStateException from the player is reported as not playing.
            return mediaPlayerControl.asMediaPlayerControl().isPlaying();
        } catch (IllegalStateException ise) {
            return false;
        }
    }

    @Override
    public int getBufferPercentage() {

        return mediaPlayerControl.asMediaPlayerControl().getBufferPercentage();
    }

    @Override
    public int getAudioSessionId() {

        return 0;
    }

    @Override
    public boolean canPause() {

        return mediaPlayerControl.asMediaPlayerControl().canPause();
    }

    @Override
    public boolean canSeekBackward() {

        return mediaPlayerControl.asMediaPlayerControl().canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {

        return mediaPlayerControl.asMediaPlayerControl().canSeekForward();
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        // Returns itself, so callers going through HasMediaPlayerControl get the chaptered
        // behaviour and not the wrapped control.
        return this;
    }
}
