package com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter;

/**
 * Formats values read from HLS manifest tags.
 */
public interface IFormatter {
    /**
     * Rounds a decimal number such as a duration to a whole number.
     */
    String removeDecimalFormat(String value);

    /**
     * Replaces XML entities and markup in a value by the text they stand for.
     */
    String decodeXml(String value);
}
