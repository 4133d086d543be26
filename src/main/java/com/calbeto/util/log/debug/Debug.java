/*
 * Sends log calls to Android's Log under the fixed "ADK" tag, through one shared instance reached
 * by get(). Each level has a plain form and a form prefixed with the source, log and info both
 * write at info level, and time and timeEnd do nothing.
 */
package com.calbeto.util.log.debug;

import android.util.Log;

import com.calbeto.util.log.api.ILogService;

public class Debug implements ILogService {

    /**
     * Created when the class loads, so get() returns this same object on every call.
     */
    private static ILogService instance = new Debug();
    private String tag = "ADK";
    public static ILogService get() { return instance; }

    public void log(String message)
    {

        Log.i(tag, message);
    }

    public void log(String message, String source)
    {
        // The source goes first, joined by "::", so log("ready", "Player") writes "Player::ready".
        Log.i(tag, source + "::" + message);
    }

    public void info(String message)
    {

        Log.i(tag, message);
    }

    public void info(String message, String source)
    {
        Log.i(tag, source + "::" + message);
    }

    public void debug(String message)
    {
        Log.d(tag, message);
    }

    public void debug(String message, String source)
    {
        Log.d(tag, source + "::" + message);
    }

    public void warn(String message)
    {
        Log.w(tag, message);
    }

    public void warn(String message, String source)
    {
        Log.w(tag, source + "::" + message);
    }

    public void error(String message)
    {

        Log.e(tag, message);
    }

    public void error(String message, String source)
    {
        Log.e(tag, source + "::" + message);
    }

    public void fatal(String message)
    {
        // Fatal messages go to Log.wtf, one level above error.
        Log.wtf(tag, message);
    }

    public void fatal(String message, String source)
    {
        Log.wtf(tag, source + "::" + message);
    }
    public void time(String label)
    {
    }

    public void timeEnd(String label)
    {
    }

}
