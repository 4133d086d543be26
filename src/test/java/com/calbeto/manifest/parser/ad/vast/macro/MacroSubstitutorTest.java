/*
 * Checks replaceMacros: macros the context knows are substituted URL-encoded, unknown macros in
 * both bracket and percent form stay as written, and cache busting still gets filled in without a
 * context.
 */
package com.calbeto.manifest.parser.ad.vast.macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MacroSubstitutorTest {

    @Test
    public void contextValuesAreEncodedAndUnknownMacrosStay() {
        MacroContext context = name -> "ERRORCODE".equals(name) ? "402 timeout" : null;

        // The space in "402 timeout" is encoded as a plus, and ASSETURI is left in place in both
        // of its forms because the context returns null for it.
        assertEquals("http://t.invalid/e?code=402+timeout&x=[ASSETURI]&y=%%ASSETURI%%",
                MacroSubstitutor.replaceMacros("http://t.invalid/e?code=[ERRORCODE]&x=[ASSETURI]&y=%%ASSETURI%%", context));
    }

    @Test
    public void cacheBustingGetsEightDigitsWithoutAContext() {
        // With a null context, the cache-busting macro becomes exactly eight digits; the regex
        // checks only the shape, not a value.
        assertTrue(MacroSubstitutor.replaceMacros("http://t.invalid/i?cb=%%CACHEBUSTING%%", null)
                .matches("http://t\\.invalid/i\\?cb=\\d{8}"));
    }
}
