/*
 * Pairs are forwarded one at a time to the proxy's addKeyValue, in written order, and a name given
 * twice is forwarded twice.
 */
package com.calbeto.adk.plugins.ads.freewheel.shared.util;

import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads the FreeWheel key-values of a clip's custom data, written as a URL query
 * ("genre=Drama&daypart=prime"), and adds each pair to the ad request. Names and values are URL
 * decoded; a pair without '=' has an empty value and empty pairs are skipped.
 */
public class FreeWheelCustomDataParser {
    private final FreewheelConfigurationProxy configurationProxy;

    public FreeWheelCustomDataParser(FreewheelConfigurationProxy configurationProxy) {
        this.configurationProxy = configurationProxy;
    }

    public void parse(String customData) throws UnsupportedEncodingException {
        // split keeps leading and inner empty pieces: "&a=1&&b" gives "", "a=1", "", "b", and the
        // empty check skips the blanks. A null customData throws NullPointerException.
        for (String pair : customData.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            // Only the first '=' splits the pair, so "q=a=b" yields name "q" and value "a=b".
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            // URLDecoder turns '+' into a space. A malformed % escape throws
            // IllegalArgumentException, which ends the loop with the earlier pairs already added.
            configurationProxy.addKeyValue(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
