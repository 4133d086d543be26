package com.calbeto.manifest.debug;

/**
 * A debug note recorded while an ad was fetched or parsed.
 */
public interface DebugStatement {
}
