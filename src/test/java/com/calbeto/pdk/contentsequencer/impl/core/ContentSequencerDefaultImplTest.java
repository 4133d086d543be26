/*
 * Lays three 10-second chapters back to back in one track and steps ContentSequencerDefaultImpl
 * with seek and update, checking the ContentChange each step returns. Each Content is built from a
 * sequence start and end, a media start and end, and a SMIL index. The second chapter's media
 * starts where the first's ends (60000); the third's media jumps to 100000.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.ContentChange;
import com.calbeto.pdk.contentsequencer.api.data.Sequence;
import com.calbeto.pdk.contentsequencer.api.data.Track;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentSequencerDefaultImplTest {

    @Test
    public void playbackProgressReportsEachChapterAsItIsReached() throws Exception {
        URL media = new URL("http://media.example/video.m3u8");
        // Three chapters laid back to back in the sequence; the third one starts 30 s later in the
        // media than the second ends.
        Track track = new Track();
        track.addContent(new Content(0, 10000, 50000, 60000, 1, media, false, null));
        track.addContent(new Content(10000, 20000, 60000, 70000, 3, media, false, null));
        track.addContent(new Content(20000, 30000, 100000, 110000, 5, media, false, null));
        Sequence sequence = new Sequence();
        sequence.addTrack(track);
        ContentSequencerDefaultImpl sequencer = new ContentSequencerDefaultImpl();
        sequencer.setSequence(sequence);
        // The duration is measured in sequence time: three spans of 10000 make 30000, whatever the
        // media offsets.
        assertEquals(30000, sequencer.getDuration());

        // Seeking to 0 reports the first chapter, SMIL index 1.
        ContentChange first = sequencer.seek(0);
        assertEquals(1, first.getContents().iterator().next().getSmilIndex());

        // A change with no contents means the position is still inside the first chapter.
        assertTrue(sequencer.update(5000).getContents().isEmpty());

        // The change position of 12000 is 5000 plus 7000, so update advances by the amount given.
        // That crosses the 10000 boundary into the second chapter, and the change is reported at
        // the reached position, not at the boundary.
        ContentChange second = sequencer.update(7000);
        Content chapter = second.getContents().iterator().next();
        assertEquals(3, chapter.getSmilIndex());
        assertEquals(12000, second.getChangedAtPosition());
        // The change is adjacent because the second chapter's media starts at 60000, exactly where
        // the first chapter's media ended.
        assertTrue(second.isAdjacentChapter());
        assertFalse(second.isSeeking());
        assertSame(chapter, sequencer.getCurrentContent().iterator().next());

        // 12000 plus 10000 gives 22000, inside the third chapter. That chapter is not adjacent
        // because its media jumps from 70000 to 100000.
        ContentChange third = sequencer.update(10000);
        assertEquals(5, third.getContents().iterator().next().getSmilIndex());
        assertFalse(third.isAdjacentChapter());
    }
}
