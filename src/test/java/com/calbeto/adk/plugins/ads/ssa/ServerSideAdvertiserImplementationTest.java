/*
 * Drives ServerSideAdvertiserImplementation by hand and checks the ad pod events it reports. The
 * test owns every input: ticks fires timer status events, playback fires the prepared event,
 * liveChanges fires ad changes, and the fields position and livePosition are read back through
 * Player and the live position supplier. Each test calls prepareAds and then fires prepared before
 * any tick. The listener turns every reported pod into one line of pods, so a whole run is checked
 * with one list comparison.
 */
package com.calbeto.adk.plugins.ads.ssa;

import static org.junit.Assert.assertEquals;

import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.timeline.media.impl.AdvertiserImplementationSingletonResourceImpl;
import com.calbeto.adk.videokernel.impl.core.HasPlaybackStatusHandlerDefaultImpl;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.chapters.impl.core.LiveContentChangeNotifierImpl;
import com.calbeto.pdk.contentsequencer.api.data.AdChange;
import com.calbeto.pdk.playback.api.data.PlaybackPrepared;
import com.calbeto.pdk.player.api.MediaPlayingTimer;
import com.calbeto.pdk.player.api.MediaPlayingTimerStatus;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerSideAdvertiserImplementationTest {
    /**
     * The only source of timer ticks: timer() hands it to the advertiser, so nothing advances
     * unless tick() is called.
     */
    private final HasValueChangeHandlers<MediaPlayingTimerStatus> ticks = new HasValueChangeHandlersTrait<>();
    private final HasPlaybackStatusHandlerDefaultImpl playback = new HasPlaybackStatusHandlerDefaultImpl();
    private final LiveContentChangeNotifierImpl liveChanges = new LiveContentChangeNotifierImpl();
    private final List<String> pods = new ArrayList<>();
    /**
     * Content position in ms of the stitched stream, read by Player.getCurrentPosition and moved
     * by Player.seekTo.
     */
    private int position;
    /**
     * Live position in ms, read through the supplier passed last to the constructor.
     */
    private int livePosition;

    private final ServerSideAdvertiserImplementation ads = new ServerSideAdvertiserImplementation(
            () -> new Player(), timer(), playback, liveChanges, () -> livePosition);

    {
        // Registered in an instance initializer so the listener is in place before any test body
        // runs. Each line reads "state clipStart-clipEnd at position", using the live position for
        // live clips and appending " last" for the final ad of a live break, e.g. "ON_AD_POD_END
        // 20000-50000 at 170000 last".
        ads.addEventListener(event -> {
            AdPlaybackState pod = event.getValue();
            pods.add(pod.getState() + " " + pod.getClip().getStartTime() + "-" + pod.getClip().getEndTime()
                    + " at " + (pod.getClip().isLive() ? livePosition : position) + (pod.isLastLiveSsaAd() ? " last" : ""));
        });
    }

    @Test
    public void stitchedReleaseReportsEachPodFromItsStartToItsEnd() {
        // one stream: a 30 s preroll, content, a 30 s midroll at 330 s, content to 600 s
        Playlist release = release(new int[] {0, 30000, 330000, 360000, 600000}, true, false, true, false);
        ads.prepareAds(release);
        // Fired after prepareAds, as the content player would report it.
        playback.getOnPreparedHandler().fireEvent(new ValueChangeEvent<>(new PlaybackPrepared()));

        int midrollPosition = -1;
        // Steps the stream in 1 s ticks, so every pod boundary (0, 30000, 330000, 360000) falls
        // exactly on a tick.
        for (position = 0; position <= 600000; position += 1000) {
            if (position == 0 || position == 330000) {
                // as the player does when it reaches an ad clip of the stream
                ads.preloadPod(release.getClips().get(position == 0 ? 0 : 2));
                ads.asAdMediaPlayerControl().start();
            }
            tick();
            if (position == 345000) {
                // At 345000 the midroll, which began at 330000, is 15000 ms in; the ad control
                // reports position and duration relative to the pod, not to the stream.
                midrollPosition = ads.asAdMediaPlayerControl().getCurrentPosition();
                assertEquals(30000, ads.asAdMediaPlayerControl().getDuration());
            }
        }

        // Clip times in the events are relative to each pod (0-30000 for the midroll too), while
        // the "at" values show the stream position when each start and end was seen.
        assertEquals(Arrays.asList("ON_AD_POD_START 0-30000 at 0", "ON_AD_POD_END 0-30000 at 30000",
                "ON_AD_POD_START 0-30000 at 330000", "ON_AD_POD_END 0-30000 at 360000"), pods);
        assertEquals(15000, midrollPosition);
    }

    @Test
    public void liveBreakReportsEachAdOfTheBreakUntilItsLastAd() {
        // A single zero-length content clip, so the live ads come only from AdChange events, not
        // from the playlist.
        Playlist live = release(new int[] {0, 0}, false);
        live.getClips().get(0).setExpression("nonstop");
        ads.prepareAds(live);
        playback.getOnPreparedHandler().fireEvent(new ValueChangeEvent<>(new PlaybackPrepared()));

        livePosition = 120000;
        // The break starts at livePosition 120000; the expected first pod spans 0-20000.
        adChange(new AdChange(AdChange.AdChangeType.START, 50000, 20000, false));
        tick();
        livePosition = 130000;
        tick();
        // 130000 - 120000 gives the expected 10000 ms into the break.
        int inBreak = ads.asAdMediaPlayerControl().getCurrentPosition();
        livePosition = 140000;
        // the first ad ends; the next one, 30 s long, follows
        adChange(new AdChange(AdChange.AdChangeType.END, 30000, false));
        tick();
        livePosition = 170000;
        // The final argument marks this end as the last ad of the break, which the listener prints
        // as " last".
        adChange(new AdChange(AdChange.AdChangeType.END, 0, true));
        tick();

        assertEquals(10000, inBreak);
        // The first ad's end is reported with the clip of the ad that follows (20000-50000), and
        // that ad starts at the same live position, 140000.
        assertEquals(Arrays.asList("ON_AD_POD_START 0-20000 at 120000", "ON_AD_POD_END 20000-50000 at 140000",
                "ON_AD_POD_START 20000-50000 at 140000", "ON_AD_POD_END 20000-50000 at 170000 last"), pods);
    }

    @Test
    public void anAdvertiserOutlivesTheResourceOfATornDownPlayer() {
        // a player built on this advertiser is torn down, then the advertiser plays on
        new AdvertiserImplementationSingletonResourceImpl(ads, ads.asAdMediaPlayerControl()).destroy();

        liveBreakReportsEachAdOfTheBreakUntilItsLastAd();
    }

    /**
     * The status carries no data; the positions come from Player and the live position supplier.
     */
    private void tick() {
        ticks.fireEvent(new ValueChangeEvent<MediaPlayingTimerStatus>(new MediaPlayingTimerStatus() {
        }));
    }

    private void adChange(AdChange change) {
        liveChanges.getAdChangeHandler().fireEvent(new ValueChangeEvent<>(change));
    }

    /** Clips between the given times, all of one stream; ads where isAd is true. */
    private static Playlist release(int[] times, boolean... isAd) {
        Playlist playlist = new Playlist();
        // times must hold one more entry than isAd; clip i spans times[i] to times[i + 1], and all
        // clips share one URL, making them one stream.
        for (int i = 0; i < isAd.length; i++) {
            BaseClip base = new BaseClip();
            base.setSmilIndex(i);
            base.setAd(isAd[i]);
            base.setURL("http://media.example/stitched.m3u8");
            base.setClipBegin(times[i]);
            base.setClipEnd(times[i + 1]);
            Clip clip = new Clip();
            clip.setBaseClip(base);
            clip.setClipIndex(i);
            clip.setStartTime(times[i]);
            clip.setEndTime(times[i + 1]);
            clip.setLength(times[i + 1] - times[i]);
            playlist.getBaseClips().add(base);
            playlist.addClip(clip);
        }
        return playlist;
    }

    /**
     * play and pause do nothing, so time moves only when tick() fires ticks; the lifecycle is
     * null.
     */
    private MediaPlayingTimer timer() {
        return new MediaPlayingTimer() {
            public void play() {
            }

            public void pause() {
            }

            public HasValueChangeHandlers<MediaPlayingTimerStatus> getStatusChangeHandler() {
                return ticks;
            }

            public Lifecycle getLifecycle() {
                return null;
            }
        };
    }

    /** The content player of the stitched stream: its position is the test's. */
    private class Player implements MediaController.MediaPlayerControl {
        public void start() {
        }

        public void pause() {
        }

        public int getDuration() {
            // Matches the last time of the stitched release, 600000.
            return 600000;
        }

        public int getCurrentPosition() {
            return position;
        }

        public void seekTo(int to) {
            position = to;
        }

        public boolean isPlaying() {
            return true;
        }

        public int getBufferPercentage() {
            return 0;
        }

        public boolean canPause() {
            return true;
        }

        public boolean canSeekBackward() {
            return true;
        }

        public boolean canSeekForward() {
            return true;
        }

        public int getAudioSessionId() {
            return 0;
        }
    }
}
