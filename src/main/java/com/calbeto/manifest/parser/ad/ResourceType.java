/*
 * The constants are lowercase, so name() and valueOf() match the element names exactly.
 */
package com.calbeto.manifest.parser.ad;

/**
 * The kinds of VAST creative resource, named as their XML elements.
 */
public enum ResourceType {
    staticResource,
    iframeResource,
    htmlResource
}
