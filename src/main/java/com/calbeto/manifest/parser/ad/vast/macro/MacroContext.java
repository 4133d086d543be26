package com.calbeto.manifest.parser.ad.vast.macro;

/**
 * The values that VAST URL macros are replaced with.
 */
public interface MacroContext {
}
