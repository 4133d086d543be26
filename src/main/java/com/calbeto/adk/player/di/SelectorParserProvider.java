/*
 * Parses the SMIL on the calling thread. A missing playlist fails at once. An error playlist, or
 * one the extension cannot parse, is rendered and completed straight away. Any other playlist goes
 * to the extension, and its result is rendered when the extension's callback completes. So the
 * selector callback may run before parseAsync returns, or later, as the extension decides.
 */
package com.calbeto.adk.player.di;

import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.processes.ProcessManager;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the selector parser from the bound playlist parser and parse extension: the SMIL is
 * parsed on the calling thread, then a playlist the extension can parse goes through it before
 * the callback hears of it. The process manager then turns the base clips into clips.
 */
public class SelectorParserProvider implements Provider<ISelectorParser> {
    private final IPlaylistParser playlistParser;
    private final IParseExtension parseExtension;
    private final ProcessManager processManager;

    @Inject
    public SelectorParserProvider(IPlaylistParser playlistParser, IParseExtension parseExtension, ProcessManager processManager) {
        this.playlistParser = playlistParser;
        this.parseExtension = parseExtension;
        this.processManager = processManager;
    }

    /**
     * Every base clip is processed before the playlist itself is processed and rendered. The
     * rendered playlist, not the argument, is what callers pass on.
     */
    private Playlist render(Playlist playlist) {
        for (BaseClip baseClip : playlist.getBaseClips()) {
            processManager.processClip(baseClip);
        }
        return processManager.renderPlayList(processManager.processPlayList(playlist));
    }

    @Override
    public ISelectorParser get() {
        return new ISelectorParser() {
            @Override
            public void parseAsync(String smil, String baseURI, final ICallback callback) {
                Playlist playlist = playlistParser.parsePlaylist(smil, baseURI);
                // An unreadable document gives no playlist; an error release is complete as it is.
                if (playlist == null) {
                    callback.onFail(null);
                } else if (playlist.isError() || !parseExtension.canParse(playlist)) {
                    callback.onComplete(render(playlist));
                } else {
                    // Bridges the extension's callback type to the selector's: a completed
                    // playlist is rendered first, and a failed one is handed on unrendered.
                    parseExtension.parse(playlist, new com.calbeto.pdk.renderer.parsers.ICallback() {
                        @Override
                        public void onComplete(Playlist playlist) {
                            // This playlist is the one the extension produced; it shadows the
                            // playlist parsed above.
                            callback.onComplete(render(playlist));
                        }

                        @Override
                        public void onFail(Playlist playlist) {
                            callback.onFail(playlist);
                        }
                    });
                }
            }
        };
    }
}
