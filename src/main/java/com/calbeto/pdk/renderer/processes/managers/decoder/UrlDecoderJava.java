/*
 * Both methods funnel into one private decode. The query variant first splits on commas and
 * decodes each piece.
 */
package com.calbeto.pdk.renderer.processes.managers.decoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * IUrlDecoder on java.net.URLDecoder, reading UTF-8.
 */
public class UrlDecoderJava implements IUrlDecoder {
    @Override
    public String decodeComponent(String value) {
        // Pre-encoding + as %2B makes URLDecoder return a literal plus instead of a space.
        return decode(value.replace("+", "%2B"));
    }

    @Override
    public Object decodeQueryString(String value) {
        if (value.indexOf(',') < 0) {
            return decode(value);
        }
        // Limit -1 keeps empty items, so "a,,b" gives three items with an empty middle one.
        String[] items = value.split(",", -1);
        for (int i = 0; i < items.length; i++) {
            items[i] = decode(items[i]);
        }
        return items;
    }

    private String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
