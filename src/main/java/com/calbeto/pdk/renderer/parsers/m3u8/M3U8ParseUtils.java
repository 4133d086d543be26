/*
 * Stateless helpers that take one M3U8 tag line apart. They find the identifier before the first
 * colon, the parameter text after it, and that text as an ordered key/value map. The three steps
 * chain: the identifier classifies a line, the params isolate its attributes, and the map reads
 * them.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads M3U8 tag lines: "#NAME:params", with params as an attribute list "KEY=value,KEY=value".
 */
public class M3U8ParseUtils {

    /**
     * Attributes are split only at a comma that starts a new upper-case KEY=, so a URL value keeps
     * its own commas.
     */
    private static final Pattern ATTRIBUTE_SEPARATOR = Pattern.compile(",(?=\\s*[A-Z0-9-]+=)");

    /**
     * The tag name without '#' and params, e.g. "EXT-X-VAST-ID" for "#EXT-X-VAST-ID:a1"; null for
     * a line that is not a tag, such as a segment URL.
     */
    public String findLineIdentifier(String line) {
        // Null input is treated as a non-tag instead of throwing.
        if (line == null) {
            return null;
        }
        String trimmed = line.trim();
        if (!trimmed.startsWith("#")) {
            return null;
        }
        int colon = trimmed.indexOf(':');
        return colon < 0 ? trimmed.substring(1) : trimmed.substring(1, colon);
    }

    /**
     * Everything after the first ':', or null when the tag has no params.
     */
    public String findLineParams(String line) {
        String trimmed = line.trim();
        int colon = trimmed.indexOf(':');
        return colon < 0 ? null : trimmed.substring(colon + 1);
    }

    /**
     * No split limit: every attribute becomes its own entry.
     */
    public Map<String, String> makeKeyValueMap(String params) {
        return makeKeyValueMap(params, -1);
    }

    /**
     * Splits at most maxSplits times (any number when negative), so the last value keeps the rest
     * of the line: with 1, "TYPE=a,URL=u,X=y" gives TYPE=a and URL="u,X=y". Quotes around a value
     * are dropped; a part without '=' is ignored. Null gives an empty map.
     */
    public Map<String, String> makeKeyValueMap(String params, int maxSplits) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (params == null) {
            return map;
        }
        // Pattern.split's limit counts pieces, not splits, hence maxSplits + 1; -1 means no limit.
        for (String part : ATTRIBUTE_SEPARATOR.split(params, maxSplits < 0 ? -1 : maxSplits + 1)) {
            int equals = part.indexOf('=');
            // Testing equals > 0 also drops a part that starts with '=', which would give an empty
            // key.
            if (equals > 0) {
                String value = part.substring(equals + 1).trim();
                // A length above 1 leaves a lone quote character as it is; "x" in quotes becomes
                // x.
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                // A repeated key keeps its first position but takes the last value.
                map.put(part.substring(0, equals).trim(), value);
            }
        }
        return map;
    }
}
