/*
 * Read-only accessors for one resource; getResourceType tells how to treat getResourceText.
 */
package com.calbeto.manifest.parser.ad;

/**
 * A VAST creative resource: its kind, its MIME type and its text (a URL or markup).
 */
public interface Resource {

    ResourceType getResourceType();

    String getCreativeType();

    String getResourceText();
}
