package com.calbeto.pdk.renderer.processes.managers.decoder;

/**
 * Decodes the percent-encoded values of SMIL tracking data and ratings.
 */
public interface IUrlDecoder {
    /**
     * Decodes one URI component; "+" stays a plus sign.
     */
    String decodeComponent(String value);

    /**
     * Decodes a query-string value, "+" being a space. A comma-separated list gives a String[] of
     * its decoded items, anything else a String.
     */
    Object decodeQueryString(String value);
}
