/*
 * Checks DemoPlayer with ExtractorRendererBuilder on two inputs. A silent WAV written to a
 * temporary folder must reach the ready state with its duration and one audio track. A local HTTP
 * server that answers 404 must make the failure reach the listener with the HTTP response error as
 * its cause. Recorder keeps the last state and error, and its waitFor advances the main looper
 * while the player works on its own threads.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.exolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DemoPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void progressiveFileGetsReadyWithItsDuration() throws Exception {
        // 8000 samples at 8000 Hz is one second of audio, hence the expected duration of 1000 ms.
        File wav = writeSilentWav(folder.newFile("one-second.wav"), 8000, 8000);
        DemoPlayer player = new DemoPlayer(RuntimeEnvironment.getApplication(),
                new ExtractorRendererBuilder(RuntimeEnvironment.getApplication(), "test", Uri.fromFile(wav), false),
                null, false, true);
        Recorder recorder = new Recorder();
        player.addListener(recorder);

        player.prepare();
        recorder.waitFor(Player.STATE_READY);

        assertNull(recorder.error);
        assertEquals(1000, player.getPlayerControl().getDuration());
        assertEquals(1, player.getTrackCount(DemoPlayer.TYPE_AUDIO));
        player.destroy();
    }

    @Test
    public void httpErrorReachesTheListenersWithTheResponseAsCause() throws Exception {
        // Port 0 lets the system choose a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.mp4";
            DemoPlayer player = new DemoPlayer(RuntimeEnvironment.getApplication(),
                    new ExtractorRendererBuilder(RuntimeEnvironment.getApplication(), "test", Uri.parse(url), false),
                    null, false, true);
            Recorder recorder = new Recorder();
            player.addListener(recorder);

            player.prepare();
            // After the error the player is expected back in the idle state.
            recorder.waitFor(Player.STATE_IDLE);

            assertTrue(recorder.error.getCause() instanceof HttpDataSource.InvalidResponseCodeException);
            assertEquals(404, ((HttpDataSource.InvalidResponseCodeException) recorder.error.getCause()).responseCode);
            player.destroy();
        } finally {
            // Stops the server even when an assertion fails, so the port is freed.
            server.stop(0);
        }
    }

    /** Keeps the last state and error the player reported. */
    private static class Recorder implements DemoPlayer.Listener {
        /**
         * -1 matches no player state, so waitFor cannot succeed before the player has reported
         * one.
         */
        int state = -1;
        Exception error;

        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            state = playbackState;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        @Override
        public void onVideoInputFormatChanged(Format format, int trackSelectionReason) {
        }

        /** Lets the player's threads and the main looper run until the state is reached. */
        void waitFor(int expected) throws InterruptedException {
            // Up to 1000 steps of 10 ms main clock, each with a 5 ms real sleep for the player's
            // threads; the assert fails the test if the state is never reached.
            for (int i = 0; i < 1000 && state != expected; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
            }
            assertEquals(expected, state);
        }
    }

    /** A mono 16-bit PCM WAV file of the given number of samples, all silent. */
    private static File writeSilentWav(File file, int sampleRate, int samples) throws Exception {
        // Two bytes per 16-bit mono sample, so 8000 samples give 16000 data bytes.
        int dataSize = samples * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: the 36 remaining header bytes plus
        // the data, e.g. 36 + 16000 = 16036.
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVE".getBytes("US-ASCII"));
        // A 16-byte fmt chunk: format 1 (PCM), one channel, the sample rate, a byte rate of rate ×
        // 2, block align 2 and 16 bits per sample.
        header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes("US-ASCII")).putInt(dataSize);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            // All zero bytes, which in 16-bit PCM is silence.
            out.write(new byte[dataSize]);
        }
        return file;
    }
}
