/*
 * Offers five levels, log, info, debug, warn and error. Each comes in a message-only form and in a
 * form that also takes the source.
 */
package com.calbeto.util.log.api;

/**
 * The library's logging contract. The optional source names the caller and is logged with the message.
 */
public interface ILogService {

    void log(String message);

    void log(String message, String source);

    void info(String message);

    void info(String message, String source);

    void debug(String message);

    void debug(String message, String source);

    void warn(String message);

    void warn(String message, String source);

    void error(String message);

    void error(String message, String source);
}
