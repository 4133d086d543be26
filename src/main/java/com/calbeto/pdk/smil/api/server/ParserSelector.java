package com.calbeto.pdk.smil.api.server;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import org.w3c.dom.Document;

/**
 * Turns a downloaded release document into a Playlist.
 */
public interface ParserSelector {
    /**
     * @param doc the release document
     * @param url the URL it was downloaded from
     */
    Playlist parse(Document doc, String url);
}
