/*
 * Read-only accessors for one media file an ad can play.
 */
package com.calbeto.manifest.parser.ad;

/**
 * A VAST media file: its id, MIME type and URL.
 */
public interface AdFile {

    String getId();

    String getType();

    String getUrl();
}
