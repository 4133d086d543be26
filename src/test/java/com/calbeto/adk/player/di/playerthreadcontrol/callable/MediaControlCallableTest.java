/*
 * Checks MediaControlCallable: it pairs a MediaPlayerControl with a CallType, and call() returns a
 * result read with getBooleanValue or getIntValue. RecordingControl answers queries with fixed
 * values and writes each command as a word followed by a space. An empty record therefore proves
 * that no command ran.
 */
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.MediaController;

import org.junit.Test;

public class MediaControlCallableTest {

    @Test
    public void queriesAnswerWithoutCommandingThePlayer() throws Exception {
        RecordingControl control = new RecordingControl();

        assertTrue(new MediaControlCallable(control, CallType.CAN_PAUSE).call().getBooleanValue());
        assertEquals(4200, new MediaControlCallable(control, CallType.POSITION).call().getIntValue());
        assertFalse(new MediaControlCallable(control, CallType.CAN_SEEK_FORWARD).call().getBooleanValue());
        // The three queries left the record empty, so none of them called start, pause or seekTo.
        assertEquals("", control.commands.toString());

        new MediaControlCallable(control, CallType.PAUSE).call();
        new MediaControlCallable(control, CallType.START).call();
        // The words appear in call order, one per command.
        assertEquals("pause start ", control.commands.toString());
    }

    /**
     * The fixed answers are distinct enough to tell the queries apart: canPause is true, the
     * position is 4200 and canSeekForward is false.
     */
    private static class RecordingControl implements MediaController.MediaPlayerControl {
        final StringBuilder commands = new StringBuilder();

        @Override public void start() { commands.append("start "); }
        @Override public void pause() { commands.append("pause "); }
        @Override public int getDuration() { return 60000; }
        @Override public int getCurrentPosition() { return 4200; }
        @Override public void seekTo(int pos) { commands.append("seek "); }
        @Override public boolean isPlaying() { return true; }
        @Override public int getBufferPercentage() { return 50; }
        @Override public boolean canPause() { return true; }
        @Override public boolean canSeekBackward() { return true; }
        @Override public boolean canSeekForward() { return false; }
        @Override public int getAudioSessionId() { return 0; }
    }
}
