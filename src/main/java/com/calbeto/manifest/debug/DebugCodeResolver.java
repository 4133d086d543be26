/*
 * Looks the bundle up once at construction, then maps each code on every call.
 */
package com.calbeto.manifest.debug;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Turns a debug statement into the text of its #EXT-X-TP-DEBUG tag: the code's text from the
 * named resource bundle, or the code itself when the bundle (or the code in it) is missing.
 */
public class DebugCodeResolver {

    private final ResourceBundle bundle;

    public DebugCodeResolver(String bundleName) {
        ResourceBundle found;
        // ResourceBundle.getBundle throws MissingResourceException when no bundle of that name
        // exists; catching it leaves bundle null, so every resolve falls back to the raw code.
        try {
            found = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            found = null;
        }
        bundle = found;
    }

    /**
     * Null for a null statement or a statement without a code.
     */
    public String resolve(DebugStatement statement) {
        if (statement == null || statement.getCode() == null)
            return null;
        String code = statement.getCode();
        // Checking containsKey first avoids the exception getString throws: a code absent from the
        // bundle comes back unchanged.
        return bundle != null && bundle.containsKey(code) ? bundle.getString(code) : code;
    }
}
