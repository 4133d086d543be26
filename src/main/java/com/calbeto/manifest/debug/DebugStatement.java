package com.calbeto.manifest.debug;

/**
 * A debug note recorded while an ad was fetched or parsed.
 */
public interface DebugStatement {

    /**
     * The note's debug code, e.g. the key of its text in the ad debug codes bundle.
     */
    String getCode();
}
