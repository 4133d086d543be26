/*
 * Holds at most one seek waiting and one seek under way, both stored as player positions. Every
 * event that could free a waiting seek calls seekHeld: playback starting, a blocking event ending,
 * a CanSeek arriving or a seek finishing. seekHeld starts the waiting seek only when nothing holds
 * it. Each finished seek must be reported through seekToFinished; until that happens, seekUnderWay
 * stays set and every later seek is held.
 */
package com.calbeto.adk.playback.normalizer.impl.core;

import com.calbeto.adk.playback.normalizer.api.SeekSuccessEvent;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * Seek normalizer. Positions the caller gives and reads are relative: the player position is the
 * position plus seekOffset, kept within seekStart and seekEnd. A seek is held while playback has
 * not started, while a blocking event (an ad, say) runs, while no CanSeek is set, or while another
 * seek is still under way; only the latest held seek is made once nothing holds it. A seek
 * success is sent when a seek lands and no other is waiting. reset() seeks back to seekStart and
 * drops held seeks; isResetting() is true until that seek lands. Not thread-safe:
 * SeekableServiceImpl, the Seekable, calls it from one thread.
 */
public class SeekableDefaultImpl {

    private static final SeekSuccessEvent SEEK_SUCCESS = new SeekSuccessEvent() {
    };

    private final HasValueChangeHandlers<SeekSuccessEvent> seekSuccessHandler = new HasValueChangeHandlersTrait<SeekSuccessEvent>();
    /**
     * Because this is a set, starting the same event name twice counts once, and a single end
     * clears it.
     */
    private final Set<String> blockingEvents = new HashSet<String>();
    private final HasCurrentTime hasCurrentTime;
    private final int seekOffset;
    private final int seekStart;
    private final int seekEnd;
    private CanSeek canSeek;
    private boolean started = false;
    private boolean resetting = false;
    /**
     * Player positions of the held seek and of the seek under way; -1 when there is none.
     */
    private int heldSeek = -1;
    private int seekUnderWay = -1;

    public SeekableDefaultImpl(HasCurrentTime hasCurrentTime, int seekOffset, int seekStart, int seekEnd) {
        this.hasCurrentTime = hasCurrentTime;
        this.seekOffset = seekOffset;
        this.seekStart = seekStart;
        this.seekEnd = seekEnd;
    }

    public void setCanSeek(CanSeek canSeek) {
        this.canSeek = canSeek;
        // A reset made while no CanSeek was set leaves resetting true with nothing under way, so
        // the seek to seekStart is made here as soon as a CanSeek arrives.
        if (resetting && seekUnderWay < 0 && canSeek != null) {
            seekUnderWay = seekStart;
            canSeek.seekTo(seekStart);
        } else {
            seekHeld();
        }
    }

    public void blockingEventStart(String eventName) {
        blockingEvents.add(eventName);
    }

    public void blockingEventEnd(String eventName) {
        blockingEvents.remove(eventName);
        seekHeld();
    }

    public void playbackStarted() {
        started = true;
        seekHeld();
    }

    public void playbackStopped() {
        // Only later seeks are held; a seek already under way is not cancelled.
        started = false;
    }

    public void seekTo(int position) {
        // With seekOffset 1000, seekStart 1000 and seekEnd 61000, seekTo(5000) holds 6000 and
        // seekTo(-2000) clamps to 1000. A newer call replaces any seek still held.
        heldSeek = Math.max(seekStart, Math.min(seekEnd, position + seekOffset));
        seekHeld();
    }

    public void seekToFinished(int position) {
        // seekUnderWay is cleared first so that seekHeld can start a seek that was held meanwhile;
        // success then waits until that seek lands.
        seekUnderWay = -1;
        resetting = false;
        if (heldSeek < 0) {
            seekSuccessHandler.fireEvent(new ValueChangeEvent<SeekSuccessEvent>(SEEK_SUCCESS));
        } else {
            seekHeld();
        }
    }

    /**
     * While a seek is held or under way, its target is the position.
     */
    public int getCurrentPosition() {
        // A held seek comes before one under way because it is the newer target.
        if (heldSeek >= 0) {
            return heldSeek - seekOffset;
        }
        if (seekUnderWay >= 0) {
            return seekUnderWay - seekOffset;
        }
        return hasCurrentTime.getCurrentTime() - seekOffset;
    }

    public boolean isResetting() {
        return resetting;
    }

    public void reset() {
        heldSeek = -1;
        blockingEvents.clear();
        resetting = true;
        // reset does not go through seekHeld: it seeks at once, even before playback starts.
        if (canSeek != null) {
            seekUnderWay = seekStart;
            canSeek.seekTo(seekStart);
        }
    }

    public HasValueChangeHandlers<SeekSuccessEvent> getSeekSuccessHandler() {
        return seekSuccessHandler;
    }

    private void seekHeld() {
        if (heldSeek < 0 || !started || !blockingEvents.isEmpty() || canSeek == null || seekUnderWay >= 0) {
            // Returning leaves heldSeek in place, so the seek is tried again at the next event
            // that calls this method.
            return;
        }
        seekUnderWay = heldSeek;
        // heldSeek is cleared before seekTo, so a seekToFinished called back from inside seekTo
        // finds nothing held and fires success.
        heldSeek = -1;
        canSeek.seekTo(seekUnderWay);
    }
}
