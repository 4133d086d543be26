package com.calbeto.manifest.parser.ad.vast.macro;

/**
 * The values that VAST URL macros are replaced with.
 */
public interface MacroContext {

    /**
     * The value for a macro name without its brackets (e.g. "ERRORCODE"), or null when this
     * context has none.
     */
    String getMacroValue(String macroName);
}
