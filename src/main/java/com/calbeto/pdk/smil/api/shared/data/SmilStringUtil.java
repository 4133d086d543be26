/*
 * String helpers for SMIL data. They cover replacing several regex patterns at once, searching for
 * keywords with an optional start offset and case folding, and turning a clip's duration into an
 * int. The contains overloads all chain into the four-argument form, defaulting to offset 0 and
 * caseless matching. None of the methods share state.
 */
package com.calbeto.pdk.smil.api.shared.data;

public class SmilStringUtil {
    public String replace(String input, String[] patternsToReplace, String replacement) {
        String result = input;

        // A null input, null patterns, an empty pattern array or a null replacement returns the
        // input unchanged, which may be null.
        if (input != null && patternsToReplace != null && patternsToReplace.length != 0 && replacement != null) {
            // Patterns are joined with "|" into one alternation, so each entry acts as a regular
            // expression rather than literal text; {"a","b+"} becomes "a|b+".
            String patternsToReplaceString = "";
            for (String pattern : patternsToReplace) {
                if (!"".equals(patternsToReplaceString)) {
                    patternsToReplaceString += "|";
                }
                patternsToReplaceString += pattern;
            }
            result = input.replaceAll(patternsToReplaceString, replacement);
        }

        return result;
    }

    public boolean contains(String input, String[] keywords) {
        return contains(input, keywords, 0);
    }

    public boolean contains(String input, String[] keywords, int offset) {
        return contains(input,keywords,offset, true);
    }

    public boolean contains(String input, String[] keywords, int offset, boolean caseless) {
        boolean result = false;

        // Null input and null or empty keywords give false. The offset goes straight to indexOf,
        // so an offset past the end finds nothing.
        if (input != null && keywords != null && keywords.length != 0) {
            if (caseless) {
                input = input.toLowerCase();
            }
            for (int i = 0; i < keywords.length; i++) {
                String keyword = caseless ? keywords[i].toLowerCase() : keywords[i];
                if (input.indexOf(keyword, offset) >= 0) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public Integer findDuration(BaseClip clip) {
        int duration;
        if (clip.getRawData().dur != null || "nonstop".equalsIgnoreCase(clip.getExpression())) {
            if("nonstop".equalsIgnoreCase(clip.getExpression())) {
                // The "nonstop" expression wins over any dur value.
                duration = Integer.MAX_VALUE;
            }
            else {
                String tmpStr = clip.getRawData().dur;
                // Text from the first "ms" onward is cut off, so "1500ms" parses as 1500 and
                // "1500" parses directly; any other non-numeric text makes parseInt throw
                // NumberFormatException.
                int pos = tmpStr.indexOf("ms");
                if (pos > 0) {
                    tmpStr = tmpStr.substring(0, pos);
                }
                duration = Integer.parseInt(tmpStr);
            }
        }
        else {
            // With neither dur nor "nonstop", the result is Integer.MAX_VALUE - 1, one below the
            // nonstop value, so callers can tell the two cases apart.
            duration = 0x7ffffffe;
        }
        return duration;
    }
}
