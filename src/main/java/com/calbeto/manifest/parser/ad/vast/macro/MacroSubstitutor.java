/*
 * Rewrites macros in one left-to-right pass, copying literal text and replacements into a
 * StringBuffer. For each name the context is asked first and the two built-ins second. Every value
 * found is URL-encoded, and a name with no value is written back exactly as matched.
 */
package com.calbeto.manifest.parser.ad.vast.macro;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the VAST macros in a URL, "[NAME]" or "%%NAME%%", with URL-encoded values.
 */
public class MacroSubstitutor {

    /**
     * Only one alternative matches at a time, so the other group is null; names allow only
     * uppercase letters, digits and underscores, so "[foo]" is left alone.
     */
    private static final Pattern MACRO = Pattern.compile("\\[([A-Z0-9_]+)\\]|%%([A-Z0-9_]+)%%");
    private static final Random RANDOM = new Random();

    /**
     * Values come from the context first. Without one, CACHEBUSTING gets a random 8-digit number
     * and TIMESTAMP the current time in ISO 8601; any other macro stays as written. A null URL
     * gives null.
     */
    public static String replaceMacros(String url, MacroContext macroContext) {
        if (url == null)
            return null;
        Matcher matcher = MACRO.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            String value = macroContext == null ? null : macroContext.getMacroValue(name);
            // 10000000 + nextInt(90000000) spans 10000000 to 99999999, so the number always has
            // eight digits.
            if (value == null && name.equals("CACHEBUSTING"))
                value = String.valueOf(10000000 + RANDOM.nextInt(90000000));
            if (value == null && name.equals("TIMESTAMP"))
                value = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
            // quoteReplacement keeps a dollar sign or backslash in a value from being read as a
            // group reference; with ERRORCODE mapped to "x y", "a?e=[ERRORCODE]" becomes
            // "a?e=x+y".
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? matcher.group() : encode(value)));
        }
        // Copies the text after the last macro; without this step the end of the URL would be
        // lost.
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
