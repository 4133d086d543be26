/*
 * Lets the SMIL parser report problems at two severities without tying it to one logging back end.
 */
package com.calbeto.pdk.smil.api.shared;

/**
 * Where the SMIL parser reports what it could not use: the message, the reporting class and the
 * component.
 */
public interface SmilParseLogger {
    void error(String message, String className, String component);

    void warn(String message, String className, String component);
}
