/*
 * Read-only view of one ad request's diagnostics, with the response time as text and, when known,
 * in milliseconds.
 */
package com.calbeto.manifest.debug;

import java.util.List;

/**
 * How an ad was fetched: its URL, the response and how long it took, and the debug notes made.
 */
public interface DebugInfo {

    String getAdUrl();

    String getAdContents();

    String getResponseTime();

    /**
     * Null when only {@link #getResponseTime()} is known.
     */
    Long getResponseTimeMillis();

    List<DebugStatement> getDebugStatements();
}
