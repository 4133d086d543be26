/*
 * Converts clock or millisecond strings to milliseconds and offers string helpers: regex-based
 * replacement of several tokens, URL shape tests, case-insensitive search against a list, and
 * reversible comma and semicolon escaping. The two placeholder fields are read only by escapeUrl
 * and unescapeUrl, which undo each other.
 */
package com.calbeto.pdk.renderer.util;

public class StringUtil {

    /**
     * A URL that already holds these literal tokens comes back from unescapeUrl with real commas
     * or semicolons in their place.
     */
    private final String tmpComma = "{comma}";
    private final String tmpSemiC = "{semiC}";

    public int timeToMillis(String value) {
        int millis = 0;
        if (value != null) {
            // An "ms" suffix after the first character selects plain integer milliseconds, e.g.
            // "250ms" gives 250; otherwise the value is read as colon-separated clock time.
            if (value.indexOf("ms") > 0) {
                millis = Integer.parseInt(value.substring(0, value.indexOf("ms")));
            } else {
                // Segments count from the right: "1:02:03.5" gives 3600000 + 120000 + 3500 =
                // 3723500 and "90" gives 90000; only the last segment may hold a fraction, and
                // four or more segments add nothing.
                String[] segments = value.split(":");
                int i = 0;
                int len = segments.length;
                for (String s : segments) {
                    if (len == 3 && i == 0) {
                        millis += Integer.parseInt(s) * 1000 * 60 * 60;
                    }
                    if ((len == 3 && i == 1) || (len == 2 && i == 0)) {
                        millis += Integer.parseInt(s) * 1000 * 60;
                    }
                    if ((len == 3 && i == 2) || (len == 2 && i == 1) || (len == 1 && i == 0)) {
                        millis += (int) (Double.parseDouble(s) * 1000);
                    }
                    i++;
                }
            }
        }
        return millis;
    }

    public String replaceStr(String source, String str, String replaceStr) {
        return source.replace(str, replaceStr);
    }
    /**
     * Tokens are joined with "|" into one regex, so metacharacters in them act as syntax and "$"
     * or "\" in replaceStr act as group references; any null or empty argument returns src
     * unchanged.
     */
    public String replaceStrs(String src, String[] strs, String replaceStr) {
        if (src != null && strs != null && strs.length != 0 && replaceStr != null) {
            String strJ = "";
            int strsLen = strs.length;
            for (int i=0; i<strsLen; i++) {
                if (!"".equals(strJ)) {
                    strJ += "|";
                }
                strJ += strs[i];
            }
            src = src.replaceAll(strJ, replaceStr);
        }
        return src;
    }

    public String replace(String source, String[] strs, String replaceStr) {
        if (source != null && strs != null && strs.length != 0 && replaceStr != null) {
            String strJ = "";
            int strsLen = strs.length;
            for (int i=0; i<strsLen; i++) {
                if (!"".equals(strJ)) {
                    strJ += "|";
                }
                strJ += strs[i];
            }
            source = source.replaceAll(strJ, replaceStr);
        }
        return source;
    }

    public boolean isRelative(String src) {
        boolean hasHTTP;

        if (src != null && !src.isEmpty()) {
            if (src.indexOf("urn:") == 0) {
                return false;
            }
            hasHTTP = src.indexOf("://") <= 6 && src.indexOf("://") >= 0;
        } else {
            hasHTTP = true;
        }

        return !hasHTTP;
    }

    public boolean isRTMP(String src) {
        // The "rtmp" prefix check is case-sensitive.
        return src != null && !src.isEmpty() && src.indexOf("rtmp") == 0;
    }

    public boolean contains(String value, String[] items) {
        return contains(value, items, 0);
    }

    public boolean contains(String value, String[] items, int fromIndex) {
        return contains(value, items, fromIndex, true);
    }

    /**
     * The value and each item are lowercased before comparing, so "MP4" matches "mp4"; fromIndex
     * limits where in the value a match may start.
     */
    public boolean contains(String value, String[] items, int fromIndex, boolean useLowerCase) {
        if (value == null || items == null || items.length == 0) {
            return false;
        }
        if (useLowerCase) {
            value = value.toLowerCase();
        }
        for (int i=0; i<items.length; i++) {
            if (value.indexOf(useLowerCase ? items[i].toLowerCase() : items[i], fromIndex) >= 0) {
                return true;
            }
        }
        return false;
    }

    public String unescapeUrl(String url) {
        if (url != null) {
            if (url.contains(tmpComma)) {
                url = url.replace(tmpComma, ",");
            }
            if (url.contains(tmpSemiC)) {
                return url.replace(tmpSemiC, ";");
            }
        }
        return url;
    }

    public String escapeUrl(String url) {
        if (url != null) {
            if (url.contains(",")) {
                url = url.replace(",", tmpComma);
            }
            if (url.contains(";")) {
                return url.replace(";", tmpSemiC);
            }
        }
        return url;
    }

}
