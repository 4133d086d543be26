/*
 * Starts playback of a playlist's chapter content and routes periodic position updates to either
 * the ad monitor or the chapter monitor. play builds chapter Content from the base clips, fills
 * the ad cache, and asks the chapter monitor for a starting ContentChange. It then computes a
 * start offset and loads the first content's media. A handler registered in the constructor on the
 * chapter monitor's seek handler takes each chapter change: it resets the monitor, seeks the media
 * for non-adjacent chapters when the playlist is not SSA, and re-fires the change as a
 * PlayerChapterChange. update is polled by its caller, and its behaviour follows the mode set by
 * watchContent and watchAds.
 */
package com.calbeto.pdk.state.impl.shared.player.content;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.chapters.api.AdMonitor;
import com.calbeto.pdk.chapters.api.ChapterContentBuilder;
import com.calbeto.pdk.chapters.api.ContentMonitor;
import com.calbeto.pdk.chapters.api.data.ChapterChange;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.metrics.HasPlaybackMetrics;
import com.calbeto.pdk.player.control.api.HasMediaPlayerControl;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.HasPlaylistInfo;
import com.calbeto.pdk.state.api.event.PlayerChapterChange;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.pdk.state.impl.shared.player.content.enums.ManagerMode;
import com.calbeto.util.log.debug.Debug;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;

public class ContentManager {

    /**
     * Listeners here receive the PlayerChapterChange events built from chapter-monitor changes,
     * and getChapterChangeHandler exposes them.
     */
    private final HasValueChangeHandlers<PlayerChapterChange> chapterChangeHandler =
            new HasValueChangeHandlersTrait<PlayerChapterChange>();

    /**
     * Last chapter change seen by the seek handler. It is null until the first one arrives, and
     * returnToChapterBeginningSSA does nothing while it is null.
     */
    private ChapterChange currentChapterChange;
    /**
     * Atomic so that setDonePlaying's getAndSet reports whether playback was already marked done.
     */
    private AtomicBoolean donePlaying = new AtomicBoolean(false);
    /**
     * Starts in AD mode, so update drives the ad monitor until watchContent is called.
     */
    private ManagerMode mode = ManagerMode.AD;

    private final HasPlaylistInfo hasPlaylistInfo;

    private final HasMediaPlayerControl videoKernelMediaPlayerControl;

    private final ChapterContentBuilder chapterContentBuilder;
    private final ContentMonitor chapterMonitor;
    private final AdContentCache adContentFactory;
    private final ContentMonitor adMonitor;
    private HasPlayerExceptionListener hasPlayerExceptionListener;
    private final CanLoadMedia canLoadMedia;

    private final HasPlaybackMetrics videoKernelPlaybackMetrics;
    private final PreloadSeekCache seekCache;
    private final StartOffsetCalculator offsetCalc;

    @Inject
    public ContentManager(HasPlayerExceptionListener hasPlayerExceptionListener,
                          ContentMonitor chapterMonitor,
                          AdMonitor adMonitor,
                          HasPlaylistInfo hasPlaylistInfo,
                          ChapterContentBuilder chapterContentBuilder,
                          AdContentCache adContentFactory,
                          CanLoadMedia canLoadMedia,
                          @Named("videoKernelPlaybackMetrics") HasPlaybackMetrics videoKernelPlaybackMetrics,
                          @Named("videoKernelMediaPlayerControl") HasMediaPlayerControl videoKernelMediaPlayerControl,
                          PreloadSeekCache seekCache,
                          ContentSequencer sequencer) {

        this.videoKernelMediaPlayerControl = videoKernelMediaPlayerControl;
        this.hasPlaylistInfo = hasPlaylistInfo;
        this.chapterContentBuilder = chapterContentBuilder;
        this.chapterMonitor = chapterMonitor;
        this.adContentFactory = adContentFactory;
        this.adMonitor = adMonitor;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.canLoadMedia = canLoadMedia;
        this.videoKernelPlaybackMetrics = videoKernelPlaybackMetrics;
        this.seekCache = seekCache;
        // The offset calculator shares the seek cache, chapter monitor and playlist info passed in
        // here.
        this.offsetCalc = new StartOffsetCalculator(seekCache, chapterMonitor, hasPlaylistInfo, sequencer);
        ValueChangeHandler<ChapterChange> chapterChangeHandler = getChapterChangeHandler(chapterMonitor);
        // Registered once per instance, so the handler also reacts to chapter changes from later
        // play calls.
        chapterMonitor.getSeekHandler().addValueChangeHandler(chapterChangeHandler);
    }

    /**
     * Returns true only once loadMedia has been called. It returns false when the builder yields
     * no content, or when any step throws; in that case donePlaying is set and a PlayerException
     * with codes 0, 0 is fired.
     */
    public boolean play(Playlist playlist) {
        List<Content> contentList = chapterContentBuilder.build(playlist.getBaseClips());
        // Clears any pending delayed seek with -1, which returnToChapterBeginningSSA treats as
        // none because it acts only on values above zero.
        hasPlaylistInfo.updateDelayedSeek(-1L);
        if (!contentList.isEmpty()) {
            try {
                donePlaying.set(false);
                adContentFactory.init(playlist);
                int initialSeekValue = 0;
                // A cached seek location is applied only when the playlist has no prerolls;
                // otherwise the chapter monitor starts at 0.
                if(seekCache.hasCacheValue() && !hasPlaylistInfo.getPlaylistInfo().isHasPrerolls()){
                    initialSeekValue = seekCache.getSeekLocation();
                }

                ContentChange change = chapterMonitor.play(contentList, initialSeekValue);
                int seekStart = offsetCalc.findStartOffset(playlist, change);
                // Only the first content of the change is loaded; an empty contents collection
                // makes next() throw, which the catch below turns into an exception event.
                Content contentToStart = change.getContents().iterator().next();

                canLoadMedia.loadMedia(contentToStart.getMediaURI(), seekStart, contentToStart.getMimeType());
                return true;

            } catch (Exception e) {
                donePlaying.set(true);
                fireExceptionEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
            }
        }
        return false;
    }

    private ValueChangeHandler<ChapterChange> getChapterChangeHandler(final ContentMonitor chapterMonitor) {
        return new ValueChangeHandler<ChapterChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<ChapterChange> event) {
                currentChapterChange = event.getValue();
                Content content = currentChapterChange.getContent();

                // log chapter startTime + chapter offset = media seekTo position
                final int absStartTime = new Long(content.getAbsoluteStartTime()).intValue();
                // Offset into the chapter. Example: chapter start 30000, absolute start 45000 and
                // change position 32000 give toTime 2000 and seekTo 47000.
                final Long toTime = currentChapterChange.getChangePosition() - content.getStartTime();
                Debug.get().log("PlaybackPlayerImpl, new chapter : " + absStartTime + ", " + toTime);

                // Clear out the content monitor when a manual change in the chapter happens
                chapterMonitor.reset();

                // Adjacent chapters continue without a seek. For SSA playlists the media is never
                // seeked here, although the event below is still fired.
                if (!currentChapterChange.isAdjacentChapter()) {
                    final int seekTo = absStartTime + toTime.intValue();
                    Debug.get().log("PlaybackPlayerImpl, seeking into non-adjacent chapter : " + seekTo);
                    if (!hasPlaylistInfo.getPlaylistInfo().isSSA()) {
                       videoKernelMediaPlayerControl.asMediaPlayerControl().seekTo(seekTo);
                    }
                }
                // Fired for every chapter change, adjacent or not, carrying both chapter-relative
                // and absolute bounds plus the SMIL index.
                chapterChangeHandler.fireEvent(new ValueChangeEvent<PlayerChapterChange>(new PlayerChapterChange(
                        new PlayerChapterChangeData(content.getStartTime(),
                                                    content.getEndTime(),
                                                    content.getAbsoluteStartTime(),
                                                    content.getAbsoluteEndTime(),
                                                    content.getSmilIndex()),
                        content.getSmilIndex())));
            }
        };
    }

    private void fireExceptionEvent(PLEvent<?> e) {
        hasPlayerExceptionListener.fireEvent(e);
    }


    public HasValueChangeHandlers<PlayerChapterChange> getChapterChangeHandler() {
        return chapterChangeHandler;
    }

    /**
     * It's a SSA playlist and the only action here is to go back to the beginning of the current chapter.
     */
    public void returnToChapterBeginningSSA() {
        // Acts only for SSA playlists after at least one chapter change, outside the first
        // chapter, and only when a delayed seek above zero is pending.
        if (hasPlaylistInfo.getPlaylistInfo().isSSA()) {
            if (currentChapterChange != null) {
                Content content = currentChapterChange.getContent();
                // No op in first chapter
                if (content.getSmilIndex() == hasPlaylistInfo.getPlaylistInfo().getFirstChapterIdx()) {
                    return;
                }
                // During a delayed seek, we defer seek to the desired position. We need to navigate through 2 layers here.
                // One is MediaPlayer and the other is ContentMonitor
                Long delayedSeek = hasPlaylistInfo.getDelayedSeek();
                if (delayedSeek > 0) {
                    Debug.get().log("PlaybackPlayerImpl, returnToChapterBeginningSSA, after delayed seek, media seek"
                            + " to: " + delayedSeek);
                    // Key 1: Seek the actual media position to the desired point.
                    videoKernelMediaPlayerControl.asMediaPlayerControl().seekTo(delayedSeek.intValue());
                    // Cleared right after use so that a repeated call does not seek again.
                    hasPlaylistInfo.updateDelayedSeek(-1L);

                    // T is the offset from start of current chapter to the actual media position passed in.
                    long t = delayedSeek - content.getAbsoluteStartTime();
                    // Example: delayed seek 47000, chapter absolute start 45000 and chapter start
                    // 30000 give t 2000 and chapterPosition 32000.
                    long chapterPosition = content.getStartTime() + t;
                    // The following check verifies that we actually want to navigate through chapterMonitor.
                    if (chapterPosition > 0) {
                        // Key 2: navigate in chapterMonitor to a time that represents the desired position.
                        // chapterPosition is the offset with respect to the start of the current chapter.
                        Debug.get().log("PlaybackPlayerImpl, returnToChapterBeginningSSA, after delayed seek, " +
                                "chapterMonitor seek to: " + chapterPosition);
                        chapterMonitor.reset();
                        chapterMonitor.seek( chapterPosition);
                    }
                }
            }
        }
    }

    public boolean isDonePlaying() {
        return donePlaying.get();
    }

    /**
     * Returns the previous value, so only the first caller after playback starts sees false.
     */
    public boolean setDonePlaying() {
        return donePlaying.getAndSet(true);
    }

    public HasValueChangeHandlers<ChapterChange> getChaperSeekHandler() {
        return chapterMonitor.getSeekHandler();
    }

    public HasValueChangeHandlers<ChapterChange> getAdSeekHandler() {
        return adMonitor.getSeekHandler();
    }

    /**
     * Pauses the player before unloading the media.
     */
    public void stopPlayback() {
        pause(true);
        canLoadMedia.unload();
    }

    public void pause(boolean pause) {
        if (pause) {
            videoKernelMediaPlayerControl.asMediaPlayerControl().pause();
        } else {
            videoKernelMediaPlayerControl.asMediaPlayerControl().start();
        }
    }

    /**
     * Returns the position passed to the chapter monitor in CHAPTER mode, and 0 in AD mode.
     */
    public int update() {
        switch(mode) {
            case AD:
                // The ad monitor always receives 0 here rather than the media position.
                adMonitor.update(0L);
                return 0;
            case CHAPTER:
                int currentTime = videoKernelPlaybackMetrics.getPlaybackMetrics().getCurrentPosition();
                Debug.get().debug("ContentManager, timer update: " + currentTime);
                chapterMonitor.update(currentTime);
                return currentTime;
        }
        return 0;
    }

    public void watchContent() {
        mode = ManagerMode.CHAPTER;
    }

    /**
     * The period argument is not used, and the method always returns true.
     */
    public boolean watchAds(int period) {
        mode = ManagerMode.AD;
        return true;
    }
}
