/*
 * Error and warning reports go to the matching Android log levels, each message prefixed by its
 * component.
 */
package com.calbeto.adk.player.impl;

import android.util.Log;

import com.calbeto.pdk.smil.api.shared.SmilParseLogger;

/**
 * Sends SMIL parser reports to the Android log, tagged with the reporting class.
 */
public class SmilParseLoggerAndroidImpl implements SmilParseLogger {
    @Override
    public void error(String message, String className, String component) {
        // For example, component "clip" with message "no src" logs "clip: no src".
        Log.e(className, component + ": " + message);
    }

    @Override
    public void warn(String message, String className, String component) {
        Log.w(className, component + ": " + message);
    }
}
