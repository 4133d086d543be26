/*
 * Checks the calls ResourceSingletonStateAds makes on one shared loader and player control as a
 * timeline loads, starts, seeks, releases and unloads media. Loader and Control append each call
 * to calls, and take() returns and clears them, so each assertion covers only the calls made since
 * the previous one. The prepared event is fired by hand through status.
 */
package com.calbeto.adk.timeline.media.impl;

import static org.junit.Assert.assertEquals;

import android.widget.MediaController;

import com.calbeto.adk.timeline.media.api.StreamInfo;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.playback.api.CanLoadMedia;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class) // the library logs through android.util.Log
public class ResourceSingletonStateTest {

    private final StringBuilder calls = new StringBuilder();
    private final HasPlaybackStatusHandlerDefaultImpl status = new HasPlaybackStatusHandlerDefaultImpl();
    private final ResourceSingletonState state = new ResourceSingletonStateAds(new Loader(), new Control(), status);

    @Test
    public void theTimelineHandsThePlayerFromMediaToMedia() throws Exception {
        StreamInfo first = new StreamInfo("video/mp4", new URL("http://localhost/a.mp4"), false);
        StreamInfo second = new StreamInfo("video/mp4", new URL("http://localhost/b.mp4"), false);

        // the first chapter loads, the second (same file) is preloaded, the first starts once prepared
        state.load(first, 0);
        // A second load of the same stream is held as a preload: no second load call appears.
        state.load(first, 30000);
        assertEquals("load a.mp4@0 ", take());
        prepared();
        state.start();
        assertEquals("start ", take());

        state.seek(first, 5000);
        assertEquals("seek 5000 ", take()); // in place, the preloaded chapter still waits

        // the timeline moves on: release the first, start the second, unload the first
        state.release();
        // Starting the preloaded chapter on the same resource moves the player by seeking to its
        // offset, 30000, instead of loading again.
        state.start();
        state.unload();
        assertEquals("seek 30000 ", take()); // the unload of the outgoing chapter does not pause

        // the next media is an ad on another resource: the player is released and unloaded
        state.release();
        state.unload();
        // Leaving the resource only pauses the player; no unload reaches the loader.
        assertEquals("pause ", take());
        state.load(second, 1000);
        state.start();
        // The new resource loads at its own offset and starts without a prepared event in between.
        assertEquals("load b.mp4@1000 start ", take());
    }

    @Test
    public void aSeekWhileTheStreamLoadsMovesItToTheNewOffset() throws Exception {
        StreamInfo first = new StreamInfo("video/mp4", new URL("http://localhost/a.mp4"), false);
        state.load(first, 0);
        take();

        state.seek(first, 5000);
        // A seek before prepared loads nothing new: the player seeks to 5000 and the pending start
        // follows.
        assertEquals("seek 5000 start ", take());
    }

    private void prepared() {
        status.getOnPreparedHandler().fireEvent(new ValueChangeEvent<>(new PlaybackPrepared()));
    }

    /**
     * Drains the log so the next assertion sees only new calls.
     */
    private String take() {
        String taken = calls.toString();
        calls.setLength(0);
        return taken;
    }

    private class Loader implements CanLoadMedia {
        /**
         * The offset-free form goes through the offset form with 0.
         */
        @Override public void loadMedia(URL url, String mimeType) { loadMedia(url, 0, mimeType); }
        /**
         * Logs the path without its leading slash, e.g. a.mp4 at 1000 becomes "load a.mp4@1000 ".
         */
        @Override public void loadMedia(URL url, int offset, String mimeType) { calls.append("load ").append(url.getPath().substring(1)).append('@').append(offset).append(' '); }
        @Override public void unload() { calls.append("unload "); }
    }

    private class Control implements MediaController.MediaPlayerControl {
        @Override public void start() { calls.append("start "); }
        @Override public void pause() { calls.append("pause "); }
        @Override public int getDuration() { return 60000; }
        @Override public int getCurrentPosition() { return 0; }
        @Override public void seekTo(int pos) { calls.append("seek ").append(pos).append(' '); }
        @Override public boolean isPlaying() { return true; }
        @Override public int getBufferPercentage() { return 0; }
        @Override public boolean canPause() { return true; }
        @Override public boolean canSeekBackward() { return true; }
        @Override public boolean canSeekForward() { return true; }
        @Override public int getAudioSessionId() { return 0; }
    }
}
