/*
 * Android formatter that prints numbers without fraction digits and decodes HTML entities.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter;

import android.text.Html;

import java.text.DecimalFormat;

public class DecimalFormatterAndroid implements IFormatter
{
    @Override
    public String removeDecimalFormat(String value)
    {
        // "###" prints no fraction, rounding half-even: "15.7" gives "16".
        double duration = Double.parseDouble(value);
        DecimalFormat df = new DecimalFormat("###");
        return df.format(duration);
    }

    @Override
    public String decodeXml(String value)
    {
        // Null and empty input are returned unchanged.
        return value == null || value.isEmpty() ? value : Html.fromHtml(value).toString();
    }
}
