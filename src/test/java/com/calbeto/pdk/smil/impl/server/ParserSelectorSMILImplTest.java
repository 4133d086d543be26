/*
 * Parses SMIL releases into Playlists, in two ways. PlaylistParserJavaNative parses strings.
 * ParserSelectorSMILImpl parses DOM documents and reports problems through a logger that appends
 * to logged. The tests check clips, raw values and custom data, then run the renderer's managers
 * to check the values they derive from that raw data. Error releases and non-SMIL input are
 * covered too.
 */
package com.calbeto.pdk.smil.impl.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbeto.pdk.renderer.PlaylistParserJavaNative;
import com.calbeto.pdk.renderer.processes.managers.AdManager;
import com.calbeto.pdk.renderer.processes.managers.ClipManager;
import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.processes.managers.decoder.UrlDecoderJava;
import com.calbeto.pdk.renderer.processes.managers.SubtitlesBaseClipParser;
import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.Subtitles;

import com.google.inject.Guice;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class ParserSelectorSMILImplTest {
    /**
     * Shared with the service test. The head's base meta resolves relative sources. The seq holds
     * a ref, a par whose video has a Spanish text stream before it and a language-less absolute
     * one after it, and an image with a region but no clip.
     */
    public static final String RELEASE = "<smil xmlns='http://www.w3.org/2005/SMIL21/Language' xmlns:pl1='urn:custom'>"
            + "<head><meta base='http://cdn.example/media/'/><meta name='title' content='Pilot'/></head>"
            + "<body><seq>"
            + "<ref src='promo.mp4' title='Promo' noSkip='true'/>"
            + "<par>"
            + "<textstream src='pilot-es.vtt' system-language='es' type='text/vtt'/>"
            + "<video src='pilot.m3u8' title='Pilot' abstract='The first one' dur='1320000ms' guid='g1' categories='Drama'>"
            + "<param name='trackingData' value='aid=1|pid=p1|ci=2|rid=r0,r1'/>"
            + "<param name='pl1:isException' value='false' type='content'/>"
            + "</video>"
            + "<textstream src='http://subs.example/pilot.vtt' type='text/vtt'/>"
            + "</par>"
            + "<img src='logo.png' region='overlayAd'/>"
            + "</seq></body></smil>";

    /**
     * An error release: its one ref carries exception and responseCode params, which end up as
     * release-level custom data.
     */
    public static final String ERROR_RELEASE = "<smil><body><seq>"
            + "<ref src='http://cdn.example/Unavailable.mp4' title='Unavailable' abstract='Not available in your location'>"
            + "<param name='exception' value='GeoLocationBlocked'/>"
            + "<param name='responseCode' value='403'/>"
            + "</ref></seq></body></smil>";

    /**
     * Each entry is the level followed by the message, in the order they were logged.
     */
    private final List<String> logged = new ArrayList<>();
    private final ParserSelectorSMILImpl parser = new ParserSelectorSMILImpl(new SmilParseLogger() {
        @Override
        public void error(String message, String className, String component) {
            logged.add("error " + message);
        }

        @Override
        public void warn(String message, String className, String component) {
            logged.add("warn " + message);
        }
    });

    @Test
    public void releaseWithTwoClipsGivesClipsInDocumentOrderWithTheirRawValues() {
        Playlist playlist = new PlaylistParserJavaNative().parsePlaylist(RELEASE, "http://release.example/r1");

        assertFalse(playlist.isError());
        // Only the ref and the video become base clips. The text streams and the image do not; the
        // image is kept in the playlist's unattachedImages instead.
        assertEquals("Pilot", playlist.getMetaTags().get(0).getContent());
        assertEquals(2, playlist.getBaseClips().size());
        BaseClip promo = playlist.getBaseClips().get(0);
        BaseClip pilot = playlist.getBaseClips().get(1);
        // computeUrl joins the head's base with the clip's relative src.
        assertEquals("http://cdn.example/media/promo.mp4", promo.computeUrl());
        assertEquals("Pilot", pilot.getTitle());
        assertEquals("The first one", pilot.getDescription());
        assertEquals("g1", pilot.getGuid());
        assertEquals("1320000ms", pilot.getRawData().dur);
        assertEquals("Drama", pilot.getRawData().categories);
        assertEquals("aid=1|pid=p1|ci=2|rid=r0,r1", pilot.getRawData().trackingData);
        // The param name loses its pl1 prefix. The namespace is stored under "ns" as the prefix
        // and the URI joined by a dollar sign.
        assertEquals("false", pilot.getRawData().contentCustomData.get("isException"));
        assertEquals("pl1$urn:custom", pilot.getRawData().contentCustomData.get("ns"));
        // The promo has no params, so its contentCustomData is null rather than an empty map.
        assertNull(promo.getRawData().contentCustomData);
        assertEquals("overlayAd", playlist.getRawData().unattachedImages.get(0).get("region"));
    }

    @Test
    public void rawValuesAreInTheShapeTheRendererManagersRead() {
        Playlist playlist = new PlaylistParserJavaNative().parsePlaylist(RELEASE, "http://release.example/r1");
        // ClipManager needs an IUrlDecoder, so the injector binds the Java decoder for it.
        ClipManager clipManager = Guice.createInjector(binder -> binder.bind(IUrlDecoder.class).to(UrlDecoderJava.class))
                .getInstance(ClipManager.class);
        // The pilot passes through the clip manager, the ad manager and the subtitles parser in
        // that order; the promo needs only the ad manager.
        BaseClip promo = new AdManager().processBaseClip(playlist.getBaseClips().get(0));
        BaseClip pilot = new SubtitlesBaseClipParser().processBaseClip(new AdManager().processBaseClip(
                clipManager.processBaseClip(playlist.getBaseClips().get(1))));
        clipManager.processPlayList(playlist);

        // Account ID, release PID and release ID come from the trackingData string: aid gives "1",
        // pid gives "p1", and the pilot's release ID is "r1" from the rid list.
        assertEquals("1", playlist.getAccountID());
        assertEquals("p1", playlist.getReleasePID());
        assertEquals("r1", pilot.getReleaseID());
        // The raw dur of "1320000ms" becomes the release length 1320000.
        assertEquals(1320000, pilot.getReleaseLength());
        assertEquals("Drama", pilot.getCategories().get(0).name);
        assertEquals("false", pilot.getContentCustomData().getValue("isException", false));
        assertEquals("urn:custom", pilot.getContentCustomData().nameSpace.URI);

        // The ref clip comes out as an ad that cannot be skipped; the video is content.
        assertTrue(promo.isAd());
        assertTrue(promo.isNoSkip());
        assertFalse(pilot.isAd());
        // both text streams of the par belong to its video; one without a language falls back to English
        List<Subtitles> subtitles = pilot.getAvailableSubtitles();
        assertEquals(2, subtitles.size());
        // The Spanish stream's relative src is resolved against the base, and its name is derived
        // from "es". The second stream's absolute URL is kept as written.
        assertEquals("http://cdn.example/media/pilot-es.vtt", subtitles.get(0).URL);
        assertEquals("Spanish", subtitles.get(0).name);
        assertEquals("en", subtitles.get(1).language);
        assertEquals("http://subs.example/pilot.vtt", subtitles.get(1).URL);
    }

    @Test
    public void errorReleaseIsAnErrorWithItsExceptionAsReleaseCustomData() {
        Playlist playlist = new PlaylistParserJavaNative().parsePlaylist(ERROR_RELEASE, "http://release.example/r2");

        // The exception and responseCode params are readable as playlist custom data, and isError
        // is set.
        assertTrue(playlist.isError());
        assertEquals("GeoLocationBlocked", playlist.getCustomDataValue("exception"));
        assertEquals("403", playlist.getCustomDataValue("responseCode"));
    }

    @Test
    public void clipMarkedAsExceptionCarriesItInItsContentCustomData() throws Exception {
        // A switch of two videos gives a single clip. Params typed content and owner go to
        // separate custom-data maps.
        String smil = "<smil><body><switch>"
                + "<video src='http://cdn.example/hi.mp4' system-bitrate='3000000' width='1280' height='720'>"
                + "<param name='isException' value='true' type='content'/><param name='owner' value='o1' type='owner'/></video>"
                + "<video src='http://cdn.example/lo.mp4' system-bitrate='800000'/>"
                + "</switch></body></smil>";

        Playlist playlist = parser.parse(document(smil), "http://release.example/r3");

        assertFalse(playlist.isError());
        assertEquals(1, playlist.getBaseClips().size());
        BaseClip clip = playlist.getBaseClips().get(0);
        assertEquals("true", clip.getRawData().contentCustomData.get("isException"));
        assertEquals("o1", clip.getRawData().ownerCustomData.get("owner"));
        // The clip's URL is the first file of the switch.
        assertEquals("http://cdn.example/hi.mp4", clip.getURL());
        // the first file of the switch is the default, each one a possible file
        assertEquals("true", clip.getRawData().possibleFiles.get(0).get("isDefault"));
        // Each possible file records its bitrate, taken from system-bitrate.
        assertEquals("800000", clip.getRawData().possibleFiles.get(1).get("bitrate"));
    }

    @Test
    public void missingOrForeignDocumentsAreReported() throws Exception {
        // A string that is not XML gives null from the native parser, and a null document gives
        // null from parse.
        assertNull(new PlaylistParserJavaNative().parsePlaylist("not a smil document", "http://release.example/r4"));
        assertNull(parser.parse(null, "http://release.example/r4"));

        // A document whose root is not smil still gives a playlist, with no clips and only
        // warnings.
        Playlist playlist = parser.parse(document("<html><body><p>Moved</p></body></html>"), "http://release.example/r5");

        assertTrue(playlist.getBaseClips().isEmpty());
        // Three entries in all: the error comes from the null document above, then one warning for
        // the html root and one for the skipped element.
        assertEquals(3, logged.size());
        assertTrue(logged.get(0).startsWith("error no SMIL document"));
        assertTrue(logged.get(1).startsWith("warn the release http://release.example/r5 has root <html>"));
        assertEquals("warn skipped <p>", logged.get(2));
    }

    /**
     * Parses the string with the default factory, which is not namespace-aware.
     */
    static Document document(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
