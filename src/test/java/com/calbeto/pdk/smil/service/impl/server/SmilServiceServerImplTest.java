/*
 * Builds SmilServiceServerImpl from a SelectorParserProvider that combines the native parser, a
 * parse extension and a ProcessManager from Guice. Each test writes a SMIL string to a temporary
 * file and requests its file URL. The callback's outcome goes into a CompletableFuture, which the
 * test waits on. A normal release comes back as a SMILServiceValue; an error release comes back as
 * a PlayerException through onFailure.
 */
package com.calbeto.pdk.smil.service.impl.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbeto.adk.player.di.SelectorParserProvider;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.renderer.PlaylistParserJavaNative;
import com.calbeto.pdk.renderer.parsers.ICallback;
import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.processes.ProcessManager;
import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.processes.managers.decoder.UrlDecoderJava;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.impl.server.ParserSelectorSMILImplTest;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;

import com.google.inject.Guice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The service downloads the release (here from a file URL) and parses it with the selector parser
 * built by SelectorParserProvider; Robolectric backs the Android log the downloader writes to.
 */
@RunWith(RobolectricTestRunner.class)
public class SmilServiceServerImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The extension's canParse always answers false, and its parse does nothing.
     */
    private final SmilServiceServerImpl service = new SmilServiceServerImpl(new SelectorParserProvider(
            new PlaylistParserJavaNative(), new IParseExtension() {
                @Override
                public boolean canParse(Playlist playlist) {
                    return false;
                }

                @Override
                public void parse(Playlist playlist, ICallback callback) {
                }
            }, Guice.createInjector(binder -> binder.bind(IUrlDecoder.class).to(UrlDecoderJava.class)).getInstance(ProcessManager.class)).get());

    /**
     * Destroyed after each test, so nothing the service started carries over to the next one.
     */
    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void releaseIsDownloadedAndParsed() throws Exception {
        // Reuses the release from the SMIL parser test, so the clip count and the second clip's
        // title match the ones asserted there.
        Object result = request(ParserSelectorSMILImplTest.RELEASE);

        Playlist playlist = ((SMILServiceValue) result).getPlaylist();
        assertEquals(2, playlist.getBaseClips().size());
        assertEquals("Pilot", playlist.getBaseClips().get(1).getTitle());
    }

    @Test
    public void errorReleaseFailsWithItsExceptionAndResponseCode() throws Exception {
        // The error release reaches onFailure. The message combines the exception value and the
        // response code, and 403 is also parsed into the extra code.
        PlayerException e = (PlayerException) request(ParserSelectorSMILImplTest.ERROR_RELEASE);

        assertEquals("SMIL error: GeoLocationBlocked, response code 403", e.getMessage());
        assertEquals(403, e.getPlayerExtraCode());
    }

    private Object request(String smil) throws Exception {
        // TemporaryFolder gives each request its own file and removes it after the test.
        File file = folder.newFile();
        Files.write(file.toPath(), smil.getBytes(StandardCharsets.UTF_8));
        // Completed by whichever callback runs first. A cancellation completes it with null, which
        // fails the type check below.
        final CompletableFuture<Object> result = new CompletableFuture<>();
        service.get(new URL(file.toURI().toString()), new SMILService.Callback() {
            @Override
            public void onSuccess(SMILServiceValue smilServiceValue) {
                result.complete(smilServiceValue);
            }

            @Override
            public void onFailure(Throwable t) {
                result.complete(t);
            }

            @Override
            public void onCancelled(SMILServiceValue smilServiceValue) {
                result.complete(null);
            }
        });
        // If no callback arrives within 10 seconds, get throws TimeoutException and the test
        // fails.
        Object value = result.get(10, TimeUnit.SECONDS);
        // The assertion message is the value's string form, so an unexpected result shows up in
        // the failure.
        assertTrue(String.valueOf(value), value instanceof SMILServiceValue || value instanceof PlayerException);
        return value;
    }
}
